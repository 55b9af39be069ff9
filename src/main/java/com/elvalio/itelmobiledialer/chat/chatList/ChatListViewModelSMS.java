package com.elvalio.itelmobiledialer.chat.chatList;

import androidx.lifecycle.LiveData;
import androidx.paging.PagedList;

/**
 * Chat list page of the SMS conversations.
 */
public class ChatListViewModelSMS extends ChatListViewModel {
    @Override
    protected LiveData<PagedList<ChatListItem>> prepareFilteredData() {
        return ChatListQuery.paged(ChatListQuery.SMS, searchFilter);
    }
}
