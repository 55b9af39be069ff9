/*
 * Exposes an observable list of caller ids for unseen messages in the current chat. It queries the
 * message repository by group id or by number, depending on the static chat settings.
 */
package com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.jetPack;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo;
import com.elvalio.itelmobiledialer.chat.chatWindow.helper.ChatProperties;
import com.elvalio.itelmobiledialer.chat.chatWindow.helper.Target;

import java.util.List;

public class ChatWindowSupportingViewModel extends ViewModel {

    LiveData<List<String>> unseenMessageCallerIds;

    /**
     * The static chat flags and Target.target are read once here, so they must be set before the
     * ViewModel is created; changing them later does not switch the query.
     */
    public ChatWindowSupportingViewModel() {
        boolean isGroupChat = ChatProperties.isGroupChat;
        boolean isEncryptedChat = ChatProperties.isEncryptedChat;

        if (isGroupChat) {
            unseenMessageCallerIds = MessageRepo.get().getUnseenMessageCallerIdByGroupId(Target.target, isEncryptedChat);
        } else {
            unseenMessageCallerIds = MessageRepo.get().getUnseenMessageCallerIdByNumber(Target.target, isEncryptedChat);
        }
    }


    public LiveData<List<String>> getUnseenMessageCallerIds() {
        return unseenMessageCallerIds;
    }
}
