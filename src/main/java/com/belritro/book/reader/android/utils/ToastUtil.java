/*
 * Shows a short toast with the given text; it must be called on a thread with a Looper.
 */
package com.belritro.book.reader.android.utils;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtil {

	public static void show(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
