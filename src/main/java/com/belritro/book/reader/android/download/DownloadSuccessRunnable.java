package com.belritro.book.reader.android.download;

import android.content.Context;

import com.baidu.mobstat.StatService;
import com.belritro.book.reader.android.MyApplication;
import com.belritro.book.reader.android.bean.BookShelfBookInfo;
import com.belritro.book.reader.android.utils.ToastUtil;

final class DownloadSuccessRunnable implements Runnable {
	private final Context mContext;
	private final BookShelfBookInfo book;
	private final String url;

	DownloadSuccessRunnable(Context context, BookShelfBookInfo bookInfo, String downloadUrl) {
		mContext = context;
		book = bookInfo;
		url = downloadUrl;
	}

	/**
	 * Runs on the main looper once the file is in place, after the transfer's last progress; marks
	 * the book complete on the shelf, shows a toast and logs a success event
	 * with name, extension and normalised URL.
	 */
	public final void run() {
		book.downloadProgress = 100;
		((MyApplication) mContext.getApplicationContext()).getBookShelfMode().updateBook(book);
		ToastUtil.show(mContext, "“" + book.bookName + "”已经下载完成");
		StatService.onEvent(mContext, "书籍下载", "下载成功 name = " + book.bookName + " ext = " + book.bookExt
				+ " downloadUrl = " + url);
	}
}
