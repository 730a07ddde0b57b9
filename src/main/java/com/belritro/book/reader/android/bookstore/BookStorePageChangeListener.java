/*
 * Keeps the tab strip in step with ViewPager swipes: the indicator bar slides under the tabs, the
 * tab scroll view follows past the fourth tab, and the selected page's RadioButton is checked.
 */
package com.belritro.book.reader.android.bookstore;

import android.support.v4.view.ViewPager.OnPageChangeListener;

/**
 * 页面滑动监听器
 */
final class BookStorePageChangeListener implements OnPageChangeListener {
    final BookStoreActivity activity;

    BookStorePageChangeListener(BookStoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // 光标滚动
        float targetX = activity.tabWidth * (position + positionOffset);
        float targetY = activity.tabGroup.getHeight() - activity.indicator.getHeight();
        activity.indicator.layout((int) targetX, (int) targetY, (int) (targetX + activity.tabWidth), activity.tabGroup.getHeight());
        // Tab标签跟随光标滚动
        if(targetX >= activity.tabWidth * 4)  {
            // With tabWidth 100 and page 5 half scrolled, targetX is 550 and the strip scrolls to
            // 150, keeping the indicator four tab widths from the left edge.
            activity.tabScroll.smoothScrollTo((int) (targetX - activity.tabWidth * 4), 0);
        }
    }

    @Override
    public final void onPageSelected(int position) {
        // RadioButton保持选中
        activity.tabGroup.check(position);
    }
}
