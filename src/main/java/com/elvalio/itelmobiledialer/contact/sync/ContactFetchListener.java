/*
 * Callback receiving a contact-list request's outcome, as error or response.
 */
package com.elvalio.itelmobiledialer.contact.sync;

public interface ContactFetchListener {
    void onContactFetched(Exception e, ContactSyncResponse response);
}
