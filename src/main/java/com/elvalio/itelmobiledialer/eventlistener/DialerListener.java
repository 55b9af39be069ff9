/*
 * Contract: register once, then handle each event and its payload.
 */
package com.elvalio.itelmobiledialer.eventlistener;

public interface DialerListener {
    void register();
    boolean performOnEvent(DialerEvent event, EventData eventData);
}
