/*
 * Gson TypeToken subclass whose getType() gives ArrayList<CommentListItemBean>, so
 * CommentCountCallback can parse "cmntlist".
 */
package com.belritro.book.reader.android.bookstore;

import com.google.gson.reflect.TypeToken;
import com.belritro.book.reader.android.bean.CommentListItemBean;

import java.util.ArrayList;

final class CommentTypeToken extends
		TypeToken<ArrayList<CommentListItemBean>> {
	final CommentCountCallback callback;

	CommentTypeToken(CommentCountCallback callback) {
		this.callback = callback;
	}
}
