package com.belritro.book.reader.android.app;

import com.belritro.book.reader.android.bean.BookShelfBookInfo;

/**
 * 通过监听器取得图书信息，结果交给 UpdateBookRunnable
 */
final class ResolveBookRunnable implements Runnable {

	private final BookShelfBookInfo info;
	final QueryBookRunnable parent;

	ResolveBookRunnable(QueryBookRunnable queryBookRunnable, BookShelfBookInfo bookInfo) {
		parent = queryBookRunnable;
		info = bookInfo;
	}

	public final void run() {
		// Stops without a listener or book; a null result from addBookView also ends the chain.
		if (parent.mode.listener == null || info == null) {
			return;
		}
		BookShelfBookInfo bookInfo = parent.mode.listener.addBookView(info);
		if (bookInfo == null) {
			return;
		}
		// The resolved info goes back to the loader thread for refreshBook.
		BookShelfMode.loaderHandler.post(new UpdateBookRunnable(this, bookInfo));
	}
}
