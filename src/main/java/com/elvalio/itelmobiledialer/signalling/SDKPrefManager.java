package com.elvalio.itelmobiledialer.signalling;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvalio.itelmobiledialer.signalling.sipUtil.SIPConstants;

/** The SIP layer's own preferences (file "reveSdk"). */
public class SDKPrefManager {
    private static SharedPreferences preferences;

    public static void register(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(SIPConstants.SDK_CONFIGURATION_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences prefs() {
        if (preferences == null && SIPProvider.appContext != null) register(SIPProvider.appContext);
        return preferences;
    }

    public static long getLastOnlineTime() {
        return prefs() == null ? 0 : prefs().getLong(SIPConstants.LAST_ONLINE_TIME, 0);
    }

    public static void setLastOnlineTime(long time) {
        if (prefs() != null) prefs().edit().putLong(SIPConstants.LAST_ONLINE_TIME, time).apply();
    }

    public static boolean isMainHistoryLoadingForFirstTime() {
        return prefs() == null || prefs().getBoolean(SIPConstants.MAIN_HISTORY_LOADINF_FOR_FIRST_TIME, true);
    }

    public static void setIsMainHistoryLoadingForFirstTime(boolean value) {
        if (prefs() != null) prefs().edit().putBoolean(SIPConstants.MAIN_HISTORY_LOADINF_FOR_FIRST_TIME, value).apply();
    }
}
