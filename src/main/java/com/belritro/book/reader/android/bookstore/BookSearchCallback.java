package com.belritro.book.reader.android.bookstore;

import com.belritro.book.reader.android.api.JsonParser;
import com.belritro.book.reader.android.api.ResultCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Hot search words callback. Failures are ignored, so the screen stays as it was.
 */
final class BookSearchCallback implements ResultCallback {
	final BookSearchActivity activity;

	BookSearchCallback(final BookSearchActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onFailure() {
	}

	@Override
	public final void onSuccess(final String resultTxt) {
		Type type = new SearchResultTypeToken(this).getType();
		// hotWords is overwritten even when null or empty, but the screen is redrawn only when
		// there is something to show.
		this.activity.hotWords = (ArrayList) JsonParser.parseObjectAt(resultTxt, "list", type);
		if (this.activity.hotWords != null && this.activity.hotWords.size() > 0) {
			BookSearchActivity.showHotWords(this.activity);
		}
	}
}
