/*
 * Final step of the lookup chain: on the loader handler it passes the book returned by the
 * listener to the shelf mode's refreshBook, reaching the mode through two parents.
 */
package com.belritro.book.reader.android.app;

import com.belritro.book.reader.android.bean.BookShelfBookInfo;

/**
 * 在loader线程中调用
 */
final class UpdateBookRunnable implements Runnable {

	private final BookShelfBookInfo info;
	final ResolveBookRunnable parent;

	UpdateBookRunnable(ResolveBookRunnable resolveBookRunnable, BookShelfBookInfo bookInfo) {
		parent = resolveBookRunnable;
		info = bookInfo;
	}

	public final void run() {
		parent.parent.mode.refreshBook(info);
	}
}
