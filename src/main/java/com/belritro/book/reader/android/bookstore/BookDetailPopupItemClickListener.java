package com.belritro.book.reader.android.bookstore;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

/**
 * 下载列表显示每项监听器
 */
final class BookDetailPopupItemClickListener implements AdapterView.OnItemClickListener {
    final BookStoreBookDetailActivity activity;
    private final PopupWindow window;

    BookDetailPopupItemClickListener(BookStoreBookDetailActivity activity, PopupWindow window) {
        this.activity = activity;
        this.window = window;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The adapter's item id, not the position, indexes downloadUrlList, so ids must match list
        // indices. The selection is applied before the popup closes.
        BookStoreBookDetailActivity.startDownload(activity, activity.downloadUrlList.get((int) id));
        window.dismiss();
    }
}
