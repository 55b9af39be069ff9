/*
 * Four presence states, each carrying an int code equal to its declaration ordinal.
 */
package com.elvalio.itelmobiledialer.signalling.data;

public enum PresenceState {
    Online(0),
    Offline(1),
    Busy(2),
    Away(3);

    private int value;

    PresenceState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
