/*
 * Callback with two signals: more data remains, or done with timestamp.
 */
package com.elvalio.itelmobiledialer.contact.sync;

public interface ContactSyncLocalStatusListener {
    void hasMoreData();

    void onDone(long syncTime);
}
