/*
 * Runs on the UI handler after AddBooksRunnable saves a batch. It holds the saved list and reaches
 * the shelf listener through its parent's mode.
 */
package com.belritro.book.reader.android.app;

import java.util.ArrayList;

final class NotifyBooksAddedRunnable implements Runnable {

	private final ArrayList books;
	final AddBooksRunnable parent;

	NotifyBooksAddedRunnable(AddBooksRunnable addBooksRunnable, ArrayList myBooks) {
		parent = addBooksRunnable;
		books = myBooks;
	}

	public final void run() {
		if (parent.mode.listener != null) {
			BookShelfListener shelfListener = parent.mode.listener;
			ArrayList addedBooks = books;
		}
	}
}
