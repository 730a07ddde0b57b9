/*
 * Click handler on the category error view after a failed request. A click asks CategoryFragment
 * to load the categories again.
 */
package com.belritro.book.reader.android.bookstore;

import android.view.View;

final class CategoryErrorClickListener implements View.OnClickListener {
	final CategoryDataCallback callback;

	CategoryErrorClickListener(CategoryDataCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void onClick(View v) {
		callback.fragment.loadCategories();
	}
}
