/*
 * Subclasses Gson's TypeToken so ArrayList<BookStoreTopItemBean> survives erasure for
 * AllTopDataCallback's parse.
 */
package com.belritro.book.reader.android.bookstore;

import com.google.gson.reflect.TypeToken;
import com.belritro.book.reader.android.bean.BookStoreTopItemBean;

import java.util.ArrayList;

class TopItemListTypeToken extends
		TypeToken<ArrayList<BookStoreTopItemBean>> {
	final AllTopDataCallback owner;

	TopItemListTypeToken(final AllTopDataCallback owner) {
		super();
		this.owner = owner;
	}
}
