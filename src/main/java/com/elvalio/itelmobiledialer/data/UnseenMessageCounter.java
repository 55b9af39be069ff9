package com.elvalio.itelmobiledialer.data;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;

import com.elvalio.itelmobiledialer.braodcast.SimpleBroadcaster;
import com.elvalio.itelmobiledialer.databaseentry.DatabaseConstants;

/**
 * Keeps the unseen-message badges current: whenever the app's message content changes, the
 * dashboard and the app icon are told to recount.
 */
public class UnseenMessageCounter {

    private static ContentObserver observer;

    public static void register(Context context) {
        if (observer != null) return;
        observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                sendSignalToDashBoard();
            }
        };
        context.getContentResolver().registerContentObserver(DatabaseConstants.MESSAGE_URI, true, observer);
    }

    public static void sendSignalToDashBoard() {
        SimpleBroadcaster.sendSignal("TYPE_UNSEEN_IMS_COUNT_SIGNAL");
    }
}
