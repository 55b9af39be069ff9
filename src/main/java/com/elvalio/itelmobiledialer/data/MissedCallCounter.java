package com.elvalio.itelmobiledialer.data;

import android.content.Context;

import com.elvalio.itelmobiledialer.braodcast.SimpleBroadcaster;
import com.elvalio.itelmobiledialer.notification.custom_notification.MissedCallNotification;

/**
 * The number of missed calls the user has not looked at yet: the missed calls notified since the
 * calls tab was last opened (clearCount).
 */
public class MissedCallCounter {

    private static final String KEY_SEEN_COUNT = "missed_call_seen_count";
    private static android.content.SharedPreferences preference;

    public static void register(Context context) {
        preference = context.getSharedPreferences("DialerPreference", Context.MODE_PRIVATE);
    }

    private static int getNotifiedCount() {
        int total = 0;
        for (Integer count : MissedCallNotification.countHashMap.values()) {
            if (count != null) total += count;
        }
        return total;
    }

    public static int getMissedCallCount() {
        int notified = getNotifiedCount();
        int seen = preference.getInt(SharedPrefEncrypt.getEncodedKey(KEY_SEEN_COUNT), 0);
        if (seen > notified) {
            // the notifications were cleared since: start counting afresh
            seen = 0;
            preference.edit().putInt(SharedPrefEncrypt.getEncodedKey(KEY_SEEN_COUNT), 0).apply();
        }
        return notified - seen;
    }

    public static void clearCount() {
        preference.edit().putInt(SharedPrefEncrypt.getEncodedKey(KEY_SEEN_COUNT), getNotifiedCount()).apply();
    }

    /**
     * Tells the dashboard (and the app icon badge) to redraw the count.
     */
    public static void sendSignalToDashBoard() {
        SimpleBroadcaster.sendSignal("TYPE_MISSED_CALL_COUNT_SIGNAL");
    }
}
