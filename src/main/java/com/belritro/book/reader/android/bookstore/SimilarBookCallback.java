/*
 * Fills the author-books section of BookStoreBookDetailActivity. The whole response is parsed with
 * a null key into bookListByAuthor. A non-empty list calls showAuthorBooks. A failed request, or a
 * null or empty list, hides recommendAuthorLayout. SimilarBookClickListener indexes this same list
 * when a row is clicked.
 */
package com.belritro.book.reader.android.bookstore;

import android.view.View;

import com.belritro.book.reader.android.api.JsonParser;
import com.belritro.book.reader.android.api.ResultCallback;
import com.belritro.book.reader.android.bean.BookStoreBookInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;

final class SimilarBookCallback implements ResultCallback {
	final BookStoreBookDetailActivity activity;

	SimilarBookCallback(BookStoreBookDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFailure() {
		activity.recommendAuthorLayout.setVisibility(View.GONE);
	}

	@Override
	public final void onSuccess(String result) {
		Type type = new SimilarBookTypeToken(this).getType();

		activity.bookListByAuthor = (ArrayList<BookStoreBookInfo>) JsonParser
				.parseObjectAt(result, null, type);

		if (activity.bookListByAuthor != null && activity.bookListByAuthor.size() > 0) {
			BookStoreBookDetailActivity.showAuthorBooks(activity);
		} else {
			activity.recommendAuthorLayout.setVisibility(View.GONE);
		}

	}
}
