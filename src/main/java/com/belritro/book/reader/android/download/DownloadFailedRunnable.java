/*
 * Posted by BookDownloader when the transfer succeeded but extraction yielded no book path. On the
 * main looper it shows a failure toast and logs an analytics event tagged bookRealPath = null,
 * with the name, extension and normalised URL.
 */
package com.belritro.book.reader.android.download;

import android.content.Context;

import com.baidu.mobstat.StatService;
import com.belritro.book.reader.android.bean.BookShelfBookInfo;
import com.belritro.book.reader.android.utils.ToastUtil;

final class DownloadFailedRunnable implements Runnable {
	private final Context mContext;
	private final BookShelfBookInfo book;
	private final String url;

	DownloadFailedRunnable(Context context, BookShelfBookInfo bookInfo, String downloadUrl) {
		mContext = context;
		book = bookInfo;
		url = downloadUrl;
	}

	public final void run() {
		ToastUtil.show(mContext, "“" + book.bookName + "”下载失败，请试试其他地址");
		StatService.onEvent(mContext, "书籍下载", "下载失败 error = (bookRealPath = null) name = " + book.bookName + " ext = "
				+ book.bookExt + " downloadUrl = " + url);
	}
}
