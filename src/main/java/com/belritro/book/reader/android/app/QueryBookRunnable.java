/*
 * First step of a book lookup chain: it posts a ResolveBookRunnable with the same book to the UI
 * handler. That runnable asks the listener and then hands off to the loader thread.
 */
package com.belritro.book.reader.android.app;

import com.belritro.book.reader.android.bean.BookShelfBookInfo;

final class QueryBookRunnable implements Runnable {

    private final BookShelfBookInfo info;
	final BookShelfMode mode;

	QueryBookRunnable(BookShelfMode booksMode, BookShelfBookInfo bookInfo) {
		mode = booksMode;
		info = bookInfo;
	}
   
	   @Override
	    public final void run() {
	        BookShelfMode.uiHandler.post(new ResolveBookRunnable(this, info));
	   }
}
