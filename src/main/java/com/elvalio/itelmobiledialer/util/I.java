package com.elvalio.itelmobiledialer.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Quick logging and toasts for the whole app. getBuilder(...).build() sets the context, the log
 * tag and the lowest level written; toasts may be asked for from any thread.
 */
public class I {

    public enum LogLevel {VERBOSE, DEBUG, INFO, WARN, ERROR, NONE}

    private static Context context;
    private static String logTag = "I";
    private static LogLevel logLevel = LogLevel.DEBUG;
    private static Handler uiHandler;

    public static Builder getBuilder(Context context) {
        return new Builder(context);
    }

    public static void destroy() {
        context = null;
        uiHandler = null;
    }

    public static void log(Object message) {
        if (logLevel.ordinal() <= LogLevel.INFO.ordinal()) {
            android.util.Log.i(logTag, String.valueOf(message));
        }
    }

    public static void err(Object error) {
        if (logLevel.ordinal() <= LogLevel.ERROR.ordinal()) {
            if (error instanceof Throwable) {
                android.util.Log.e(logTag, String.valueOf(error), (Throwable) error);
            } else {
                android.util.Log.e(logTag, String.valueOf(error));
            }
        }
    }

    public static void toast(String message) {
        toast(message, false);
    }

    /**
     * @param longDuration true shows the toast for Toast.LENGTH_LONG
     */
    public static void toast(String message, boolean longDuration) {
        Context appContext = context != null ? context : AppContext.getAccess().getContext();
        if (appContext == null) {
            log(message);
            return;
        }
        Runnable show = () -> Toast.makeText(appContext, message,
                longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            if (uiHandler == null) uiHandler = new Handler(Looper.getMainLooper());
            uiHandler.post(show);
        }
    }

    /**
     * A long toast that is also logged as an error.
     */
    public static void tooooooast(String message) {
        err(message);
        toast(message, true);
    }

    public static class Builder {
        private final Context context;
        private LogLevel logLevel = LogLevel.DEBUG;
        private String logTag = "I";

        private Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder logLevel(LogLevel level) {
            this.logLevel = level;
            return this;
        }

        public Builder logTag(String tag) {
            this.logTag = tag;
            return this;
        }

        public void build() {
            I.context = context;
            I.logLevel = logLevel;
            I.logTag = logTag;
            I.uiHandler = new Handler(Looper.getMainLooper());
        }
    }
}
