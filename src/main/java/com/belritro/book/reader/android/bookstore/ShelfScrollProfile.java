/*
 * Tells DragSortListView how fast to scroll while a dragged item is held near the list edge.
 */
package com.belritro.book.reader.android.bookstore;

import com.mobeta.android.dslv.DragSortListView.DragScrollProfile;

final class ShelfScrollProfile implements DragScrollProfile {
	final NetBookShelfActivity activity;

	ShelfScrollProfile(final NetBookShelfActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final float getSpeed(final float ratio, final long duration) {
		// Scroll very fast near the edge, otherwise proportionally
		if (ratio > 0.8f) {
			// Item count divided by 0.001: 20 books give 20000, far above the proportional range,
			// and an empty shelf gives 0.
			return this.activity.adapter.getCount() / 0.001f;
		} else {
			// Grows linearly with ratio, reaching 8 at 0.8.
			return 10.0f * ratio;
		}
	}
}
