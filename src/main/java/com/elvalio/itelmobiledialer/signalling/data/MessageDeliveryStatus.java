package com.elvalio.itelmobiledialer.signalling.data;

/** Delivery states of an IM, with the values stored in the message table's delivery_status. */
public enum MessageDeliveryStatus {
    Pending(100), Successful(200), Failed(404), Seen(3210);

    private final int value;

    MessageDeliveryStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
