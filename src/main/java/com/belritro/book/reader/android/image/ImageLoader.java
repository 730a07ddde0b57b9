/*
 * displayImage clears the view, then on a pool of three threads finds the URL's cache file,
 * downloads it when missing, decodes it and posts the bitmap to the main thread. A cache file is
 * named from the MD5 of its URL, so one URL maps to one file. The Context parameters are not read.
 */
package com.belritro.book.reader.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.belritro.book.reader.android.net.ImageDownloader;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Images fetched over HTTP and kept as files in /changyue/reader/image/ on external storage, and
 * local image files decoded for the shelves.
 */
public final class ImageLoader {
	/**
	 * At most three fetches or decodes run at once; further requests wait in the queue.
	 */
	private static final ExecutorService pool = Executors.newFixedThreadPool(3);
	private static final Handler handler = new Handler(Looper.getMainLooper());

	private static File cacheDir() {
		return new File(Environment.getExternalStorageDirectory() + "/changyue/reader/image/");
	}

	// The cache file of an address is named by the MD5 of the address.
	private static File cacheFile(String url) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
			// BigInteger drops leading zero digits, so a name can be shorter than 32 hex
			// characters.
			return new File(cacheDir(), new BigInteger(1, digest).toString(16));
		} catch (Exception e) {
			// Fallback name from the URL's hashCode when the digest cannot be made.
			return new File(cacheDir(), String.valueOf(url.hashCode()));
		}
	}

	/** Makes the image folder when it is missing. */
	public static void prepareCache(Context context) {
		File dir = cacheDir();
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	/** Deletes cached images last written at least maxAge ms ago; 0 deletes them all. */
	public static void clearOlderThan(Context context, long maxAge) {
		File[] files = cacheDir().listFiles();
		if (files == null) {
			return;
		}
		long now = System.currentTimeMillis();
		for (File file : files) {
			// E.g. maxAge 86400000 deletes files last written a day or more ago; 0 matches every
			// file.
			if (file.isFile() && now - file.lastModified() >= maxAge) {
				file.delete();
			}
		}
	}

	/** Decodes a local image file; null when there is no such file or it is no image. */
	public static Bitmap loadBitmap(Context context, String path) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		// decodeFile gives null for data it cannot decode.
		return BitmapFactory.decodeFile(path);
	}

	/** Fetches url into the file savePath, on the calling thread; true when it all arrived. */
	public static boolean download(String url, String savePath) {
		File dir = new File(savePath).getParentFile();
		// Parent folders are made first, since FileOutputStream does not create them.
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		return ImageDownloader.download(url, savePath);
	}

	/**
	 * Shows url's image in view: from the cache folder, else fetched into it first. The view keeps
	 * url as its tag, so a recycled row shows only the image it asked for last.
	 */
	public static void displayImage(final ImageView view, final String url) {
		view.setTag(url);
		// Cleared at once so a reused view does not keep its previous image while this one loads.
		view.setImageDrawable(null);
		// A null URL leaves the view empty, with null as its tag.
		if (url == null) {
			return;
		}
		pool.execute(new Runnable() {
			@Override
			public void run() {
				File file = cacheFile(url);
				if (!file.isFile()) {
					// A failed download leaves no file, so loadBitmap gives null, the view stays
					// empty and the next call tries again.
					download(url, file.getPath());
				}
				final Bitmap bitmap = loadBitmap(null, file.getPath());
				// Posted even for a null bitmap; the check and setImageBitmap run on the main
				// thread, where the view may be touched.
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A view rebound to another URL meanwhile has a different tag, so it keeps
						// the newer request's image.
						if (bitmap != null && url.equals(view.getTag())) {
							view.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}
}
