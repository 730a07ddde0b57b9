/*
 * Sets up the comment count text on BookStoreBookDetailActivity. On success it stores "total" as
 * commentCount, or 0 if it is absent, and parses "cmntlist" into comments. Only a non-empty list
 * makes the text visible, shows the count and lets a click open the comment screen through
 * CommentsOpenListener. A failed request or a null or empty list hides the text, whatever "total"
 * says.
 */
package com.belritro.book.reader.android.bookstore;

import android.view.View;

import com.belritro.book.reader.android.api.JsonParser;
import com.belritro.book.reader.android.api.ResultCallback;
import com.belritro.book.reader.android.bean.CommentListItemBean;

import java.lang.reflect.Type;
import java.util.ArrayList;

final class CommentCountCallback implements ResultCallback {
	final BookStoreBookDetailActivity activity;

	CommentCountCallback(BookStoreBookDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFailure() {
		activity.commentCountText.setVisibility(View.GONE);
	}

	@Override
	public final void onSuccess(String result) {
		activity.commentCount = JsonParser.parseInt(result, "total", 0);

		Type type = new CommentTypeToken(this).getType();

		activity.comments = (ArrayList<CommentListItemBean>) JsonParser
				.parseObjectAt(result, "cmntlist", type);

		if (activity.comments != null && activity.comments.size() > 0) {
			activity.commentCountText.setVisibility(View.VISIBLE);
			activity.commentCountText.setText("共" + activity.commentCount + "条评论");
			activity.commentCountText.setOnClickListener(new CommentsOpenListener(this));
		} else {
			activity.commentCountText.setVisibility(View.GONE);
		}

	}
}
