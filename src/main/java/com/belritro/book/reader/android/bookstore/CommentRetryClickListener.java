package com.belritro.book.reader.android.bookstore;

import android.view.View;

/**
 * Reloads comments through the activity after a failed full-screen load.
 */
final class CommentRetryClickListener implements View.OnClickListener {
	final CommentLoadCallback callback;

	CommentRetryClickListener(final CommentLoadCallback callback) {
		super();
		this.callback = callback;
	}

	@Override
	public final void onClick(final View v) {
		BookCommentActivity.reloadComments(this.callback.activity);
	}
}
