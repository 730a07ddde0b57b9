/*
 * On the UI thread, attaches the shelf adapter once books are loaded, or shows an empty message if
 * the load gave null or no books.
 */
package com.belritro.book.reader.android.bookstore;

final class ShelfLoadUiTask implements Runnable {
	final ShelfLoadTask task;

	ShelfLoadUiTask(final ShelfLoadTask task) {
		super();
		this.task = task;
	}

	@Override
	public final void run() {
		if (this.task.activity.books != null
				&& this.task.activity.books.size() > 0) {
			// Attaching here, after books is set, keeps getCount from reading the list before it
			// exists.
			this.task.activity.listView.setAdapter(this.task.activity.adapter);
		} else {
			this.task.activity.showEmptyLayout("您还没有在线阅读的图书!");
		}
	}
}
