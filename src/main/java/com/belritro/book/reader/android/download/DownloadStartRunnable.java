/*
 * Posted by BookDownloader before the transfer begins. On the main looper it adds the book to the
 * shelf and shows a toast naming the book as started.
 */
package com.belritro.book.reader.android.download;

import android.content.Context;

import com.belritro.book.reader.android.app.BookShelfMode;
import com.belritro.book.reader.android.bean.BookShelfBookInfo;
import com.belritro.book.reader.android.utils.ToastUtil;

final class DownloadStartRunnable implements Runnable {
	private final BookShelfBookInfo book;
	private final BookShelfMode shelfMode;
	private final Context mContext;

	DownloadStartRunnable(BookShelfMode bookShelfMode, BookShelfBookInfo bookInfo, Context context) {
		shelfMode = bookShelfMode;
		book = bookInfo;
		mContext = context;
	}

	public final void run() {
		// This is the entry that the failure paths later remove from the shelf.
		shelfMode.addBook(book);
		ToastUtil.show(mContext, "“" + book.bookName + "”开始下载");
	}
}
