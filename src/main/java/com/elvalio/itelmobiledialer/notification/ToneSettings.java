/*
 * Static store for notification and ringtone settings in a private SharedPreferences file.
 * register must run before any other method, because they all read the preference field it sets,
 * which is null until then. On the first register call for a fresh file, it clears the launch flag
 * and stores default ringtone and notification tone values. quickPut writes synchronously with
 * commit, while put uses apply and returns before the write reaches disk.
 */
package com.elvalio.itelmobiledialer.notification;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.elvalio.itelmobiledialer.util.Ringer;

@SuppressLint("ApplySharedPref")
public class ToneSettings {

    private static final String NOTIFICATION_PREFERENCE_NAME = "notificationSettings";

    private static SharedPreferences preference = null;

    public static void register(Context context){
        preference = context.getSharedPreferences(NOTIFICATION_PREFERENCE_NAME, Context.MODE_PRIVATE);
        boolean isFirstLaunch = preference.getBoolean("NK_FIRST_LAUNCH", true);
        if (isFirstLaunch) {
            // The flag is written before the defaults, so later register calls skip them even if
            // the app stops in between.
            preference.edit().putBoolean("NK_FIRST_LAUNCH", false).apply();
            readyDefaultPreferenceValues();
        }
    }

    public static int quickGet(String key, int defaultValue) {
        return preference.getInt(key, defaultValue);
    }

    public static String quickGet(String key, String defaultValue) {
        return preference.getString(key, defaultValue);
    }

    public static boolean quickGet(String key, boolean defaultValue) {
        return preference.getBoolean(key, defaultValue);
    }

    public static void quickPut(String key, int value) {
        preference.edit().putInt(key, value).commit();
    }

    public static void quickPut(String key, boolean value) {
        preference.edit().putBoolean(key, value).commit();
    }

    private static void readyDefaultPreferenceValues() {
        // Both empty strings give the base keys, and the two defaults are stored under them.
        NotificationAndRingToneKey key = new NotificationAndRingToneKey("", "");

        put(key.getKeyRingtone(), Ringer.getDefaultRingToneUri());
        put(key.getKeyNotificationTone(), AppNotificationManagement.getDefaultNotificationToneUri());
    }

    /**
     * A missing key reads as true, unlike quickGet, where the caller picks the default.
     */
    public static boolean getBoolean(String key){
        return preference.getBoolean(key, true);
    }

    public static void put(String key, int value) {
        preference.edit().putInt(key, value).apply();
    }

    public static void put(String key, String value) {
        preference.edit().putString(key, value).apply();
    }

    public static void put(String key, boolean value) {
        preference.edit().putBoolean(key, value).apply();
    }
}
