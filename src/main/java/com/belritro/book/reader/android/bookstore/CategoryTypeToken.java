/*
 * Gson TypeToken subclass whose getType() gives ArrayList<CategoryItemBean>, so
 * CategoryDataCallback can parse the category list.
 */
package com.belritro.book.reader.android.bookstore;

import com.google.gson.reflect.TypeToken;
import com.belritro.book.reader.android.bean.CategoryItemBean;

import java.util.ArrayList;

final class CategoryTypeToken extends
		TypeToken<ArrayList<CategoryItemBean>> {
	final CategoryDataCallback callback;

	CategoryTypeToken(CategoryDataCallback callback) {
		this.callback = callback;
	}
}
