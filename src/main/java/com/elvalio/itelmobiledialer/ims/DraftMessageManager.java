package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.content.SharedPreferences;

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
}
