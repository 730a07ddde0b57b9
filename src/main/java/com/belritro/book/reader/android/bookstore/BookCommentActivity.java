/*
 * Shows one book's comments in a pull-to-refresh list that is filled 20 at a time. bookId comes
 * from the "bookid" extra, defaulting to 0. Each load sends the current page to BookApi with a
 * CommentLoadCallback. The page number decides whether showComments rebinds the adapter or only
 * notifies it.
 */
package com.belritro.book.reader.android.bookstore;

import android.os.Bundle;

import com.belritro.book.reader.android.R;
import com.belritro.book.reader.android.api.BookApi;
import com.belritro.book.reader.android.app.TempletActivity;
import com.belritro.book.reader.android.bean.CommentListItemBean;
import com.belritro.book.reader.android.widget.OnLoadMoreListener;
import com.belritro.book.reader.android.widget.OnRefreshListener;
import com.belritro.book.reader.android.widget.RefreshListView;

import java.util.ArrayList;

public class BookCommentActivity extends TempletActivity implements OnLoadMoreListener, OnRefreshListener{
	ArrayList<CommentListItemBean> comments;
	CommentAdapter adapter = new CommentAdapter(BookCommentActivity.this);
	int bookId;
	int page = 1;//加载数据页数
	int pageSize = 20;//每页20条记录
	int total = -1;//评论总数
	RefreshListView listView;

	/**
	 * Page 1 means a first load or a refresh, so the adapter is bound again and the refresh
	 * spinner stops; later pages only append.
	 */
	static void showComments(BookCommentActivity activity) {
		if (activity.page == 1) {
			activity.listView.bindAdapter(activity.adapter);
			activity.listView.onRefreshComplete();
		} else {
			activity.adapter.notifyDataSetChanged();
		}
		// 已加载全部评论时显示没有更多数据
		if (activity.total != -1 && activity.total <= activity.comments.size()) {
			activity.listView.setLoadMoreText(activity.getResources().getString(R.string.app_list_no_data_text));
		} else {
			activity.listView.resetLoadMoreText();
		}
	}

	static void reloadComments(BookCommentActivity activity) {
		activity.loadComments(true);
	}

	@Override
	public final void onRefresh() {
		// The page is reset before loading, and no loading layout is shown because the list shows
		// its own refresh state.
		page = 1;
		loadComments(false);
	}
	
	@Override
	public final void onLoadMore() {
		// The page is incremented before the request, so it asks for the next page.
		page++;
		loadComments(false);
	}
	
	private void loadComments(boolean showLoadingLayout){
		// The same flag goes to the callback so it can tell how the load was started.
		if(showLoadingLayout){
			showLoadingLayout();
		}
		BookApi.getCommentByBookId(BookCommentActivity.this, page, pageSize, bookId, new CommentLoadCallback(BookCommentActivity.this, showLoadingLayout));
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bookId = getIntent().getIntExtra("bookid", 0);
		setContentView(R.layout.comment_list_layout);
		listView = (RefreshListView) findViewById(R.id.comment_list_content_id);
		listView.setOnRefreshListener(this);
		listView.setOnLoadMoreListener(this);
		loadComments(true);
	}
}
