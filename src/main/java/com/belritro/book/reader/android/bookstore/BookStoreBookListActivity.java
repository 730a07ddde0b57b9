/*
 * Lists store books of one kind, chosen by the intent's type extra, with pull-to-refresh and
 * load-more paging. onCreate reads the type, id, cid and q extras, builds the adapter over
 * bookList and calls loadBooks(true). onRefresh resets page to 1 and onLoadMore advances it, and
 * both then call loadBooks(false). refreshList uses page to choose between binding the adapter
 * again and notifying it, and uses totalCount to decide whether more books can load.
 */
package com.belritro.book.reader.android.bookstore;

import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.belritro.book.reader.android.R;
import com.belritro.book.reader.android.api.BookApi;
import com.belritro.book.reader.android.app.BookShelfActivity;
import com.belritro.book.reader.android.app.TempletActivity;
import com.belritro.book.reader.android.bean.BookStoreBookInfo;
import com.belritro.book.reader.android.bookstore.adapter.BookStoreListAdapter;
import com.belritro.book.reader.android.widget.OnLoadMoreListener;
import com.belritro.book.reader.android.widget.OnRefreshListener;
import com.belritro.book.reader.android.widget.RefreshListView;

import java.util.ArrayList;

public class BookStoreBookListActivity extends TempletActivity implements OnLoadMoreListener, OnRefreshListener {
	int listType = 0;// 数据请求类型，根据此进行分类响应
	int listId, categoryId;
	int page = 1;
	int pageSize = 20;
	/**
	 * -1 means the total is not known yet; while it stays -1, refreshList never shows the
	 * end-of-list text.
	 */
	int totalCount = -1;
	RefreshListView listView;
	ArrayList<BookStoreBookInfo> bookList = new ArrayList<BookStoreBookInfo>();
	BookStoreListAdapter adapter;
	String query;

	protected final void loadBooks(boolean isInit) {
		// Only the first load shows the loading layout; refresh and load-more do not.
		if (isInit)
			showLoadingLayout();
		BookListCallback callback = new BookListCallback(this, isInit);
		// Types 1 to 6 each pick one request, and any other value, including the default 0, sends
		// none. Types 1 and 4 use listId, 5 uses categoryId and listId, and 6 uses query.
		if (listType == 1) {
			// 请求榜单书籍
			BookApi.getBoardById(this, page, pageSize, listId, callback);
		} else if (listType == 2) {
			BookApi.getHotNetnovel(this, page, pageSize, callback);
		} else if (listType == 3) {
			BookApi.getUpdateNetnovel(this, page, pageSize, callback);
		} else if (listType == 4) {
			BookApi.getTopInfoById(this, listId, page, pageSize, callback);
		} else if (listType == 5) {
			// 二级列表
			BookApi.getBookListOfSecondCategory(this, page, pageSize, categoryId, listId, callback);
		} else if (listType == 6) {
			// 书籍搜索列表
			BookApi.getSearchResult(query, page, pageSize, callback);
		}

	}

	@Override
	public final void onLoadMore() {
		// page is advanced before the request, so loadBooks asks for the next page.
		page++;
		loadBooks(false);
	}

	@Override
	public final void onRefresh() {
		page = 1;
		loadBooks(false);
	}

	protected final void refreshList() {
		// Page 1 means a first load or a refresh, so the adapter is bound again and the refresh
		// header is closed; later pages only notify the adapter.
		if (page == 1) {
			listView.bindAdapter(adapter);
			listView.onRefreshComplete();
		} else {
			adapter.notifyDataSetChanged();
		}
		// With totalCount 45, the end text appears once bookList holds 45 or more books; before
		// that, the load-more text is reset.
		if (totalCount != -1 && totalCount <= bookList.size()) {
			listView.setLoadMoreText(this.getResources().getString(R.string.app_list_no_data_text));
		} else {
			listView.resetLoadMoreText();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		categoryId = this.getIntent().getIntExtra("cid", 0);
		listId = this.getIntent().getIntExtra("id", 0);
		listType = this.getIntent().getIntExtra("type", 0);
		// q is read here but only used by type 6.
		query = this.getIntent().getStringExtra("q");
		// 设置布局
		this.setContentView(R.layout.book_store_book_list_layout);
		// 设置listview
		listView = (RefreshListView) this.findViewById(R.id.book_store_book_listview_id);
		listView.setOnRefreshListener(this);
		listView.setOnLoadMoreListener(this);
		// The adapter is given bookList, the same list the paging fills.
		adapter = new BookStoreListAdapter(this, bookList);
		// 加载数据
		loadBooks(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// add()方法的四个参数，依次是：
		// 1、组别，如果不分组的话就写Menu.NONE,
		// 2、Id，这个很重要，Android根据这个Id来确定不同的菜单
		// 3、顺序，哪个菜单现在在前面由这个参数的大小决定
		// 4、文本，菜单的显示文本
		MenuItem item = menu.add(0, 0, 0, "书架");
		MenuItem searchItem = menu.add(0, 1, 1, "搜索");
		item.setIcon(R.drawable.menu_bookshelf_icon);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		searchItem.setIcon(R.drawable.search_icon);
		searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == 0) {
			// 跳转到书架
			Intent intent = new Intent(this, BookShelfActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			this.startActivity(intent);
			this.finish();
			this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		} else if (item.getItemId() == 1) {
			// 打开搜索页面
			this.startActivity(new Intent(this, BookSearchActivity.class));
			this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
		return super.onOptionsItemSelected(item);
	}

}
