/*
 * Moves BookStoreActivity's ViewPager to the page matching the checked tab, animating the swipe.
 */
package com.belritro.book.reader.android.bookstore;

import android.widget.RadioGroup;

final class BookStoreCheckListener implements
		RadioGroup.OnCheckedChangeListener {
	final BookStoreActivity activity;

	BookStoreCheckListener(final BookStoreActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(final RadioGroup group, final int checkedId) {
		// checkedId is used as a child index, so an id with no child at that index is ignored.
		if (this.activity.tabGroup.getChildAt(checkedId) != null) {
			this.activity.viewPager.setCurrentItem(checkedId, true);
		}
	}
}
