/*
 * Hides the soft keyboard of the window holding a given view, using the view's window token.
 */
package com.belritro.book.reader.android.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class ActivityUtil {

	/**
	 * 收起 view 所在窗口的软键盘
	 */
	public static void hideInputMethod(View view, Context context) {
		InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// A null view or a missing service makes this a no-op.
		if (manager != null && view != null) {
			manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
