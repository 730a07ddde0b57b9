/*
 * Gson TypeToken subclass whose getType() gives ArrayList<BookStoreBookInfo>, so HomeRemenCallback
 * can parse the "booklist" array.
 */
package com.belritro.book.reader.android.bookstore;

import com.google.gson.reflect.TypeToken;
import com.belritro.book.reader.android.bean.BookStoreBookInfo;

import java.util.ArrayList;

final class HomeRemenTypeToken extends
		TypeToken<ArrayList<BookStoreBookInfo>> {
	final HomeRemenCallback callback;

	HomeRemenTypeToken(HomeRemenCallback callback) {
		this.callback = callback;
	}
}
