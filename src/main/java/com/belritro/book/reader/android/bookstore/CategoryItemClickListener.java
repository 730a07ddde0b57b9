/*
 * Opens BookStoreBookListActivity for one category cell with list type 5. It passes the item's
 * "scid" as "id" and the adapter's categoryId as "cid", then applies the push_left transition.
 */
package com.belritro.book.reader.android.bookstore;

import android.content.Intent;
import android.view.View;

import com.belritro.book.reader.android.R;

final class CategoryItemClickListener implements View.OnClickListener {
	final CategoryGridAdapter adapter;
	private final int position;

	CategoryItemClickListener(CategoryGridAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(adapter.fragment.getActivity(),
				BookStoreBookListActivity.class);
		int subCategoryId = 0;
		// A null or non-numeric "scid" makes Integer.valueOf throw NumberFormatException. The
		// trace is printed and the activity still opens with id 0.
		try {
			subCategoryId = Integer.valueOf(adapter.items.get(position)
					.get("scid"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		intent.putExtra("id", subCategoryId);
		intent.putExtra("cid", adapter.categoryId);
		intent.putExtra("type", 5);
		adapter.fragment.startActivity(intent);
		adapter.fragment.getActivity().overridePendingTransition(
				R.anim.push_left_in, R.anim.push_left_out);
	}
}
