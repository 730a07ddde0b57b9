/*
 * Handles a DragSortListView removal by deleting the book's local cover file, its shelfManager
 * record keyed by bookid, and its entry in books, then redraws.
 */
package com.belritro.book.reader.android.bookstore;

import com.mobeta.android.dslv.DragSortListView.RemoveListener;
import com.belritro.book.reader.android.bean.BookShelfNetBookInfo;

import java.io.File;

final class ShelfRemoveListener implements RemoveListener {
	final NetBookShelfActivity activity;

	ShelfRemoveListener(final NetBookShelfActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void remove(final int which) {
		BookShelfNetBookInfo info = this.activity.books.get(which);
		File coverFile = new File(
				info.bookCoverPath == null ? "" : info.bookCoverPath);
		if (coverFile.exists()) {
			// The result of delete is not checked, so the record and list entry are removed
			// whether or not the file goes.
			coverFile.delete();
		}
		this.activity.shelfManager.deleteByBookId(String.valueOf(info.bookid));
		// Removed after the stored record, and followed by notifyDataSetChanged so the adapter's
		// count matches the list.
		this.activity.books.remove(which);
		this.activity.adapter.notifyDataSetChanged();
	}
}
