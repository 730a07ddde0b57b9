/*
 * Subclassing Gson's TypeToken keeps the generic argument, so getType yields
 * ArrayList<BookStoreBookInfo> for parsing the recommended book list.
 */
package com.belritro.book.reader.android.bookstore;

import com.google.gson.reflect.TypeToken;
import com.belritro.book.reader.android.bean.BookStoreBookInfo;

import java.util.ArrayList;

/**
 * 推荐书籍列表的类型约束
 */
final class BookInfoListTypeToken extends TypeToken<ArrayList<BookStoreBookInfo>> {
    final BookListLoadCallback listener;

    BookInfoListTypeToken(BookListLoadCallback listener) {
        super();
        this.listener = listener;
    }
}
