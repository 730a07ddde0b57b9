/*
 * Draws a list with a rounded background and, on each touch-down, swaps the selector to match the
 * touched row's position so the pressed highlight follows the rounded corners.
 */
package com.belritro.book.reader.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belritro.book.reader.android.R;

public class CornerListView extends ListView {
	public CornerListView(Context context) {
		this(context, null);
	}

	public CornerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setBackgroundResource(R.drawable.corner_list_bg);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			int x = (int) ev.getX();
			int y = (int) ev.getY();
			int itemnum = pointToPosition(x, y);
			if (itemnum == AdapterView.INVALID_POSITION)
				break;
			// In a one-row list, position 0 is both first and last, so it gets the single-item
			// shape; otherwise first, last and middle rows each get their own shape.
			if (itemnum == 0) {
				if (itemnum == (getAdapter().getCount() - 1))
					setSelector(R.drawable.corner_list_single_item);
				else
					setSelector(R.drawable.corner_list_first_item);
			} else {
				if (itemnum == (getAdapter().getCount() - 1))
					setSelector(R.drawable.corner_list_last_item);
				else
					setSelector(R.drawable.corner_list_item);
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

}
