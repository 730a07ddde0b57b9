/*
 * Loads every saved net book from shelfManager into activity.books on a worker thread, then hands
 * off to ShelfLoadUiTask on the UI thread.
 */
package com.belritro.book.reader.android.bookstore;

import android.os.Process;

final class ShelfLoadTask implements Runnable {
	final NetBookShelfActivity activity;

	ShelfLoadTask(final NetBookShelfActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void run() {
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		// Assigned on this worker thread; ShelfLoadUiTask reads it after runOnUiThread posts it.
		this.activity.books = this.activity.shelfManager.getAllNetBooks();
		this.activity.runOnUiThread(new ShelfLoadUiTask(this));
	}
}
