/*
 * Handles the ranking request for AllTopFragment. On success the whole response is parsed with a
 * null key into fragment.topItems. A non-empty list is shown and the loading view hidden. A null
 * or empty list shows the error view with TopItemRetryClickListener. A failed request shows it
 * with TopBookRetryClickListener instead.
 */
package com.belritro.book.reader.android.bookstore;

import com.belritro.book.reader.android.api.JsonParser;
import com.belritro.book.reader.android.api.ResultCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;

final class AllTopDataCallback implements ResultCallback {
	final AllTopFragment fragment;

	AllTopDataCallback(AllTopFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onFailure() {
		AllTopFragment.showErrorView(fragment.statusView, new TopBookRetryClickListener(this));
	}

	@Override
	public final void onSuccess(String result) {
		Type type = new TopItemListTypeToken(this).getType();

		fragment.topItems = (ArrayList) JsonParser.parseObjectAt(result,
				null, type);

		if (fragment.topItems != null && fragment.topItems.size() > 0) {
			AllTopFragment.showTopList(fragment);
			AllTopFragment.hideLoadingView(fragment.statusView);
		} else {
			AllTopFragment.showErrorView(fragment.statusView, new TopItemRetryClickListener(this));
		}

	}
}
