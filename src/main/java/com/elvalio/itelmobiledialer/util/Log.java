package com.elvalio.itelmobiledialer.util;

/**
 * The app's log facade over android.util.Log; messages are written only while logging is on
 * (the default).
 */
public class Log {

    private static volatile boolean enabled = true;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void v(String tag, String message) {
        if (enabled) android.util.Log.v(tag, String.valueOf(message));
    }

    public static void d(String tag, String message) {
        if (enabled) android.util.Log.d(tag, String.valueOf(message));
    }

    public static void i(String tag, String message) {
        if (enabled) android.util.Log.i(tag, String.valueOf(message));
    }

    public static void w(String tag, String message) {
        if (enabled) android.util.Log.w(tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        if (enabled) android.util.Log.e(tag, String.valueOf(message));
    }

    public static void e(String tag, String message, Throwable throwable) {
        if (enabled) android.util.Log.e(tag, String.valueOf(message), throwable);
    }
}
