/*
 * Feeds BookStoreActivity's ViewPager from a fragment list handed in by the caller, taking both
 * the page count and each page from that list.
 */
package com.belritro.book.reader.android.bookstore;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

final class BookStorePagerAdapter extends FragmentPagerAdapter {
	final BookStoreActivity activity;
	FragmentManager fragmentManager;
	private ArrayList<Fragment> fragments;

	public BookStorePagerAdapter(BookStoreActivity activity,
			FragmentManager fm, ArrayList fragments) {
		super(fm);
		this.activity = activity;
		this.fragmentManager = fm;
		// The list is stored by reference, not copied, so the pager sees caller changes only after
		// notifyDataSetChanged.
		this.fragments = fragments;
	}

	@Override
	public final int getCount() {
		return this.fragments.size();
	}

	@Override
	public final Fragment getItem(final int position) {
		return this.fragments.get(position);
	}

	@Override
	public final int getItemPosition(Object object) {
		// The default keeps each page at its position, so a data change does not recreate
		// fragments already placed.
		return super.getItemPosition(object);
	}

}
