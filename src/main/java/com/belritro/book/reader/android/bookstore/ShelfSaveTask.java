/*
 * Writes the current on-screen order of activity.books back through shelfManager on a
 * background-priority thread.
 */
package com.belritro.book.reader.android.bookstore;

import android.os.Process;

final class ShelfSaveTask implements Runnable {
	final NetBookShelfActivity activity;

	ShelfSaveTask(final NetBookShelfActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void run() {
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		// Store each book's current position on the shelf
		for (int i = 0; i < this.activity.books.size(); ++i) {
			// Each book's index becomes its sort value: A,B,C dragged into B,C,A stores B=0, C=1,
			// A=2 by bookid.
			this.activity.shelfManager.updateSort(i,this.activity.books.get(i).bookid);
		}
	}
}
