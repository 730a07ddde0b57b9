/*
 * RefreshListView notifies this when a pull past the header height is released.
 */
package com.belritro.book.reader.android.widget;

public interface OnRefreshListener {
    void onRefresh();
}
