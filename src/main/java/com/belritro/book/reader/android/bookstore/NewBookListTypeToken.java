/*
 * Subclasses Gson's TypeToken so ArrayList<BookStoreBookInfo> survives erasure when
 * NewBookLoadCallback parses "booklist".
 */
package com.belritro.book.reader.android.bookstore;

import com.google.gson.reflect.TypeToken;
import com.belritro.book.reader.android.bean.BookStoreBookInfo;

import java.util.ArrayList;

class NewBookListTypeToken extends TypeToken<ArrayList<BookStoreBookInfo>> {
	final NewBookLoadCallback owner;

	NewBookListTypeToken(final NewBookLoadCallback owner) {
		super();
		this.owner = owner;
	}
}
