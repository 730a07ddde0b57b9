/*
 * Static entry point to the book server. Each public method passes a server method name and its
 * arguments as name/value pairs to call, which builds the parameter map and sends a GET through
 * the one shared Client. init must run before any call: mClient is null until then, and call would
 * throw NullPointerException. Every request carries the version as "v", and each method fixes the
 * names of its other parameters.
 */
package com.caldanex.open;

import android.content.Context;

import com.caldanex.open.http.Client;

import java.util.HashMap;
import java.util.Map;

/**
 * The book server's calls. init sets the app key that every call sends as its token; each call
 * returns the "result" text of the server's answer (a cached one while its max-age lasts).
 */
public class Caldanex {

	/**
	 * call appends the method name to this base, e.g. API_URL + "getHotWords".
	 */
	private static final String API_URL = "http://api.caldanex.example/open/";

	private static Client mClient;

	public static void init(Context context, String key) {
		// The application context is kept, so the client holds no activity that was passed in.
		mClient = new Client(context.getApplicationContext(), key);
	}

	public static String getAllTopList(String version) {
		return call("getAllTopList", version);
	}

	public static String getCategoryList(String version) {
		return call("getCategoryList", version);
	}

	public static String getBoardById(int page, int pageSize, int boardId, String version) {
		// E.g. getBoardById(2, 20, 7, "1.0") sends v=1.0, page=2, pagesize=20 and id=7.
		return call("getBoardById", version, "page", page, "pagesize", pageSize, "id", boardId);
	}

	public static String getBoardList(int page, int pageSize, String version) {
		return call("getBoardList", version, "page", page, "pagesize", pageSize);
	}

	public static String getBookDetailById(int bookId, String version) {
		return call("getBookDetailById", version, "bookid", bookId);
	}

	public static String getRecBooksById(int bookId, int count, String version) {
		return call("getRecBooksById", version, "bookid", bookId, "count", count);
	}

	public static String getRecAuthorBooksById(int bookId, String version) {
		return call("getRecAuthorBooksById", version, "bookid", bookId);
	}

	public static String getBookListOfSecondCategory(int page, int pageSize, int categoryId, int subCategoryId, String version) {
		return call("getBookListOfSecondCategory", version, "page", page, "pagesize", pageSize, "cid", categoryId, "scid", subCategoryId);
	}

	public static String getCommentByBookId(int page, int pageSize, int bookId, String version) {
		return call("getCommentByBookId", version, "page", page, "pagesize", pageSize, "bookid", bookId);
	}

	public static String getTopInfoById(int topId, int page, int pageSize, String version) {
		return call("getTopInfoById", version, "id", topId, "page", page, "pagesize", pageSize);
	}

	public static String getSearchResult(String keyword, int page, int pageSize, String field, int sort, String version) {
		// Only keyword and field can be null and left out; the int arguments are always sent.
		return call("getSearchResult", version, "q", keyword, "page", page, "pagesize", pageSize, "field", field, "sort", sort);
	}

	public static String getHotWords(int type, int count, String version) {
		return call("getHotWords", version, "type", type, "count", count);
	}

	public static String getNewBookList(int page, int pageSize, String version) {
		return call("getNewBookList", version, "page", page, "pagesize", pageSize);
	}

	public static String getUpdateNetnovel(int page, int pageSize, String version) {
		return call("getUpdateNetnovel", version, "page", page, "pagesize", pageSize);
	}

	public static String getHotNetnovel(int page, int pageSize, String version) {
		return call("getHotNetnovel", version, "page", page, "pagesize", pageSize);
	}

	// names and values in pairs; a null value is left out
	private static String call(String method, String version, Object... pairs) {
		// A HashMap, so the order of the parameters is not fixed.
		Map<String, String> params = new HashMap<String, String>();
		params.put("v", version);
		// pairs must alternate a String name and a value: an odd count throws
		// ArrayIndexOutOfBoundsException, and a non-String name throws ClassCastException.
		for (int i = 0; i < pairs.length; i += 2) {
			if (pairs[i + 1] != null) {
				// String.valueOf writes ints in decimal, e.g. 20 becomes "20".
				params.put((String) pairs[i], String.valueOf(pairs[i + 1]));
			}
		}
		// The toString of the answer is the text returned to the caller.
		return mClient.get(API_URL + method, params).toString();
	}
}
