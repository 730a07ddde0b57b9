/*
 * Paged list fragment filled by getNewBookList. initViews loads with the full-screen loading view.
 * loadData requests the base class's current page and pageSize and passes showLoading on to
 * NewBookLoadCallback.
 */
package com.belritro.book.reader.android.bookstore;

import android.os.Bundle;
import android.view.View;

import com.belritro.book.reader.android.api.BookApi;

/**
 * 新品上架
 */
public class NewBookFragment extends BookStoreBookListBaseFragment {

	@Override
	public final void initViews(View view, Bundle savedInstanceState) {
		super.initViews(view, savedInstanceState);
		loadData(true);
	}

	@Override
	protected final void loadData(boolean showLoading) {
		if (showLoading) {
			showLoadingView(statusView);
		}
		BookApi.getNewBookList(getActivity(), this.page, this.pageSize,
				new NewBookLoadCallback(this, showLoading));
	}

}
