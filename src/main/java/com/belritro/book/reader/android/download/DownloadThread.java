/*
 * Each thread fetches bytes from its position to the end of its block and writes them in order to
 * the RandomAccessFile it is given, which must already stand at that position and is closed when
 * run ends. After every buffer it reports bytes, position and progress to the FileDownloader.
 * cancel stops before the next read; isFinished is true only after a full read without cancel.
 */
package com.belritro.book.reader.android.download;

import com.belritro.book.reader.android.utils.Logger;

import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载线程：用Range请求下载自己的一块，写入自己的RandomAccessFile
 */
final class DownloadThread extends Thread {
	private final FileDownloader downloader;
	private final URL downloadUrl;
	private final RandomAccessFile saveFile;
	private final int blockSize;
	/**
	 * Counts from 1: block n spans bytes blockSize * (n - 1) to blockSize * n - 1.
	 */
	private final int threadId;
	private int position;
	/** Bytes of this block on disk; -1 once the transfer failed. */
	private volatile int downloadedLength;
	private volatile boolean finished = false;
	private volatile boolean cancelled = false;

	DownloadThread(FileDownloader downloader, URL downloadUrl, RandomAccessFile saveFile, int blockSize, int position, int threadId) {
		this.downloader = downloader;
		this.downloadUrl = downloadUrl;
		this.saveFile = saveFile;
		this.blockSize = blockSize;
		this.position = position;
		this.threadId = threadId;
		// Bytes already written for this block, e.g. blockSize 1000, threadId 2, position 1400
		// gives 400.
		this.downloadedLength = position - blockSize * (threadId - 1);
	}

	@Override
	public void run() {
		try {
			HttpURLConnection conn = (HttpURLConnection) downloadUrl.openConnection();
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(30 * 1000);
			conn.setRequestMethod("GET");
			// The block ends where the next thread's block starts.
			conn.setRequestProperty("Range", "bytes=" + position + "-" + (blockSize * threadId - 1));
			InputStream in = conn.getInputStream();
			byte[] buffer = new byte[8192];
			int len;
			// cancelled is checked before each read, so after cancel at most the buffer in hand is
			// still written.
			while (!cancelled && (len = in.read(buffer)) != -1) {
				saveFile.write(buffer, 0, len);
				position += len;
				downloadedLength += len;
				downloader.addDownloaded(len);
				// The position is saved after every buffer, so a resumed thread restarts where its
				// writes stopped.
				downloader.savePosition(threadId, position);
				downloader.saveProgress();
			}
			in.close();
			conn.disconnect();
			finished = !cancelled;
		} catch (Exception e) {
			Logger.log("Thread " + threadId + ": " + e);
			// Marks failure for whoever polls getDownloadedLength; finished stays false.
			downloadedLength = -1;
		} finally {
			try {
				// The file is closed whether the thread ends, is cancelled or fails.
				saveFile.close();
			} catch (Exception e) {
				Logger.log(e.toString());
			}
		}
	}

	boolean isFinished() {
		return finished;
	}

	int getDownloadedLength() {
		return downloadedLength;
	}

	void cancel() {
		cancelled = true;
	}
}
