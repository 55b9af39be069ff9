/*
 * Maps call states to unique integer codes.
 */
package com.elvalio.itelmobiledialer.signalling.data;

public enum CallState {

    INITIATING(0),
    READY(1),
    INVITE(2),
    TRYING(100),
    _180_RING(180),
    _183_PROGRESS(183),
    _200_OK(200),


    BYE(4),
    INCOMING(5),
    ON_HOLD(6),

    BAD_REQUEST(400);

    private int value;

    CallState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Linear search over values(); any unmatched code, for example 3 or 181, falls back to
     * BAD_REQUEST, the same result as 400.
     */
    public static CallState getCallState(int state) {
        for (CallState callState : values()) {
            if (state == callState.getValue()) {
                return callState;
            }
        }
        return BAD_REQUEST;
    }
}
