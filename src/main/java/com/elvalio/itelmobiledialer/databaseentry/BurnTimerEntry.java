package com.elvalio.itelmobiledialer.databaseentry;

/**
 * A message waiting to burn: exactBurnTime is the wall-clock time (millis) when it goes.
 * entryType 0 is a single chat message, 1 a group message.
 */
public class BurnTimerEntry {
    public String callerId;
    public String number;
    public int entryType;
    public int messageType;
    public int burnTime;
    public long exactBurnTime;
    public int burnTimeIndex;
}
