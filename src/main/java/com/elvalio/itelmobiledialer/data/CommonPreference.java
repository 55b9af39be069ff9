package com.elvalio.itelmobiledialer.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings shared by every part of the app (language, group-info state ...). They live in the
 * same "DialerPreference" file, with the same key encoding, as PreferenceDataManager, so a key
 * written through either class reads back the same through the other.
 */
public class CommonPreference {

    private static SharedPreferences preference;

    public static void register(Context context) {
        preference = context.getSharedPreferences("DialerPreference", Context.MODE_PRIVATE);
    }

    public static void quickPut(String key, boolean value) {
        preference.edit().putBoolean(SharedPrefEncrypt.getEncodedKey(key), value).apply();
    }

    public static void quickPut(String key, int value) {
        preference.edit().putInt(SharedPrefEncrypt.getEncodedKey(key), value).apply();
    }

    public static boolean quickGet(String key, boolean defaultValue) {
        return preference.getBoolean(SharedPrefEncrypt.getEncodedKey(key), defaultValue);
    }

    public static int quickGet(String key, int defaultValue) {
        return preference.getInt(SharedPrefEncrypt.getEncodedKey(key), defaultValue);
    }
}
