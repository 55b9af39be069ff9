package com.elvalio.itelmobiledialer.util;

import android.database.Cursor;
import android.database.DatabaseUtils;

/**
 * A logger bound to one tag: log writes at debug level, error at error level with the stack
 * trace.
 */
public class TaggedLogger {

    private final String tag;

    public TaggedLogger(String tag) {
        this.tag = tag;
    }

    public void log(String message) {
        android.util.Log.d(tag, String.valueOf(message));
    }

    public void log(Object object) {
        android.util.Log.d(tag, String.valueOf(object));
    }

    /**
     * Dumps every row of the cursor; the cursor position is restored afterwards.
     */
    public void log(Cursor cursor) {
        if (cursor == null || cursor.isClosed()) {
            log("cursor: null");
            return;
        }
        int position = cursor.getPosition();
        log(DatabaseUtils.dumpCursorToString(cursor));
        cursor.moveToPosition(position);
    }

    public void error(String message) {
        android.util.Log.e(tag, String.valueOf(message));
    }

    public void error(Throwable throwable) {
        android.util.Log.e(tag, String.valueOf(throwable), throwable);
    }
}
