/*
 * Callback for group-detail fetches; a null exception signals success.
 */
package com.elvalio.itelmobiledialer.chat.group.sync;

public interface GroupDetailsFetchListener {
    void onDone(Exception e, GroupDetailsResponse response);
}
