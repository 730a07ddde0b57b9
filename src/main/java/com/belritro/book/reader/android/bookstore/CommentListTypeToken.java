/*
 * Subclasses Gson's TypeToken so the generic type ArrayList<CommentListItemBean> survives erasure
 * for parsing "cmntlist".
 */
package com.belritro.book.reader.android.bookstore;

import com.google.gson.reflect.TypeToken;
import com.belritro.book.reader.android.bean.CommentListItemBean;

import java.util.ArrayList;

class CommentListTypeToken extends
		TypeToken<ArrayList<CommentListItemBean>> {
	final CommentLoadCallback owner;

	CommentListTypeToken(final CommentLoadCallback owner) {
		super();
		this.owner = owner;
	}
}
