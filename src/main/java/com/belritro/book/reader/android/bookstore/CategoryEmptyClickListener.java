/*
 * Click handler on the category error view after a null or empty category list. A click asks the
 * fragment to load the categories again.
 */
package com.belritro.book.reader.android.bookstore;

import android.view.View;

final class CategoryEmptyClickListener implements View.OnClickListener {
	final CategoryDataCallback callback;

	CategoryEmptyClickListener(CategoryDataCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void onClick(View v) {
		callback.fragment.loadCategories();
	}
}
