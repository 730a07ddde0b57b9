package com.belritro.book.reader.android.bookstore;

import com.belritro.book.reader.android.R;
import com.belritro.book.reader.android.api.JsonParser;
import com.belritro.book.reader.android.api.ResultCallback;
import com.belritro.book.reader.android.bean.BookStoreBookInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;

final class BookListCallback implements ResultCallback {
	final BookStoreBookListActivity activity;
	/**
	 * When showLoading is true, the full-screen status views are used. When false, the call is a
	 * pull-to-refresh or load-more, and only the list's own indicators change.
	 */
	boolean showLoading;

	public BookListCallback(BookStoreBookListActivity activity, boolean showLoading) {
		this.activity = activity;
		this.showLoading = showLoading;
	}

	@Override
	public final void onFailure() {
		if (showLoading) {
			activity.showReloadLayout(new ReloadClickListener(this));
		} else {
			if (activity.page == 1) {
				activity.listView.onRefreshComplete();
			} else {
				activity.page--; // the next load-more asks the failed page again
				activity.listView.resetLoadMoreText();
			}
		}
	}

	@Override
	public final void onSuccess(String result) {
		String countKey = "count";
		// Type 6 responses name their fields differently: "bookcount" and "matches" instead of
		// "count" and "booklist".
		if (activity.listType == 6) {
			countKey = "bookcount";
		}
		// A missing count leaves totalCount at -1.
		activity.totalCount = JsonParser.parseInt(result, countKey, -1);

		Type type = new BookListTypeToken(this).getType();
		ArrayList<BookStoreBookInfo> books = (ArrayList<BookStoreBookInfo>) JsonParser
				.parseObjectAt(result, activity.listType == 6 ? "matches"
						: "booklist", type);

		// Page 1 replaces the list rather than appending to it, so a refresh does not duplicate
		// rows.
		if (activity.page == 1) {
			activity.bookList.clear();
		}

		if (books != null && books.size() > 0) {
			activity.bookList.addAll(books);
			activity.refreshList();

			if (showLoading)
				activity.showContentLayout();
		} else {
			if (activity.page == 1) {
				activity.refreshList(); // shows the emptied list and ends a pull-to-refresh
			}
			if (showLoading) {
				activity.showEmptyLayout("没有任何数据");
			} else {
				// An empty page during paging is treated as the end of the data.
				activity.listView.setLoadMoreText(activity.getResources().getString(
						R.string.app_list_no_data_text));
			}
		}
	}
}
