package com.elvalio.itelmobiledialer.callog.callLogList;

import android.text.TextUtils;
import android.view.View;

import com.elvalio.itelmobiledialer.appDatabase.entities.CallLog;
import com.elvalio.itelmobiledialer.signalling.model.CallLog.CallLogType;
import com.elvalio.itelmobiledialer.util.TimeFormat;
import com.elvalio.material.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * What one row of the call log list shows for a stored call. Call log types 0-3 are outgoing,
 * incoming, missed and call-through; call type 1 is a paid (out) call.
 */
public class CallLogItem {
    static final int CALL_TYPE_PAID = 1;

    private String number;
    private String name;
    private Date date;
    private long duration;
    private int callLogType;
    private boolean isPaid;
    private boolean isVideo;
    private boolean isBlocked;
    private boolean showHeaderDate;

    /**
     * @param name           the stored contact name, or null for an unsaved number
     * @param showHeaderDate true for the first row of a day
     */
    public static CallLogItem from(CallLog callLog, String name, boolean isBlocked, boolean showHeaderDate) {
        CallLogItem item = new CallLogItem();
        item.number = callLog.number;
        item.name = TextUtils.isEmpty(name) ? callLog.number : name;
        item.date = callLog.date == null ? new Date(0) : callLog.date;
        item.duration = callLog.duration;
        item.callLogType = callLog.callLogType;
        item.isPaid = callLog.callType == CALL_TYPE_PAID;
        item.isVideo = callLog.isVideoCall;
        item.isBlocked = isBlocked;
        item.showHeaderDate = showHeaderDate;
        return item;
    }

    public String getNumber() { return number; }

    public String getName() { return name; }

    Date getDateValue() { return date; }

    public String getDate() { return TimeFormat.getDateHeader(date); }

    public String getCallTime() { return new SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(date); }

    public String getCallDuration() {
        return callLogType == CallLogType.MISSED ? "" : TimeFormat.formatDuration(duration);
    }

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

    public int getAudioVideoIndicatorResourceId() {
        return isVideo ? R.drawable.ic_video_call_indicator : R.drawable.ic_call;
    }

    public int getPaidCallVisibility() { return isPaid ? View.VISIBLE : View.GONE; }

    public int getFreeCallVisibility() { return isPaid ? View.GONE : View.VISIBLE; }

    public int getUnblockVisibility() { return isBlocked ? View.VISIBLE : View.GONE; }

    public int getHeaderDateVisibility() { return showHeaderDate ? View.VISIBLE : View.GONE; }
}
