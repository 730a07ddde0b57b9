/*
 * A stream-to-file copy that takes ownership of the input stream once called.
 */
package com.belritro.book.reader.android.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtil {

	/**
	 * 把流写入文件（覆盖），写完后关闭两端
	 */
	public static void copy(InputStream in, File file) throws IOException {
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
		} finally {
			out.close();
			// The input is closed here too, so callers must not read it afterwards.
			in.close();
		}
	}
}
