/*
 * Subclasses Gson's TypeToken so a list of string maps survives erasure for BookSearchCallback's
 * "list" parse.
 */
package com.belritro.book.reader.android.bookstore;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

class SearchResultTypeToken extends
		TypeToken<ArrayList<HashMap<String, String>>> {
	final BookSearchCallback owner;

	SearchResultTypeToken(final BookSearchCallback owner) {
		super();
		this.owner = owner;
	}
}
