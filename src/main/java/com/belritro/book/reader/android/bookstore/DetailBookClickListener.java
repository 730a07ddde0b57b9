package com.belritro.book.reader.android.bookstore;

import android.content.Intent;
import android.view.View;

import com.belritro.book.reader.android.R;

final class DetailBookClickListener implements View.OnClickListener {
	final BookStoreBookDetailActivity activity;
	/**
	 * The position is captured when the row is bound, so bookListByBook must still hold that index
	 * when the row is clicked.
	 */
	private final int position;

	DetailBookClickListener(BookStoreBookDetailActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(activity, BookStoreBookDetailActivity.class);
		// Each click stacks another detail screen on top of the current one.
		intent.putExtra("bookid", activity.bookListByBook.get(position).id);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
	}
}
