/*
 * Reads every shelf book from the mode's database on the calling thread, then posts one
 * AddBookRunnable per index to BookShelfMode.uiHandler, each given the whole list and its own
 * index.
 */
package com.belritro.book.reader.android.app;

import com.belritro.book.reader.android.bean.BookShelfBookInfo;

import java.util.ArrayList;

/**
 * 从数据库重新加载书架：每本书交给 AddBookRunnable，在界面线程上逐本放上书架
 */
final class ReloadTask implements Runnable {
	final BookShelfMode mode;

	ReloadTask(BookShelfMode mode) {
		this.mode = mode;
	}

	@Override
	public final void run() {
		try {
			ArrayList<BookShelfBookInfo> books = mode.database.getAllBooks();
			for (int i = 0; i < books.size(); i++) {
				BookShelfMode.uiHandler.post(new AddBookRunnable(this, books, i));
			}
		} catch (Exception e) {
			// When getAllBooks throws, no book is posted at all.
			e.printStackTrace();
		}
	}
}
