package com.elvalio.itelmobiledialer.chat.chatList;

import androidx.lifecycle.LiveData;
import androidx.paging.PagedList;

/**
 * Chat list page of all conversations.
 */
public class ChatListViewModelAll extends ChatListViewModel {
    @Override
    protected LiveData<PagedList<ChatListItem>> prepareFilteredData() {
        return ChatListQuery.paged(ChatListQuery.ALL, searchFilter);
    }
}
