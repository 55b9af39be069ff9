/*
 * Gives a ViewModelProvider a way to build MessageStatusDetailsViewModel, whose constructor needs
 * the caller id held here.
 */
package com.elvalio.itelmobiledialer.chat.chatWindow.messageStatus;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class MessageStatusDetailsViewModelFactory implements ViewModelProvider.Factory {
    private String callerId;

    public MessageStatusDetailsViewModelFactory(String callerId) {
        this.callerId = callerId;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // modelClass is not checked, so every request returns this ViewModel type.
        return (T) new MessageStatusDetailsViewModel(callerId);
    }
}
