/*
 * Wraps android.util.Log so that a call is dropped unless Constant.SHOW_LOG is true at the moment
 * of the call.
 */
package com.elvalio.revechatsdk.Utility;

import android.util.Log;

public final class Logger {
	public static void logInfo(String name, String value) {
		if (Constant.SHOW_LOG) {
			Log.i(name, value);
		}
	}

	public static void logDebug(String name, String value) {
		if (Constant.SHOW_LOG) {
			Log.d(name, value);
		}
	}

	public static void logError(String name, String value) {
		if (Constant.SHOW_LOG) {
			Log.e(name, value);
		}
	}

	/**
	 * Logs at warning level with the exception attached, so its stack trace is printed.
	 */
	public static void logStackTrace(String TAG, Exception e) {
		if (Constant.SHOW_LOG) {
			Log.w(TAG, "Exception:", e);
		}
	}
}
