/*
 * Receives the book detail response for BookStoreBookDetailActivity and stores the parsed bean in
 * its bookDetail field, then fills and reveals the content; a failed request or a null parse shows
 * the reload layout instead.
 */
package com.belritro.book.reader.android.bookstore;

import com.belritro.book.reader.android.api.JsonParser;
import com.belritro.book.reader.android.api.ResultCallback;
import com.belritro.book.reader.android.bean.BookStoreBookDetailBean;

/**
 * 书籍详细内容加载监听器
 */
final class BookDetailLoadCallback implements ResultCallback {
    final BookStoreBookDetailActivity activity;

    BookDetailLoadCallback(BookStoreBookDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure() {
        activity.showReloadLayout(new BookDetailReloadListener(this));
    }

    @Override
    public final void onSuccess(String response) {
        activity.bookDetail = (BookStoreBookDetailBean) JsonParser.parseObject(response, BookStoreBookDetailBean.class);
        // bookDetail must be set before showBookDetail fills the views and showContentLayout
        // runs.
        if (activity.bookDetail != null) {
            BookStoreBookDetailActivity.showBookDetail(activity);
            activity.showContentLayout();
        } else {
            // A null parse result lands here; the retry listener, like the reload one, just calls
            // loadBookDetail again.
            activity.showReloadLayout(new BookDetailRetryListener(this));
        }
    }
}
