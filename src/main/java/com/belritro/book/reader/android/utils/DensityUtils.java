/*
 * Converts dp to pixels with the screen density.
 */
package com.belritro.book.reader.android.utils;

import android.content.Context;

public final class DensityUtils {

	/**
	 * dp 转为像素，四舍五入
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds positive values, e.g. 10 dp at density 1.5 gives
		// 15.5, so 15.
		return (int) (dpValue * scale + 0.5f);
	}
}
