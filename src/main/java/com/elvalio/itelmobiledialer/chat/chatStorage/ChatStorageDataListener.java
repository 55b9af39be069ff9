/*
 * Lets a screen learn, on the Gui thread, that ChatStorageData has replaced its list and total.
 */
package com.elvalio.itelmobiledialer.chat.chatStorage;

public interface ChatStorageDataListener {
    void doOnDataLoaded();
}
