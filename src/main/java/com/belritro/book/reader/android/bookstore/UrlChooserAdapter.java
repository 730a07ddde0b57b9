package com.belritro.book.reader.android.bookstore;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.belritro.book.reader.android.R;

import java.util.List;
import java.util.Map;

final class UrlChooserAdapter extends SimpleAdapter {
	final BookStoreBookDetailActivity activity;

	UrlChooserAdapter(BookStoreBookDetailActivity activity, Context context,
			List<? extends Map<String, ?>> data, String[] from, int[] to) {
		super(context, data, R.layout.choose_url_item, from, to);
		this.activity = activity;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);

		// Labels are numbered from 1. The text comes from activity.downloadUrlList, not from the adapter's
		// data, so both lists must stay in the same order and length.
		TextView addressView = (TextView) view
				.findViewById(R.id.choose_url_item_address);
		addressView.setText("地址"
				+ (position + 1)
				+ ": "
				+ activity.downloadUrlList.get(position)
						.get("format"));

		return view;
	}
}
