/*
 * Shows NetBookShelfActivity's books as shelf rows with a cover bitmap, name and description. Rows
 * are read live from activity.books. ShelfLoadTask fills that list before ShelfLoadUiTask attaches
 * this adapter. ShelfDropListener and ShelfRemoveListener reorder or shrink it and then call
 * notifyDataSetChanged.
 */
package com.belritro.book.reader.android.bookstore;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belritro.book.reader.android.R;
import com.belritro.book.reader.android.image.ImageLoader;

final class ShelfAdapter extends BaseAdapter {
	final NetBookShelfActivity activity;

	ShelfAdapter(final NetBookShelfActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final int getCount() {
		return this.activity.books.size();
	}

	@Override
	public final Object getItem(final int position) {
		return this.activity.books.get(position);
	}

	@Override
	public final long getItemId(final int position) {
		return position;
	}

	@Override
	public final View getView(final int position, final View convertView,
			final ViewGroup parent) {
		View view = convertView;
		// A fresh row is inflated only when no recycled view is offered; the child lookups below
		// still run on every bind.
		if (view == null) {
			view = this.activity.getLayoutInflater().inflate(
					R.layout.net_book_shelf_item, null);
		}
		ImageView bookCover = (ImageView) view
				.findViewById(R.id.net_book_shelf_item_book_cover);
		TextView bookName = (TextView) view
				.findViewById(R.id.net_book_shelf_item_book_name);
		TextView bookDescr = (TextView) view
				.findViewById(R.id.net_book_shelf_item_book_descr);
		// The cover is decoded from the stored local path by a direct ImageLoader.loadBitmap call
		// on every bind, including when a recycled row is shown again.
		bookCover.setImageBitmap(ImageLoader.loadBitmap(
				this.activity.getApplicationContext(),
				this.activity.books
						.get(position).bookCoverPath));
		// Name and description are read from the same position as the cover, so all three stay in
		// step with books.
		bookName.setText(this.activity.books
				.get(position).bookName);
		bookDescr.setText(this.activity.books
				.get(position).bookDescr);
		return view;
	}
}
