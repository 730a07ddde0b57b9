/*
 * Opens BookStoreBookListActivity for a tapped top-list entry, passing the entry's numeric id and
 * type 4, then plays a slide-left transition.
 */
package com.belritro.book.reader.android.bookstore;

import android.content.Intent;
import android.view.View;

import com.belritro.book.reader.android.R;

final class AllTopItemClickListener implements View.OnClickListener {
	final AllTopAdapter adapter;
	private final int position;

	AllTopItemClickListener(final AllTopAdapter adapter,
			final int position) {
		super();
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(final View v) {
		Intent intent = new Intent(this.adapter.fragment.getActivity(),
				BookStoreBookListActivity.class);
		int intId;
		try {
			// position indexes this grid's own top lists; a missing or non-numeric id gives 0.
			intId = Integer.valueOf(this.adapter.items
					.get(this.position).get("id"));
		} catch (Exception e) {
			e.printStackTrace();
			intId = 0;
		}
		intent.putExtra("id", intId);
		// ZhuanjiItemClickListener opens the same activity with type 1, so this value is what
		// tells the two sources apart.
		intent.putExtra("type", 4);
		this.adapter.fragment.startActivity(intent);
		// Called right after startActivity, which is when overridePendingTransition applies to the
		// new screen.
		this.adapter.fragment.getActivity()
				.overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
	}
}
