/*
 * Opens BookStoreBookListActivity for a tapped entry, passing its id and type 1, with a slide-left
 * transition.
 */
package com.belritro.book.reader.android.bookstore;

import android.content.Intent;
import android.view.View;

import com.belritro.book.reader.android.R;

final class ZhuanjiItemClickListener implements View.OnClickListener {
	final ZhuanjiAdapter adapter;
	private final int position;

	ZhuanjiItemClickListener(final ZhuanjiAdapter adapter,
			final int position) {
		super();
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(final View v) {
		Intent intent = new Intent(this.adapter.fragment.getActivity(),
				BookStoreBookListActivity.class);
		// The id is looked up by position at tap time, so it reflects books as they stand then,
		// not when the row was bound.
		intent.putExtra("id",
				this.adapter.fragment.books.get(this.position).id);
		// Type 1 separates these entries from top lists, which AllTopItemClickListener sends as
		// type 4.
		intent.putExtra("type", 1);
		this.adapter.fragment.startActivity(intent);
		this.adapter.fragment.getActivity()
				.overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
	}
}
