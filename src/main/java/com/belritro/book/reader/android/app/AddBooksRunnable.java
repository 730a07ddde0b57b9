/*
 * Saves each book in the list through the shelf mode's database, one by one. It then posts a
 * NotifyBooksAddedRunnable to the UI handler so the batch is reported after the saves.
 */
package com.belritro.book.reader.android.app;

import com.belritro.book.reader.android.bean.BookShelfBookInfo;

import java.util.ArrayList;

/**
 * 添加多本书
 */
final class AddBooksRunnable implements Runnable {

	private final ArrayList books;
	final BookShelfMode mode;

	AddBooksRunnable(BookShelfMode booksMode,ArrayList myBooks) {
		mode = booksMode;
		books = myBooks;
	}

	public final void run() {
		try {
			int i = 0;
			while (i < books.size()) {
				BookShelfBookInfo book = (BookShelfBookInfo) books.get(i);
				mode.database.saveBook(book);
				i++;
			}
			// This is reached only if every save returned normally. An exception in any save skips
			// the notification and keeps the saves made before it.
			BookShelfMode.uiHandler.post(new NotifyBooksAddedRunnable(this, books));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
