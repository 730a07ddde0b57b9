/*
 * Subclasses Gson's TypeToken so ArrayList<BookStoreZhuanJiBean> survives erasure when
 * ZhuanjiLoadCallback parses "boardlist".
 */
package com.belritro.book.reader.android.bookstore;

import com.google.gson.reflect.TypeToken;
import com.belritro.book.reader.android.bean.BookStoreZhuanJiBean;

import java.util.ArrayList;

class ZhuanjiListTypeToken extends
		TypeToken<ArrayList<BookStoreZhuanJiBean>> {
	final ZhuanjiLoadCallback owner;

	ZhuanjiListTypeToken(final ZhuanjiLoadCallback owner) {
		super();
		this.owner = owner;
	}
}
