package com.elvalio.api.fileApi;

import android.util.Log;

/** Logs the file API's messages under one tag. */
public class FileApiLogger {
    private final String tag;

    public FileApiLogger(String tag) {
        this.tag = tag;
    }

    public void log(String message) {
        Log.i(tag, String.valueOf(message));
    }

    public void error(String message, Throwable throwable) {
        Log.e(tag, String.valueOf(message), throwable);
    }
}
