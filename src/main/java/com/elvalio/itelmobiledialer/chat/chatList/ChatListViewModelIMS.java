package com.elvalio.itelmobiledialer.chat.chatList;

import androidx.lifecycle.LiveData;
import androidx.paging.PagedList;

/**
 * Chat list page of the instant-message conversations.
 */
public class ChatListViewModelIMS extends ChatListViewModel {
    @Override
    protected LiveData<PagedList<ChatListItem>> prepareFilteredData() {
        return ChatListQuery.paged(ChatListQuery.IM, searchFilter);
    }
}
