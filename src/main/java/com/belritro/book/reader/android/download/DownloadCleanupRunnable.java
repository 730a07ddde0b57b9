/*
 * Is posted by BookDownloader after a failed transfer and undoes the shelf entry that
 * DownloadStartRunnable added. The failure toast is skipped when the task was cancelled, while the
 * analytics event is sent either way.
 */
package com.belritro.book.reader.android.download;

import android.content.Context;

import com.baidu.mobstat.StatService;
import com.belritro.book.reader.android.app.BookShelfMode;
import com.belritro.book.reader.android.bean.BookShelfBookInfo;
import com.belritro.book.reader.android.utils.ToastUtil;

import java.io.File;

/**
 * Runs on the main looper when the transfer itself fails: removes the book, its file or
 * folder and its cover, and logs the failure.
 */
final class DownloadCleanupRunnable implements Runnable {
	private final BookShelfBookInfo book;
	private final Context mContext;
	private final FileDownloader task;
	private final String url;
	private final BookShelfMode shelfMode;

	DownloadCleanupRunnable(BookShelfMode bookShelfMode, BookShelfBookInfo bookInfo, FileDownloader fileDownloader,
			Context context, String downloadUrl) {
		shelfMode = bookShelfMode;
		book = bookInfo;
		task = fileDownloader;
		mContext = context;
		url = downloadUrl;
	}

	public final void run() {

		shelfMode.removeBook(book);
		// A null path is replaced so the File constructor always receives a string.
		File f = new File((book.bookPath == null) ? "" : book.bookPath);
		if (f.exists() && f.isFile()) {
			f.delete();
		} else if (f.exists() && f.isDirectory()) {
			// Children are deleted one level deep before the folder, since a folder is removed
			// only once it is empty.
			File[] files = f.listFiles();
			for (File item : files) {
				item.delete();
			}
			f.delete();
		}
		File cover = new File((book.bookCoverPath == null) ? "" : book.bookCoverPath);
		if (cover.exists()) {
			cover.delete();
		}
		// cancelled is read from the task, so a cancelled download ends without a toast while
		// other failures show one.
		if (!task.cancelled) {
			ToastUtil.show(mContext, "“" + book.bookName + "”下载失败，请试试其他地址");
		}
		// The event text marks this path with isSuccess = false, which tells it apart from the
		// extraction failure logged by DownloadFailedRunnable.
		StatService.onEvent(mContext, "书籍下载", "下载失败 error = (isSuccess = false) name = " + book.bookName + " ext = "
				+ book.bookExt + " downloadUrl = " + url);
	}
}
