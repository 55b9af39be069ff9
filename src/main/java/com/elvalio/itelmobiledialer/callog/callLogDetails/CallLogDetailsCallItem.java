package com.elvalio.itelmobiledialer.callog.callLogDetails;

import android.text.TextUtils;
import android.view.View;

import com.elvalio.itelmobiledialer.appDatabase.entities.CallLog;
import com.elvalio.itelmobiledialer.signalling.model.CallLog.CallLogType;
import com.elvalio.itelmobiledialer.util.TimeFormat;
import com.elvalio.material.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One call of a number's call history (call_log_detail_individual): when, how long, which way,
 * and the recording of the call if one was kept.
 */
public class CallLogDetailsCallItem {
    private Date date;
    private long duration;
    private int callLogType;
    private String recordedAudioPath;

    public static CallLogDetailsCallItem from(CallLog callLog) {
        CallLogDetailsCallItem item = new CallLogDetailsCallItem();
        item.date = callLog.date == null ? new Date(0) : callLog.date;
        item.duration = callLog.duration;
        item.callLogType = callLog.callLogType;
        item.recordedAudioPath = callLog.recordFilePath;
        return item;
    }

    public String getDate() { return TimeFormat.getDateHeader(date); }

    public String getTime() { return new SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(date); }

    public String getDuration() { return callLogType == CallLogType.MISSED ? "" : TimeFormat.formatDuration(duration); }

    public int getCallTypeResourceId() {
        switch (callLogType) {
            case CallLogType.INCOMING:
                return R.drawable.ic_calls_incoming;
            case CallLogType.MISSED:
                return R.drawable.ic_calls_missed;
            case CallLogType.CALLTHROUGH:
                return R.drawable.ic_calls_through;
            default:
                return R.drawable.ic_calls_outgoing;
        }
    }

    public String getRecordedAudioPath() { return recordedAudioPath; }

    /** The recording control shows only when the recorded file is still on the device. */
    public int getSoundClipVisibility() {
        return !TextUtils.isEmpty(recordedAudioPath) && new File(recordedAudioPath).exists() ? View.VISIBLE : View.GONE;
    }
}
