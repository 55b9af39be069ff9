/*
 * Stores account settings in an Android SharedPreferences file and reads them back through static
 * accessors. register must run first: it opens the file into the shared preference field that
 * every get, put and array method reads. On the first launch it also writes the default privacy,
 * media and tone values. Privacy levels are kept as PrivacyStates ordinals and turned back into
 * the enum by getPrivacy. Boolean arrays are spread over one size entry and one entry per element.
 */
package com.elvalio.itelmobiledialer.privacy;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.text.TextUtils;

public class AccountPreference {

    private static final String ACCOUNT_PREFERENCE_NAME = "ACCOUNT_PREFERENCE";

    public static class Keys {
        static final String FIRST_LAUNCH = "FIRST_LAUNCH";
        public static final String PROFILE_PICTURE_PRIVACY = "PROFILE_PICTURE_PRIVACY";
        public static final String STATUS_PRIVACY = "STATUS_PRIVACY";
        public static final String MEDIA_ON_MOBILE_DATA = "MEDIA_ON_MOBILE_DATA";
        public static final String MEDIA_ON_WIFI_DATA = "MEDIA_ON_WIFI_DATA";
        static final String LANGUAGE = "KEY_LANGUAGE";
        public static final String RINGTONE_URI = "RINGTONE_URI";
        public static final String NOTIFICATION_TONE_URI = "NOTIFICATION_TONE_URI";
        public static final String RING_MUTE_STATUS = "RING_MUTE_STATUS";
        public static final String NOTIFICATION_MUTE_STATUS = "NOTIFICATION_MUTE_STATUS";
        public static final String POPUP_NOTIFICATION = "POPUP_NOTIFICATION";
        public static final String VIBRATION_IN_IM = "VIBRATION_IN_IM";
        public static final String VIBRATION_IN_CALL = "VIBRATION_IN_CALL";
        public static final String CALL_FORWARDING = "CALL_FORWARDING";
        public static final String IS_ENABLED_CALL_FORWARDING = "IS_ENABLED_CALL_FORWARDING";
        public static final String KEY_SENDING_CHANGE_REQUEST_FOR = "KEY_SENDING_CHANGE_REQUEST_FOR";
    }

    public class Constants {
        public static final int PROFILE_PICTURE_PRIVACY_REQUEST_CODE = 0;
        public static final int PROFILE_STATUS_PRIVACY_REQUEST_CODE = 1;
        public static final int DEFAULT_PRIVACY_REQUEST_CODE = -1;

    }


    /**
     * Null until register opens the file; every accessor dereferences it, so a call before
     * register throws NullPointerException.
     */
    private static SharedPreferences preference = null;


    public static void register(Context context) {

        String userName = "ifta";
        // An empty or blank user name leaves preference unset and writes no defaults.
        if (TextUtils.isEmpty(userName) || userName.trim().length() < 1) {
            return;
        }

        // The file name joins the base name and the user name, so each user name gets its own
        // file; MODE_PRIVATE keeps it to this app.
        preference = context.getSharedPreferences(ACCOUNT_PREFERENCE_NAME + userName, Context.MODE_PRIVATE);

        // A missing flag reads as true, so a new file counts as a first launch.
        boolean isFirstLaunch = preference.getBoolean(AccountPreference.Keys.FIRST_LAUNCH, true);

        if (isFirstLaunch) {
            // The flag is cleared before the defaults are written, so later register calls skip
            // them.
            preference.edit().putBoolean(Keys.FIRST_LAUNCH, false).apply();
            readyDefaultPreferenceValues();
        }
    }

    private static void readyDefaultPreferenceValues() {
        // Both privacy settings start at EveryOne, stored as ordinal 0.
        put(Keys.PROFILE_PICTURE_PRIVACY, PrivacyStates.EveryOne.ordinal());
        put(Keys.STATUS_PRIVACY, PrivacyStates.EveryOne.ordinal());
        // Four media flags per network type, all on; see putArray for the key layout.
        putArray(new boolean[]{true, true, true, true}, Keys.MEDIA_ON_MOBILE_DATA);
        putArray(new boolean[]{true, true, true, true}, Keys.MEDIA_ON_WIFI_DATA);
        put(Keys.RINGTONE_URI, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE).toString());
        put(Keys.NOTIFICATION_TONE_URI, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString());
    }

    /**
     * An absent key reads as 0, which getPrivacy maps to EveryOne.
     */
    public static int get(String key) {
        return preference.getInt(key, 0);
    }

    public static int get(String key, int value) {
        return preference.getInt(key, value);
    }

    public static String get(String key, String value) {
        return preference.getString(key, value);
    }

    /**
     * Absent booleans read as true, so missing array elements come back true.
     */
    public static boolean getBoolean(String key) {
        return preference.getBoolean(key, true);
    }

    /**
     * Each put makes its own edit and apply; apply updates the in-memory values at once and writes
     * to disk in the background.
     */
    public static void put(String key, int value) {
        preference.edit().putInt(key, value).apply();
    }

    public static void put(String key, String value) {
        preference.edit().putString(key, value).apply();
    }

    public static void put(String key, boolean value) {
        preference.edit().putBoolean(key, value).apply();
    }

    /**
     * Values outside 0 to 2 also give EveryOne.
     */
    public static PrivacyStates getPrivacy(String key) {
        int value = get(key);
        switch (value) {
            case 0:
                return PrivacyStates.EveryOne;
            case 1:
                return PrivacyStates.MyContacts;
            case 2:
                return PrivacyStates.NoBody;
            default:
                return PrivacyStates.EveryOne;
        }
    }

    /**
     * For key MEDIA_ON_WIFI_DATA and four elements this writes MEDIA_ON_WIFI_DATASize = 4 and
     * MEDIA_ON_WIFI_DATAIndex0 through Index3, each with its own apply. Entries past a shorter new
     * size stay in the file but are not read back.
     */
    public static void putArray(boolean[] array, String arrayKey) {
        put(arrayKey + "Size", array.length);
        for (int i = 0; i < array.length; i++) {
            put(arrayKey + "Index" + i, array[i]);
        }
    }

    /**
     * The stored size sets the length; with no size entry it is 0 and an empty array is returned.
     */
    public static boolean[] getArray(String arrayKey) {
        int size = get(arrayKey + "Size");
        boolean[] result = new boolean[size];
        for (int i = 0; i < size; i++) {
            result[i] = getBoolean(arrayKey + "Index" + i);
        }
        return result;
    }
}
