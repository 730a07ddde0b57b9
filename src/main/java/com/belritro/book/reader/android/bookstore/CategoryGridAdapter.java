/*
 * Grid adapter that turns a list of string maps into clickable category cells, all belonging to
 * one parent category. Each cell shows the map's "name" value and gets a CategoryItemClickListener
 * holding this adapter and its position. When clicked, that listener reads "scid" from the same
 * items list and categoryId from the adapter to open the book list. The items list must therefore
 * not change between binding and clicking.
 */
package com.belritro.book.reader.android.bookstore;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belritro.book.reader.android.R;

import java.util.ArrayList;
import java.util.HashMap;

final class CategoryGridAdapter extends BaseAdapter {
	final CategoryFragment fragment;
	/**
	 * Parent category id, sent as the "cid" extra by every cell's click listener.
	 */
	int categoryId;
	ArrayList<HashMap<String, String>> items;

	public CategoryGridAdapter(CategoryFragment fragment,
			int categoryId,
			ArrayList<HashMap<String, String>> items) {
		this.fragment = fragment;
		this.categoryId = categoryId;
		this.items = items;
	}

	@Override
	public final int getCount() {
		return this.items.size();
	}

	@Override
	public final Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused, so every call builds, styles and sizes a new TextView.
		TextView textView = new TextView(fragment.getActivity());
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0F);
		textView.setTextColor(Color.parseColor("#ffffff"));
		textView.setBackgroundResource(R.drawable.bb_aa_cormer_drawable);
		textView.setSingleLine();
		textView.setEllipsize(TextUtils.TruncateAt.END);
		textView.setGravity(Gravity.CENTER);
		// Cell size comes from the fragment's itemWidth and itemHeight, so both must be set before
		// the grid binds its cells.
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
				fragment.itemWidth,
				fragment.itemHeight);
		textView.setLayoutParams(layoutParams);
		textView.setText(this.items.get(position).get("name"));
		textView.setOnClickListener(new CategoryItemClickListener(this,
				position));
		return textView;
	}
}
