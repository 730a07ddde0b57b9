package com.belritro.book.reader.android.bookstore;

import com.belritro.book.reader.android.R;
import com.belritro.book.reader.android.api.JsonParser;
import com.belritro.book.reader.android.api.ResultCallback;
import com.belritro.book.reader.android.bean.CommentListItemBean;

import java.util.ArrayList;

/**
 * Loads one page of comments. showLoading=true routes results and errors to the activity's
 * full-screen state.
 */
final class CommentLoadCallback implements ResultCallback {
	final BookCommentActivity activity;
	private final boolean showLoading;

	CommentLoadCallback(final BookCommentActivity activity,
			final boolean showLoading) {
		super();
		this.activity = activity;
		this.showLoading = showLoading;
	}

	@Override
	public final void onFailure() {
		if (this.showLoading) {
			this.activity.showReloadLayout(new CommentRetryClickListener(this));
		} else {
			if (this.activity.page == 1) {
				this.activity.listView.onRefreshComplete();
			} else {
				this.activity.page--; // the next load-more asks the failed page again
				this.activity.listView.resetLoadMoreText();
			}
		}
	}

	@Override
	public final void onSuccess(final String resultTxt) {
		// total is 0 when "total" is absent.
		this.activity.total = JsonParser.parseInt(resultTxt, "total", 0);
		ArrayList bookComments = (ArrayList) JsonParser.parseObjectAt(resultTxt, "cmntlist",
				new CommentListTypeToken(this).getType());
		if (this.activity.page == 1) {
			// The first page swaps in a new list rather than clearing the old one, so the adapter
			// must read activity.comments on each call.
			this.activity.comments = new ArrayList<CommentListItemBean>();
		}
		if (bookComments != null && bookComments.size() > 0) {
			this.activity.comments.addAll(bookComments);

			BookCommentActivity.showComments(this.activity);
			if (this.showLoading) {
				this.activity.showContentLayout();
			}
		} else {
			if (this.activity.page == 1) {
				// shows the emptied list and ends a pull-to-refresh
				BookCommentActivity.showComments(this.activity);
			}
			// An empty result of a full-screen load shows a message. On a later page it marks the list as
			// exhausted.
			if (this.showLoading) {
				this.activity.showEmptyLayout("还没有任何评论");
			} else {
				this.activity.listView.setLoadMoreText(this.activity.getResources()
						.getString(R.string.app_list_no_data_text));
			}
		}
	}
}
