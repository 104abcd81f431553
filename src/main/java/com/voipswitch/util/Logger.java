package com.voipswitch.util;

import android.util.Log;

/**
 * Writes the service's log lines through android.util.Log, all under one tag.
 */
public class Logger {
	private static final String TAG = "SipService";

	public static void trace(String message) {
		Log.v(TAG, message);
	}

	public static void debug(String message) {
		Log.d(TAG, message);
	}

	public static void info(String message) {
		Log.i(TAG, message);
	}

	public static void error(String message) {
		Log.e(TAG, message);
	}
}
