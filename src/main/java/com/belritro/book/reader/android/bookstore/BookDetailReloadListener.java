/*
 * Click handler for the reload layout shown after a failed detail request; it restarts loading
 * through the callback's activity.
 */
package com.belritro.book.reader.android.bookstore;

import android.view.View;

final class BookDetailReloadListener implements View.OnClickListener {
    final BookDetailLoadCallback listener;

    BookDetailReloadListener(BookDetailLoadCallback listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(View v) {
        listener.activity.loadBookDetail();
    }
}
