/*
 * Meant for a worker thread: streams the URL into path and reports through the handler, state 1
 * once with the content length, 2 after every buffer with the bytes so far, then 3 with the total
 * or 4 on any failure.
 */
package com.belritro.book.reader.android.utils;

import android.os.Handler;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载安装包到 path，经 handler 报告消息 127：arg1 为 1 时 arg2 是总大小，2 时 arg2 是已下载字节数，3 完成，4 中止
 */
final class ApkDownloader implements Runnable {
	private final String url;
	private final String path;
	private final Handler handler;

	ApkDownloader(String url, String path, Handler handler) {
		this.url = url;
		this.path = path;
		this.handler = handler;
	}

	@Override
	public final void run() {
		InputStream in = null;
		OutputStream out = null;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10 * 1000);
			connection.setReadTimeout(10 * 1000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("response " + connection.getResponseCode());
			}
			// getContentLength gives -1 when the server sends no length, so receivers cannot
			// always compute a percentage.
			report(1, connection.getContentLength());
			in = connection.getInputStream();
			out = new FileOutputStream(path);
			byte[] buffer = new byte[8192];
			int total = 0;
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
				total += count;
				// One message per buffer read; e.g. a 1 MB body in full 8 KB reads sends 128
				// state-2 messages.
				report(2, total);
			}
			out.close();
			// Cleared so finally does not close the stream a second time.
			out = null;
			report(3, total);
		} catch (Exception e) {
			e.printStackTrace();
			// A failure after writing began leaves the partial file at path.
			report(4, 0);
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void report(int state, int value) {
		handler.sendMessage(handler.obtainMessage(127, state, value));
	}
}
