/*
 * Receives the String result of each call-forwarding operation: query, add-or-change, and disable.
 */
package com.elvalio.itelmobiledialer.signalling.signalListeners;

public interface CallForwardActionListener extends BaseSipInterface {
    void onCallForwardingQueryCompleted(String result);

    void onCallForwardingAddOrChangeCompleted(String result);

    void onCallForwardingDisableCompleted(String result);
}
