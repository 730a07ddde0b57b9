package com.belritro.book.reader.android.bookstore;

import android.view.View;

/**
 * Retries a failed full-screen load as a new one; another failure shows the retry button again.
 */
final class HotBookRetryClickListener implements View.OnClickListener {
	final HotBookLoadCallback owner;

	HotBookRetryClickListener(final HotBookLoadCallback owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void onClick(final View v) {
		this.owner.fragment.loadData(true);
	}
}
