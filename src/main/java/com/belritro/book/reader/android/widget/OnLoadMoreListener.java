/*
 * RefreshListView notifies this when a scroll reaches the load-more footer.
 */
package com.belritro.book.reader.android.widget;

public interface OnLoadMoreListener {
    void onLoadMore();
}
