/*
 * Paged list fragment filled by getHotNetnovel. initViews loads with the full-screen loading view.
 * loadData asks for the base class's current page and pageSize and passes showLoading on to
 * HotBookLoadCallback.
 */
package com.belritro.book.reader.android.bookstore;

import android.os.Bundle;
import android.view.View;

import com.belritro.book.reader.android.api.BookApi;

/**
 * 全站热门榜
 */
public class HotBookFragment extends BookStoreBookListBaseFragment {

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
		BookApi.getHotNetnovel(getActivity(), this.page, this.pageSize,
				new HotBookLoadCallback(this, showLoading));
	}

}
