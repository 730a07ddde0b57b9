/*
 * A single static method passing messages to Log.d under one fixed tag, so they can be filtered
 * together.
 */
package com.belritro.book.reader.android.utils;

import android.util.Log;

/**
 * The app's debug log, under the tag "changyue".
 */
public final class Logger {

	private static final String TAG = "changyue";

	public static void log(String msg) {
		Log.d(TAG, msg);
	}
}
