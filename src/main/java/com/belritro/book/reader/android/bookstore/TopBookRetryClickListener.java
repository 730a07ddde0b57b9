/*
 * When the retry view is tapped, reloads AllTopDataCallback's fragment by calling its no-argument
 * loadData.
 */
package com.belritro.book.reader.android.bookstore;

import android.view.View;

final class TopBookRetryClickListener implements View.OnClickListener {
	final AllTopDataCallback owner;

	TopBookRetryClickListener(final AllTopDataCallback owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void onClick(final View v) {
		this.owner.fragment.loadData();
	}
}
