/*
 * Holds one row's cover, name and description views so ZhuanjiAdapter can rebind a recycled row
 * without searching its view tree.
 */
package com.belritro.book.reader.android.bookstore;

import android.widget.ImageView;
import android.widget.TextView;

final class ZhuanjiViewHolder {
	final ZhuanjiAdapter adapter;
	ImageView cover;
	TextView name;
	TextView descr;

	ZhuanjiViewHolder(final ZhuanjiAdapter adapter) {
		super();
		this.adapter = adapter;
	}
}
