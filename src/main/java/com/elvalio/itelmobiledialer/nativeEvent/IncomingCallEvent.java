package com.elvalio.itelmobiledialer.nativeEvent;

public class IncomingCallEvent
{
    private String incomingCallNumber;
    /**
     * Package-private, so only classes in nativeEvent can create events.
     */
    IncomingCallEvent(String incomingCallNumber)
    {
        this.incomingCallNumber = incomingCallNumber;
    }

    public String getIncomingCallNumber()
    {
        return incomingCallNumber;
    }
}
