package com.elvalio.revechatsdk.storage;

import android.content.Context;
import android.net.Uri;

/**
 * The local chat history table, read through ChatProvider. message_type holds the ChatModel TYPE_*
 * values; time is in milliseconds.
 */
public class TableChat {
    public static final String TABLE_NAME = "chat";
    public static final String ID = "_id";
    public static final String PEER_ID = "pear_id";
    public static final String PEER_NAME = "pear_name";
    public static final String MESSAGE = "message";
    public static final String TIME = "time";
    public static final String MESSAGE_TYPE = "message_type";
    public static final String SENT = "sent";
    public static final String SEEN = "seen";

    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
            + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + PEER_ID + " TEXT, "
            + PEER_NAME + " TEXT, "
            + MESSAGE + " TEXT, "
            + TIME + " INTEGER, "
            + MESSAGE_TYPE + " INTEGER, "
            + SENT + " INTEGER DEFAULT 0, "
            + SEEN + " INTEGER DEFAULT 0)";

    public static String getAuthority(Context context) {
        return context.getPackageName() + ".revechatsdk";
    }

    public static Uri getContentUri(Context context) {
        return Uri.parse("content://" + getAuthority(context) + "/" + TABLE_NAME);
    }
}
