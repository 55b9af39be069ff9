package com.elvalio.itelmobiledialer.contact.sync;

import com.elvalio.itelmobiledialer.appDatabase.entities.Contact;

public interface SingleContactFetchListener {
    /**
     * Gets the first matching contact, or an exception and a null contact.
     */
    void onContactFetched(Exception e, Contact contact);
}
