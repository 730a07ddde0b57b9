/*
 * Receives the category request for CategoryFragment. On success the whole response is parsed with
 * a null key into fragment.categories as CategoryItemBean objects. A non-empty list is shown and
 * the loading view hidden. A null or empty list puts CategoryEmptyClickListener on the error view.
 * A failed request uses CategoryErrorClickListener instead. Both listeners call loadCategories
 * again.
 */
package com.belritro.book.reader.android.bookstore;

import com.belritro.book.reader.android.api.JsonParser;
import com.belritro.book.reader.android.api.ResultCallback;
import com.belritro.book.reader.android.bean.CategoryItemBean;

import java.lang.reflect.Type;
import java.util.ArrayList;

final class CategoryDataCallback implements ResultCallback {
	final CategoryFragment fragment;

	CategoryDataCallback(CategoryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onFailure() {
		CategoryFragment.showErrorView(fragment.statusView,
				new CategoryErrorClickListener(this));
	}

	@Override
	public final void onSuccess(String result) {
		Type type = new CategoryTypeToken(this).getType();

		fragment.categories = (ArrayList<CategoryItemBean>) JsonParser
				.parseObjectAt(result, null, type);

		if (fragment.categories != null && fragment.categories.size() > 0) {
			CategoryFragment.showCategories(fragment);
			CategoryFragment.hideLoadingView(fragment.statusView);
		} else {
			CategoryFragment.showErrorView(fragment.statusView,
					new CategoryEmptyClickListener(this));
		}

	}
}
