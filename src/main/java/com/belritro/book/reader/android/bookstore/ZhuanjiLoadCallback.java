/*
 * Handles the reply for one page of ZhuanjiFragment's list, parsing "total" into totalCount and
 * the "boardlist" array into the fragment's books. The showLoading flag set at construction
 * decides where results and errors go. When true they go to the full-screen statusView; when false
 * they go to the pull-to-refresh list and its footer. The fragment's page decides whether books is
 * replaced (page 1) or appended to.
 */
package com.belritro.book.reader.android.bookstore;

import com.belritro.book.reader.android.R;
import com.belritro.book.reader.android.api.JsonParser;
import com.belritro.book.reader.android.api.ResultCallback;

import java.util.ArrayList;

final class ZhuanjiLoadCallback implements ResultCallback {
	/**
	 * ZhuanjiRetryClickListener reloads with true, so a retried full-screen load reports back to
	 * the full-screen view again.
	 */
	private final boolean showLoading;
	final ZhuanjiFragment fragment;

	ZhuanjiLoadCallback(final ZhuanjiFragment fragment,
			final boolean showLoading) {
		super();
		this.fragment = fragment;
		this.showLoading = showLoading;
	}

	@Override
	public final void onFailure() {
		// A failed full-screen load offers a retry button; otherwise the list reports a first-page or a
		// load-more failure.
		if (this.showLoading) {
			ZhuanjiFragment.showErrorView(this.fragment.statusView,
					new ZhuanjiRetryClickListener(this));
		} else {
			if (this.fragment.page == 1) {
				this.fragment.listView.onRefreshComplete();
			} else {
				this.fragment.page--; // the next load-more asks the failed page again
				this.fragment.listView.resetLoadMoreText();
			}
		}
	}

	@Override
	public final void onSuccess(final String resultTxt) {
		// totalCount becomes -1 when the reply has no "total"; the hot and new book callbacks read
		// "count" instead.
		this.fragment.totalCount = JsonParser.parseInt(resultTxt, "total", -1);
		ArrayList bookStoreZhuanJiBeans = (ArrayList) JsonParser.parseObjectAt(resultTxt, "boardlist",
				new ZhuanjiListTypeToken(this).getType());
		// Cleared before the result is checked, so an empty page-1 reply leaves no stale rows
		// behind.
		if (this.fragment.page == 1) {
			this.fragment.books.clear();
		}
		// For example, with 10 rows shown, a page-2 reply of 10 entries makes 20 and redraws,
		// while an empty page-2 reply leaves the 10 and sets the no-more-data footer.
		if (bookStoreZhuanJiBeans != null && bookStoreZhuanJiBeans.size() > 0) {
			this.fragment.books.addAll(bookStoreZhuanJiBeans);

			this.fragment.refreshList();
			// Only a full-screen load hides the loading view; a refresh or load-more never showed
			// it.
			if (this.showLoading) {
				ZhuanjiFragment.hideLoadingView(this.fragment.statusView);
			}
		} else {
			if (this.fragment.page == 1) {
				this.fragment.refreshList(); // shows the emptied list and ends a pull-to-refresh
			}
			if (this.showLoading) {
				ZhuanjiFragment.showMessage(this.fragment.statusView, "没有任何数据");
			} else {
				this.fragment.listView.setLoadMoreText(this.fragment
						.getResources().getString(R.string.app_list_no_data_text));
			}
		}
	}
}
