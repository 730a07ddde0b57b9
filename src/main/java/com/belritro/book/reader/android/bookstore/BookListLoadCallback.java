/*
 * Receives the recommended books response for the detail screen, parses it into the activity's
 * bookListByBook and shows the recommendations; a failed request hides the recommendation section.
 */
package com.belritro.book.reader.android.bookstore;

import android.view.View;

import com.belritro.book.reader.android.api.ResultCallback;
import com.belritro.book.reader.android.api.JsonParser;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 书籍加载响应回调处理器<br>
 * 加载推荐书籍列表
 */
final class BookListLoadCallback implements ResultCallback {
    final BookStoreBookDetailActivity activity;

    BookListLoadCallback(BookStoreBookDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure() {
        activity.recommendBookLayout.setVisibility(View.GONE);
    }

    @Override
    public final void onSuccess(String response) {
        // A token subclass is needed because a class literal cannot carry the generic argument;
        // getType passes the element type to the parser.
        Type type = new BookInfoListTypeToken(this).getType();
        activity.bookListByBook = (ArrayList) JsonParser.parseObjectAt(response, null, type);
        // A null or empty list hides the section as well, so showRecommendBooks only runs with at
        // least one book.
        if (activity.bookListByBook != null && activity.bookListByBook.size() > 0) {
            BookStoreBookDetailActivity.showRecommendBooks(activity);
        } else {
            activity.recommendBookLayout.setVisibility(View.GONE);
        }
    }
}
