/*
 * Fetches an image with a plain HTTP connection and copies the body into a file, blocking the
 * caller. Only a 200 answer is written; any other code returns false before a file is made.
 */
package com.belritro.book.reader.android.net;

import com.belritro.book.reader.android.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载图片到本地文件
 */
public final class ImageDownloader {

	/**
	 * Fetches url into path on the calling thread; false, with no file left, when it fails.
	 */
	public static boolean download(String url, String path) {
		File file = new File(path);
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(30 * 1000);
			// getResponseCode sends the request; any code but 200 counts as failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Logger.log("image " + url + ": " + conn.getResponseCode());
				return false;
			}
			InputStream in = conn.getInputStream();
			// Opened only after the status check, so a refused request makes no empty file.
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				out.close();
				in.close();
			}
			return true;
		} catch (Exception e) {
			Logger.log("image " + url + ": " + e);
			// Removes a partly written file so a broken image is not left where the cache would
			// find it.
			file.delete();
			return false;
		}
	}
}
