/*
 * Keys become file names through URL encoding, one flat file per key; put overwrites it, get reads
 * it back whole, and clearOlderThan prunes by modification time. The Context parameters are not
 * read: the folder comes from Util.getSdcardPath.
 */
package com.belritro.book.reader.android.cache;

import android.content.Context;

import com.caldanex.open.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;

/**
 * The book store's answers kept one file per key in the app's cache folder
 * (/changyue/reader/cache on external storage).
 */
public final class CacheStore {

	private static File folder(Context context) {
		return new File(Util.getSdcardPath() + "/changyue/reader/cache");
	}

	private static File file(Context context, String key) {
		try {
			// URL encoding turns '/' into %2F, so a key never makes a subfolder; e.g. "a/b c"
			// becomes "a%2Fb+c".
			return new File(folder(context), URLEncoder.encode(key, "UTF-8"));
		} catch (IOException e) {
			// UTF-8 is a charset every Java platform must support, so this is not expected to run.
			throw new RuntimeException(e);
		}
	}

	/** The kept answer for key, or null when there is none. */
	public static String get(Context context, String key) {
		File f = file(context, key);
		// A missing entry and a folder in its place both give null.
		if (!f.isFile()) {
			return null;
		}
		try {
			return Util.convertStreamToString(new FileInputStream(f));
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void put(Context context, String content, String key) {
		File f = file(context, key);
		// The cache folder is made on first write.
		f.getParentFile().mkdirs();
		try {
			OutputStream out = new FileOutputStream(f);
			try {
				out.write(content.getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			// A failed write is logged and dropped; a partly written file is not removed.
			e.printStackTrace();
		}
	}

	/** Deletes the entries written more than age ms ago; 0 deletes all. */
	public static void clearOlderThan(Context context, long age) {
		File[] files = folder(context).listFiles();
		if (files == null) {
			return;
		}
		// E.g. age 3600000 keeps only files changed in the last hour; age 0 puts the limit at now,
		// so every file goes.
		long limit = System.currentTimeMillis() - age;
		for (File f : files) {
			if (f.isFile() && f.lastModified() <= limit) {
				f.delete();
			}
		}
	}
}
