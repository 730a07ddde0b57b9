/*
 * Supplies list fragments with one shared books list, a layout and pull-to-refresh and load-more
 * handling. Refresh and load-more set page and call the subclass's loadData(false), and
 * refreshList then binds or notifies the adapter.
 */
package com.belritro.book.reader.android.bookstore;

import android.os.Bundle;
import android.view.View;

import com.belritro.book.reader.android.R;
import com.belritro.book.reader.android.bean.BookStoreBookInfo;
import com.belritro.book.reader.android.bookstore.adapter.BookStoreListAdapter;
import com.belritro.book.reader.android.widget.OnLoadMoreListener;
import com.belritro.book.reader.android.widget.OnRefreshListener;
import com.belritro.book.reader.android.widget.RefreshListView;

import java.util.ArrayList;

/**
 * Shared paging state for store list fragments; subclasses decide what loadData requests for page
 * and pageSize. totalCount -1 means unknown.
 */
public abstract class BookStoreBookListBaseFragment extends BookStoreBaseFragment implements OnLoadMoreListener,
		OnRefreshListener {
	int page = 1;
	int pageSize = 20;
	int totalCount = -1;
	RefreshListView listView;
	ArrayList<BookStoreBookInfo> books = new ArrayList<BookStoreBookInfo>();
	BookStoreListAdapter adapter;

	// 加载数据
	protected abstract void loadData(boolean isInit);

	@Override
	public final int getLayoutId() {
		return R.layout.book_store_book_list_layout;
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

	@Override
	public void initViews(View view, Bundle savedInstanceState) {
		page = 1; // a view made again (the pager drops far pages) loads from the first page
		listView = (RefreshListView) view.findViewById(R.id.book_store_book_listview_id);
		listView.setOnRefreshListener(this);
		listView.setOnLoadMoreListener(this);
		// The adapter wraps the same books list, so changes to books show once refreshList runs.
		adapter = new BookStoreListAdapter(this.getActivity(), books);
	}

	protected final void refreshList() {
		if (page == 1) {
			listView.bindAdapter(adapter);
			listView.onRefreshComplete();
		} else {
			adapter.notifyDataSetChanged();
		}
		// The end text shows only when totalCount is known and reached; for example, 40 books
		// loaded with totalCount 40.
		if (totalCount != -1 && totalCount <= books.size()) {
			listView.setLoadMoreText(this.getResources().getString(R.string.app_list_no_data_text));
		} else {
			listView.resetLoadMoreText();
		}
	}

}
