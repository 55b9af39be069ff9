package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Text typed in a chat window but not sent, kept per conversation across app restarts.
 */
public class DraftMessageManager {
    private static SharedPreferences preferences;

    public static synchronized void prepare(Context context) {
        if (preferences == null)
            preferences = context.getApplicationContext().getSharedPreferences("chat_drafts", Context.MODE_PRIVATE);
    }

    private static String key(String target, boolean isEncrypted) {
        return target + (isEncrypted ? "-e2e" : "");
    }

    public static void saveDraft(String target, boolean isEncrypted, String text) {
        if (preferences == null || TextUtils.isEmpty(target)) return;
        if (TextUtils.isEmpty(text)) preferences.edit().remove(key(target, isEncrypted)).apply();
        else preferences.edit().putString(key(target, isEncrypted), text).apply();
    }

    public static String getDraft(String target, boolean isEncrypted) {
        return preferences == null || TextUtils.isEmpty(target) ? "" : preferences.getString(key(target, isEncrypted), "");
    }
}
