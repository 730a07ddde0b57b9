/*
 * Builds a plain-text ACTION_SEND intent with a recommendation naming the app and opens the system
 * chooser for it.
 */
package com.belritro.book.reader.android.utils;

import android.content.Context;
import android.content.Intent;

import com.belritro.book.reader.android.R;

public final class ShareUtils {

	/**
	 * 用系统的分享选择框分享一段推荐文字
	 */
	public static void share(Context context) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, "我正在用「" + context.getString(R.string.app_name) + "」看书，推荐给你！");
		Intent chooser = Intent.createChooser(intent, "分享给好友");
		// NEW_TASK lets a context that is not an Activity, such as the application, start the
		// chooser.
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}
}
