/*
 * Supplies ContactListViewModel to ViewModelProvider and passes it the ContactType given to this
 * factory.
 */
package com.elvalio.itelmobiledialer.contact.list;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class ContactViewModelFactory implements ViewModelProvider.Factory {

    private ContactType contactType;

    public ContactViewModelFactory(ContactType contactType) {
        this.contactType = contactType;
    }

    /**
     * modelClass is ignored: whatever class is asked for, a ContactListViewModel is built and cast
     * to T.
     */
    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        //we have just one view model
        return (T) new ContactListViewModel(contactType);
    }
}
