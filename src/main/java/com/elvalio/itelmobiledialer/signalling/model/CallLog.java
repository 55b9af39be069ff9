/*
 * Plain mutable record of one call-history entry whose public fields are set directly; a new
 * instance defaults to an outgoing, push-type, zero-duration call that has not started.
 */
package com.elvalio.itelmobiledialer.signalling.model;

public class CallLog {
    public long id;

    public long time;
    public String number;

    public short type = CallLogType.OUTGOING;
    /**
     * Holds a CallType constant, widened from int to long.
     */
    public long callType = CallType.PUSH;
    public long duration = 0;
    public double callRate;
    public boolean callStarted = false;
    public boolean isVideoCall;
    public String displayName = "";
    public String recordFilePath;
    public String didNumber = "";
    public String callID;

    public interface CallType {
        int PUSH = 0;
        int PAID = 1;
    }

    public interface CallLogType {
        short OUTGOING = 0;
        short INCOMING = 1;
        short MISSED = 2;
        short CALLTHROUGH = 3;
    }

}
