/*
 * Keeps a short rolling text log, newest entry first, in the private "logs" SharedPreferences
 * under key "lastLog", through a lazily created single instance.
 */
package com.elvalio.itelmobiledialer.developerTools;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvalio.itelmobiledialer.util.AppContext;

class SmallLogs {

    private static SmallLogs smallLogs;
    private static SharedPreferences preferences;

    private SmallLogs() {
        preferences = AppContext.getAccess().getContext().getSharedPreferences("logs", Context.MODE_PRIVATE);
    }

    public static SmallLogs getInstance() {
        if (smallLogs == null) {
            smallLogs = new SmallLogs();
        }
        return smallLogs;
    }

    public void log(String log) {
        String lastLog = getLastLog();
        String newLog = log + "\n\r" + lastLog;
        // Keeps only the first 8000 characters, so the oldest text is cut off: a 10-character
        // entry plus the 2-character separator before a 7995-character log gives 8007, and the
        // last 7 are dropped.
        newLog = newLog.substring(0, Math.min(newLog.length(), 8000));
        preferences.edit().putString("lastLog", newLog).apply();
    }

    public String getLastLog() {
        return preferences.getString("lastLog", "");
    }
}
