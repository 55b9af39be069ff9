package com.elvalio.itelmobiledialer.signalling.signalListeners;

/**
 * Has no members of its own; it only groups the listener interfaces under one type.
 */
public interface BaseSipInterface {
    // Common base for the listener interfaces through which the SIP module passes events and
    // user related info out to the dialer app.
}
