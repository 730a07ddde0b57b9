/*
 * Turns any string into a name usable as one entry inside a folder.
 */
package com.belritro.book.reader.android.utils;

public final class FileNameUtil {

	/**
	 * 变成目录中的单个文件名：两种斜杠换成下划线，"." 和 ".." 换成 "_" 和 "__"；null 记作 "null"
	 */
	public static String toFileName(String name) {
		String result = String.valueOf(name).replace('/', '_').replace('\\', '_');
		if (".".equals(result) || "..".equals(result)) {
			// Only the exact names "." and ".." change; "a.b" keeps its dot.
			result = result.replace('.', '_');
		}
		return result;
	}
}
