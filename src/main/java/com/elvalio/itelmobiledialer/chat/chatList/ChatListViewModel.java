/*
 * Shared filterable base for the IM, SMS and combined chat list models.
 */
package com.elvalio.itelmobiledialer.chat.chatList;

import com.elvalio.itelmobiledialer.jetPackHelpers.viewModel.FilterableViewModel;

abstract class ChatListViewModel extends FilterableViewModel<ChatListItem> {

}
