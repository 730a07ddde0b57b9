/*
 * Paged, pull-to-refresh list of BookStoreZhuanJiBean entries loaded from getBoardList, 20 per
 * page. onRefresh sets page back to 1 and onLoadMore increments it. Both reload without the
 * full-screen loading view. ZhuanjiLoadCallback receives this fragment and the showLoading flag.
 * refreshList redraws the list and decides whether load-more stays available.
 */
package com.belritro.book.reader.android.bookstore;

import android.os.Bundle;
import android.view.View;

import com.belritro.book.reader.android.R;
import com.belritro.book.reader.android.api.BookApi;
import com.belritro.book.reader.android.bean.BookStoreZhuanJiBean;
import com.belritro.book.reader.android.widget.OnLoadMoreListener;
import com.belritro.book.reader.android.widget.OnRefreshListener;
import com.belritro.book.reader.android.widget.RefreshListView;

import java.util.ArrayList;

/**
 * 书店书单列表
 */
public class ZhuanjiFragment extends BookStoreBaseFragment implements
		OnLoadMoreListener, OnRefreshListener {

	RefreshListView listView;
	ZhuanjiAdapter adapter;

	int page = 1;
	int pageSize = 20;
	/**
	 * -1 means the total is not yet known. In that state refreshList keeps load-more reset.
	 */
	int totalCount = -1;

	ArrayList<BookStoreZhuanJiBean> books = new ArrayList<BookStoreZhuanJiBean>();

	@Override
	public final int getLayoutId() {
		return R.layout.book_store_book_list_layout;
	}

	@Override
	public final void initViews(View view, Bundle savedInstanceState) {

		page = 1; // a view made again (the pager drops far pages) loads from the first page
		listView = (RefreshListView) view
				.findViewById(R.id.book_store_book_listview_id);
		listView.setOnRefreshListener(this);
		listView.setOnLoadMoreListener(this);
		adapter = new ZhuanjiAdapter(this);

		loadData(true);
	}

	protected final void loadData(boolean showLoading) {
		if (showLoading) {
			showLoadingView(statusView);
		}
		BookApi.getBoardList(getActivity(), this.page, this.pageSize,
				new ZhuanjiLoadCallback(this, showLoading));
	}

	@Override
	public final void onLoadMore() {
		page++;
		loadData(false);
	}

	@Override
	public final void onRefresh() {
		page = 1;
		loadData(false);
	}

	protected final void refreshList() {
		// Page 1 rebinds the adapter and ends the pull-to-refresh. Later pages only notify the
		// adapter that the data changed.
		if (page == 1) {
			listView.bindAdapter(adapter);
			listView.onRefreshComplete();
		} else {
			adapter.notifyDataSetChanged();
		}
		// Example: with totalCount 45 and 45 books loaded, the no-data text is shown. With only 40
		// books loaded, load-more is reset so another page can be requested.
		if (totalCount != -1 && totalCount <= books.size()) {
			listView.setLoadMoreText(getResources().getString(
					R.string.app_list_no_data_text));
		} else {
			listView.resetLoadMoreText();
		}
	}
}
