/*
 * Holds fixed content URIs that name each data set by a path segment under one shared authority,
 * so callers query or change data through a content resolver by picking a constant instead of
 * building the string.
 */
package com.elvalio.itelmobiledialer.xdatabase;

import android.net.Uri;

/**
 * Every URI shares the com.elvalio.material authority, the same text as
 * BuildConfig.APPLICATION_ID but written out separately, so renaming one does not change the
 * other.
 */
public class DatabaseUris {
    /**
     * Each value is parsed once when the class loads; only the final path segment differs, so two
     * constants with the same path would address the same data.
     */
    public static final Uri CALL_LOG_URI = Uri.parse("content://com.elvalio.material/log");
    public static final Uri SMS_LOG_URI = Uri.parse("content://com.elvalio.material/sms_log");
    public static final Uri SUBSCRIBER_URI = Uri.parse("content://com.elvalio.material/subscriber");
    public static final Uri MESSAGE_URI = Uri.parse("content://com.elvalio.material/messages");
    public static final Uri MESSAGE_HISTORY_URI = Uri.parse("content://com.elvalio.material/messages_history");
    public static final Uri TOP_UP_LOG_URI = Uri.parse("content://com.elvalio.material/topuplog");
    public static final Uri RECHARGE_URI = Uri.parse("content://com.elvalio.material/recharge_table");
    public static final Uri CONTACTS_URI = Uri.parse("content://com.elvalio.material/contacts");
    public static final Uri BLOCK_URI = Uri.parse("content://com.elvalio.material/block");
    public static final Uri MESSAGE_STATUS_URI = Uri.parse("content://com.elvalio.material/message_status");
    public static final Uri RATE_TABLE_URI = Uri.parse("content://com.elvalio.material/rate_table");
    public static final Uri GROUP_URI = Uri.parse("content://com.elvalio.material/group_table");
    public static final Uri DID_TABLE_URI = Uri.parse("content://com.elvalio.material/did_table");
    /**
     * A new entry must repeat the same authority text, since none of these is derived from another
     * value.
     */
    public static final Uri BURN_MESSAGE_INFO_URI = Uri.parse("content://com.elvalio.material/burn_message_info");
}
