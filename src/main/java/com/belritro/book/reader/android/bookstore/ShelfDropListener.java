/*
 * Moves a dragged book in NetBookShelfActivity's books list from one index to another after a
 * DragSortListView drop, then redraws.
 */
package com.belritro.book.reader.android.bookstore;

import com.mobeta.android.dslv.DragSortListView.DropListener;
import com.belritro.book.reader.android.bean.BookShelfNetBookInfo;

final class ShelfDropListener implements DropListener {
	final NetBookShelfActivity activity;

	ShelfDropListener(final NetBookShelfActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void drop(final int from, final int to) {
		BookShelfNetBookInfo info = (BookShelfNetBookInfo) this.activity.adapter
				.getItem(from);
		// Removal shifts later items down, so to counts positions without the dragged book: A,B,C
		// with drop(0,2) gives B,C and then B,C,A.
		this.activity.books.remove(from);
		this.activity.books.add(to, info);
		this.activity.adapter.notifyDataSetChanged();
	}
}
