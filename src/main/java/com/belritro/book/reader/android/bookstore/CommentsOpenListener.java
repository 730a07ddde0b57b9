/*
 * Opens BookCommentActivity for the detail screen's book and applies the push_left transition.
 * bookId is read from the activity when the text is clicked, not when this listener is created.
 */
package com.belritro.book.reader.android.bookstore;

import android.content.Intent;
import android.view.View;

import com.belritro.book.reader.android.R;

final class CommentsOpenListener implements View.OnClickListener {
	final CommentCountCallback callback;

	CommentsOpenListener(CommentCountCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(callback.activity, BookCommentActivity.class);
		intent.putExtra("bookid", callback.activity.bookId);
		callback.activity.startActivity(intent);
		callback.activity.overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
	}
}
