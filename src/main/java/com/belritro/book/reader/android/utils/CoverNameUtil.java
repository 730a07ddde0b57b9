/*
 * Two string helpers: the last path part of a cover URL, and a blank test.
 */
package com.belritro.book.reader.android.utils;

/**
 * 封面文件名与空字符串判断
 */
public final class CoverNameUtil {

	/**
	 * The cover's local file name: the last part of its URL, e.g. "2013/05/abc.jpg" gives "abc.jpg".
	 */
	public static String getCoverName(String coverUrl) {
		// Either slash counts; a URL with neither is returned whole.
		return coverUrl.substring(Math.max(coverUrl.lastIndexOf('/'), coverUrl.lastIndexOf('\\')) + 1);
	}

	/**
	 * Null, "" and blanks count as empty.
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
