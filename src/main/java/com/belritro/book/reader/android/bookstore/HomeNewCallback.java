/*
 * Fills HomeFragment's second preview. The response's "booklist" array is parsed into
 * fragment.newBooks and, when it is non-empty, bound to newList through a new
 * BookStoreListAdapter. A failure leaves everything untouched. A null or empty list still
 * overwrites newBooks but leaves the list view as it was.
 */
package com.belritro.book.reader.android.bookstore;

import com.belritro.book.reader.android.api.JsonParser;
import com.belritro.book.reader.android.api.ResultCallback;
import com.belritro.book.reader.android.bean.BookStoreBookInfo;
import com.belritro.book.reader.android.bookstore.adapter.BookStoreListAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;

final class HomeNewCallback implements ResultCallback {
	final HomeFragment fragment;

	HomeNewCallback(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onFailure() {
	}

	@Override
	public final void onSuccess(String result) {

		Type type = new HomeNewTypeToken(this).getType();

		fragment.newBooks = (ArrayList<BookStoreBookInfo>) JsonParser
				.parseObjectAt(result, "booklist", type);

		if (fragment.newBooks != null && fragment.newBooks.size() > 0) {

			fragment.newList.setAdapter(new BookStoreListAdapter(fragment
					.getActivity(), fragment.newBooks));
		}

	}

}
