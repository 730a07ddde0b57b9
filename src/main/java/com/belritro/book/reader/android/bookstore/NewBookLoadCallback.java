package com.belritro.book.reader.android.bookstore;

import com.belritro.book.reader.android.R;
import com.belritro.book.reader.android.api.JsonParser;
import com.belritro.book.reader.android.api.ResultCallback;

import java.util.ArrayList;

/**
 * Loads one page of new books into NewBookFragment. showLoading=true routes results and errors to
 * the full-screen loading view; false routes them to the list footer.
 */
final class NewBookLoadCallback implements ResultCallback {
	private final boolean showLoading;
	final NewBookFragment fragment;

	NewBookLoadCallback(final NewBookFragment fragment,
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
			NewBookFragment.showErrorView(this.fragment.statusView,
					new NewBookRetryClickListener(this));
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
		// totalCount is -1 when "count" is absent.
		this.fragment.totalCount = JsonParser.parseInt(resultTxt, "count", -1);
		ArrayList bookStoreBookInfos = (ArrayList) JsonParser.parseObjectAt(resultTxt, "booklist",
				new NewBookListTypeToken(this).getType());
		// The first page replaces the list. Clearing happens before the emptiness check, so an
		// empty first page leaves no books.
		if (this.fragment.page == 1) {
			this.fragment.books.clear();
		}
		if (bookStoreBookInfos != null && bookStoreBookInfos.size() > 0) {
			this.fragment.books.addAll(bookStoreBookInfos);

			this.fragment.refreshList();
			if (this.showLoading) {
				NewBookFragment.hideLoadingView(this.fragment.statusView);
			}
		} else {
			if (this.fragment.page == 1) {
				this.fragment.refreshList(); // shows the emptied list and ends a pull-to-refresh
			}
			if (this.showLoading) {
				NewBookFragment.showMessage(this.fragment.statusView,
						"没有任何数据");
			} else {
				this.fragment.listView.setLoadMoreText(this.fragment
						.getResources().getString(R.string.app_list_no_data_text));
			}
		}
	}
}
