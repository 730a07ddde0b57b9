/*
 * Click handler on the reload layout after a full-screen load fails. It reloads the book list with
 * the loading views.
 */
package com.belritro.book.reader.android.bookstore;

import android.view.View;

final class ReloadClickListener implements View.OnClickListener {
	final BookListCallback callback;

	ReloadClickListener(BookListCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void onClick(View v) {
		callback.activity.loadBooks(true);
	}
}
