package com.belritro.book.reader.android.utils;

import android.util.Log;

/**
 * The app's debug log; log, debug and d are one logger under the tag "changyue".
 */
public final class Logger {

	private static final String TAG = "changyue";

	public static void log(String msg) {
		Log.d(TAG, msg);
	}

	public static void debug(String msg) {
		log(msg);
	}

	public static void d(String msg) {
		log(msg);
	}
}
