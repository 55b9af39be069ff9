package com.elvalio.revechatsdk.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Ids that must survive app restarts: the visitor id the server gave, the tab id and the visitor
 * session id. A missing value reads as null.
 */
public class AppSharedPreferences {
    private static final String PREF_FILE_NAME = "reveChatPref";
    private static final String VISITOR_ID = "visitorId";
    private static final String TAB_ID = "tabId";
    private static final String VISITOR_SESSION_ID = "visitorSessionId";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getVisitorId(Context context) {
        return preferences(context).getString(VISITOR_ID, null);
    }

    public static void saveVisitorId(Context context, String visitorId) {
        preferences(context).edit().putString(VISITOR_ID, visitorId).apply();
    }

    public static String getTabId(Context context) {
        return preferences(context).getString(TAB_ID, null);
    }

    public static void saveTabId(Context context, String tabId) {
        preferences(context).edit().putString(TAB_ID, tabId).apply();
    }

    public static String getVisitorSessionId(Context context) {
        return preferences(context).getString(VISITOR_SESSION_ID, null);
    }

    public static void saveVisitorSessionId(Context context, String visitorSessionId) {
        preferences(context).edit().putString(VISITOR_SESSION_ID, visitorSessionId).apply();
    }
}
