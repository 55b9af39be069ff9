package com.elvalio.itelmobiledialer.databaseentry;

import com.elvalio.itelmobiledialer.signalling.model.CallLog;

/**
 * A call record on its way into the call log table; it carries the fields of the signalling
 * CallLog it is made from.
 */
public class CallLogEntry extends CallLog {

    public static CallLogEntry from(CallLog callLog) {
        CallLogEntry e = new CallLogEntry();
        e.id = callLog.id;
        e.time = callLog.time;
        e.number = callLog.number;
        e.type = callLog.type;
        e.callType = callLog.callType;
        e.duration = callLog.duration;
        e.callRate = callLog.callRate;
        e.callStarted = callLog.callStarted;
        e.isVideoCall = callLog.isVideoCall;
        e.displayName = callLog.displayName;
        e.recordFilePath = callLog.recordFilePath;
        e.didNumber = callLog.didNumber;
        e.callID = callLog.callID;
        return e;
    }
}
