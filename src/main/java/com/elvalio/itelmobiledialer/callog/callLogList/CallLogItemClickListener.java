package com.elvalio.itelmobiledialer.callog.callLogList;

/**
 * Actions of a call log row, bound in the call_log_list_single_item_* layouts.
 */
public interface CallLogItemClickListener {
    void onCallLogClick(CallLogItem callLogItem);

    void onCallLogProfileImageClick(String number);

    void makeAudioCall(String number);

    void makeVideoCall(String number);

    void makeOutCall(String number);

    void openChat(String number);

    void unblock(String number);
}
