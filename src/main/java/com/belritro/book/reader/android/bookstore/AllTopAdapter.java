/*
 * Shows each top-list entry as one fixed-size, single-line white text cell in an AbsListView
 * inside AllTopFragment, using the entry's "name" value. The same items list is read by
 * AllTopItemClickListener, which takes the tapped position's "id" to open that list.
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

final class AllTopAdapter extends BaseAdapter {
	final AllTopFragment fragment;
	/**
	 * Each map is one entry; this adapter reads only "name", and the click listener reads "id".
	 */
	ArrayList<HashMap<String, String>> items;

	public AllTopAdapter(AllTopFragment fragment,ArrayList items) {
		super();
		this.fragment = fragment;
		this.items = items;
	}

	@Override
	public final int getCount() {
		return this.items.size();
	}

	@Override
	public final Object getItem(final int position) {
		return this.items.get(position);
	}

	@Override
	public final long getItemId(final int position) {
		return position;
	}

	@Override
	public final View getView(final int position, final View convertView,
			final ViewGroup parent) {
		// convertView is not reused, so every call builds a fresh TextView and a fresh listener.
		TextView textView = new TextView(fragment.getActivity());
		// Scaled pixels, so the size follows the user's font scale.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
		textView.setTextColor(Color.parseColor("#ffffff"));
		textView.setBackgroundResource(R.drawable.bb_aa_cormer_drawable);
		textView.setSingleLine();
		textView.setEllipsize(TextUtils.TruncateAt.END);
		textView.setGravity(Gravity.CENTER);
		
		// Width and height come from the fragment at bind time, so they need to be set there
		// before the list first draws its cells.
		textView.setLayoutParams(new AbsListView.LayoutParams(
				this.fragment.itemWidth, this.fragment.itemHeight));
		textView.setText((this.items.get(position)).get("name"));
		
		// The listener is bound to this position, so a tap opens the entry this cell was drawn
		// for.
		textView.setOnClickListener(new AllTopItemClickListener(this, position));
		return textView;
	}
}
