/*
 * Turns a download's raw progress into a shelf percentage for one book and pushes it to the shelf
 * mode.
 */
package com.belritro.book.reader.android.download;

import com.belritro.book.reader.android.app.BookShelfMode;
import com.belritro.book.reader.android.bean.BookShelfBookInfo;

final class DownloadProgressListener implements DownloadProgressCallback {
	private final BookShelfBookInfo book;
	private final BookShelfMode shelfMode;
	private final FileDownloader task;

	DownloadProgressListener(FileDownloader fileDownloader, BookShelfBookInfo bookInfo, BookShelfMode bookShelfMode) {
		task = fileDownloader;
		book = bookInfo;
		shelfMode = bookShelfMode;
	}

	@Override
	public final void onProgress(int progress) {
		// Progress is divided by the task's file size, e.g. 512 of 2048 gives 25.
		double d = (((double) progress / (double) task.getFileSize()) * 100D);
		int iProgress = (int) d;
		// Capped at 99, so only DownloadSuccessRunnable sets 100 once the file is in place.
		iProgress = (iProgress >= 100) ? 99 : iProgress;
		book.downloadProgress = iProgress;
		// The update runs on whatever thread reports progress; it is not posted to the main
		// looper.
		shelfMode.updateBook(book);

	}
}
