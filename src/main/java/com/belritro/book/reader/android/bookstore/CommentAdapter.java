/*
 * Binds BookCommentActivity's comments into rows showing user, content, time and source. Count and
 * rows are read live from activity.comments. CommentLoadCallback replaces that list on page 1 and
 * appends to it on later pages, then calls showComments, so the list is redrawn after each change.
 */
package com.belritro.book.reader.android.bookstore;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belritro.book.reader.android.R;

final class CommentAdapter extends BaseAdapter {
	final BookCommentActivity activity;

	CommentAdapter(final BookCommentActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final int getCount() {
		return this.activity.comments.size();
	}

	@Override
	public final Object getItem(final int position) {
		return this.activity.comments.get(position);
	}

	@Override
	public final long getItemId(final int position) {
		return position;
	}

	@Override
	public final View getView(final int position, final View convertView,
			final ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// Rows are inflated without a parent only when none can be recycled, but the four
			// child lookups below still run on every bind.
			view = this.activity.getLayoutInflater().inflate(
					R.layout.comment_list_item_layout, null);
		}
		TextView username = (TextView) view
				.findViewById(R.id.comment_list_item_username);
		TextView content = (TextView) view
				.findViewById(R.id.comment_list_item_content);
		TextView time = (TextView) view
				.findViewById(R.id.comment_list_item_time);
		TextView from = (TextView) view
				.findViewById(R.id.comment_list_item_from);
		username.setText(this.activity.comments.get(position).user);
		content.setText(this.activity.comments.get(position).content);
		// Time and source each get a fixed label prefix; the user and content fields are shown as
		// they are.
		time.setText("时间："
				+ this.activity.comments.get(position).time);
		from.setText("来自："
				+ this.activity.comments.get(position).source);
		return view;
	}
}
