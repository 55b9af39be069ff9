package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Unsent text typed in a chat, kept per chat in the "DraftMessages" file. prepare opens the file
 * and must run before the chats are shown.
 */
public class DraftMessageManager {

    private static SharedPreferences preference;

    public static void prepare(Context context) {
        if (preference == null) {
            preference = context.getApplicationContext().getSharedPreferences("DraftMessages", Context.MODE_PRIVATE);
        }
    }

    private static String key(String target, boolean isEncrypted) {
        return target + (isEncrypted ? "-e2e" : "");
    }

    /**
     * Empty text removes the draft.
     */
    public static void saveDraft(String target, boolean isEncrypted, String text) {
        if (preference == null || TextUtils.isEmpty(target)) return;
        if (TextUtils.isEmpty(text)) preference.edit().remove(key(target, isEncrypted)).apply();
        else preference.edit().putString(key(target, isEncrypted), text).apply();
    }

    public static String getDraft(String target, boolean isEncrypted) {
        return preference == null || TextUtils.isEmpty(target) ? "" : preference.getString(key(target, isEncrypted), "");
    }
}
