/*
 * Binds ZhuanjiFragment's books to rows showing a thumbnail from a fixed image host, the name and
 * the intro, and makes each row open that entry's book list. A ZhuanjiViewHolder kept in the
 * view's tag caches the three child views. This way findViewById runs only when a row is first
 * inflated, and recycled rows are rebound through the holder.
 */
package com.belritro.book.reader.android.bookstore;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belritro.book.reader.android.R;
import com.belritro.book.reader.android.image.ImageLoader;

final class ZhuanjiAdapter extends BaseAdapter {
	final ZhuanjiFragment fragment;

	ZhuanjiAdapter(final ZhuanjiFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public final int getCount() {
		return this.fragment.books.size();
	}

	@Override
	public final Object getItem(final int position) {
		return this.fragment.books.get(position);
	}

	@Override
	public final long getItemId(final int position) {
		return position;
	}

	@Override
	public final View getView(final int position, final View convertView,
			final ViewGroup parent) {
		View view = convertView;
		ZhuanjiViewHolder viewHolder;
		// convertView is null only for a fresh row; a recycled row already carries its holder in
		// the tag.
		if (view == null) {
			viewHolder = new ZhuanjiViewHolder(this);
			view = LayoutInflater.from(this.fragment.getActivity())
					.inflate(R.layout.book_store_zhuanji_list_item_layout, null);
			viewHolder.cover = (ImageView) view
					.findViewById(R.id.book_store_zhuanji_list_item_book_cover);
			viewHolder.name = (TextView) view
					.findViewById(R.id.book_store_zhuanji_list_item_book_name);
			viewHolder.descr = (TextView) view
					.findViewById(R.id.book_store_zhuanji_list_item_book_descr);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ZhuanjiViewHolder) view.getTag();
		}

		// The URL is the fixed prefix plus the entry's thumb value, and the image is requested on
		// every bind, including recycled rows.
		ImageLoader.displayImage(
				viewHolder.cover,
				"http://static.example/img/r/"
						+ this.fragment.books
								.get(position).thumb);
		viewHolder.name.setText(this.fragment.books.get(position).name);
		viewHolder.descr.setText(this.fragment.books.get(position).intro);
		// A new listener replaces the previous one on each bind, so a recycled row opens the
		// position it now shows, not the one it was inflated for.
		view.setOnClickListener(new ZhuanjiItemClickListener(this,
				position));
		return view;
	}
}
