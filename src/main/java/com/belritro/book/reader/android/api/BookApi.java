/*
 * Static entry points for the book service. Each method builds a cache key from the method name
 * plus its arguments and starts the matching AsyncTask with that key as its only parameter, so
 * calls with equal arguments share one cache entry. Results come back through ResultCallback on
 * the UI thread. getSearchResult needs no Context, and its task only logs the key. requestUrl
 * bypasses the tasks and sends a plain GET through ResultHandler.
 */
package com.belritro.book.reader.android.api;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;

public final class BookApi {
	
    public static final void getAllTopList(Context context, ResultCallback listener) {
        // Keys built without arguments are constant, so every call looks up the same cache entry.
        new AllTopListTask(context, listener).execute(new String[]{"getAllTopList"});
    }
    
    public static final void getCategoryList(Context context, ResultCallback listener) {
    	new CategoryListTask(context, listener).execute(new String[]{"getCategoryList"});
    }
    
    public static final void getBoardById(Context context, int page, int pageSize, int boardId, ResultCallback listener) {
    	// Numbers are appended with no separators: page 2, pageSize 20 and boardId 7 give
    	// "getBoardById2207".
    	String tag = "getBoardById" + page + pageSize + boardId;
    	new BoardByIdTask(context, page, pageSize, boardId, listener).execute(new String[]{tag});
    }
    
    public static final void getBoardList(Context context, int page, int pageSize, ResultCallback listener) {
    	String tag = "getBoardList" + page + pageSize;
    	new BoardListTask(context, page, pageSize, listener).execute(new String[]{tag});
    }
    
    public static final void getBookDetailById(Context context, int bookId, ResultCallback listener) {
    	String tag = "getBookDetailById" + bookId;
    	new BookDetailTask(context, bookId, listener).execute(new String[]{tag});
    }
    
    public static final void getRecBooksById(Context context, int bookId, ResultCallback listener) {
    	// The trailing 4 matches the recType that RecBooksTask always sends; bookId 15 gives
    	// "getRecBooksById154".
    	String tag = "getRecBooksById" + bookId + 4;
    	new RecBooksTask(context, bookId, listener).execute(new String[]{tag});
    }
    
    public static final void getRecAuthorBooksById(Context context, int bookId, ResultCallback listener) {
    	String tag = "getRecAuthorBooksById" + bookId;
    	new RecAuthorBooksTask(context, bookId, listener).execute(new String[]{tag});
    }
    
    public static final void getBookListOfSecondCategory(Context context, int page, int pageSize, int categoryId, int subCategoryId, ResultCallback listener) {
    	// With page 1, pageSize 10, categoryId 3 and subCategoryId 5 the key is
    	// "getBookListOfSecondCategory11035".
    	String tag = "getBookListOfSecondCategory" + page + pageSize + categoryId + subCategoryId;
    	new BookListOfSecondCategoryTask(context, page, pageSize, categoryId, subCategoryId, listener).execute(new String[]{tag});
    }
    
    public static final void getCommentByBookId(Context context, int page, int pageSize, int bookId, ResultCallback listener) {
    	String tag = "getCommentByBookId" + page + pageSize + bookId;
    	new CommentListTask(context, page, pageSize, bookId, listener).execute(new String[]{tag});
    }
    
    public static final void getTopInfoById(Context context, int topId, int page, int pageSize, ResultCallback listener) {
    	// In this method topId comes before page and pageSize, both in the key and in the task
    	// constructor.
    	String tag = "getTopInfoById" + topId + page + pageSize;
    	new TopInfoTask(context, topId, page, pageSize, listener).execute(new String[]{tag});
    }
    
    public static final void getSearchResult(String words, int page, int pageSize, ResultCallback listener) {
    	// The search words go into the key as given; SearchResultTask only logs it.
    	String tag = "getSearchResult" + words + page + pageSize;
    	new SearchResultTask(words, page, pageSize, listener).execute(new String[]{tag});
    }
    
    public static final void getHotWords(Context context, ResultCallback listener) {
    	// The 1 and 21 mirror the type and count that HotWordsTask fixes, giving "getHotWords121".
    	String tag = "getHotWords" + 1 + 21;
    	new HotWordsTask(context, listener).execute(new String[]{tag});
    }
    
    public static void requestUrl(String url, ResultCallback listener) {
    	// Creates a new client for each call and hands the raw response body to the listener
    	// without caching.
    	new AsyncHttpClient().get(url, new ResultHandler(listener));
    }
    
    public static final void getNewBookList(Context context, int page, int pageSize, ResultCallback listener) {
    	String tag = "getNewBookList" + page + pageSize;
    	new NewBookTask(context, page, pageSize, listener).execute(new String[]{tag});
    }
    
    public static final void getUpdateNetnovel(Context context, int page, int pageSize, ResultCallback listener) {
    	String tag = "getUpdateNetnovel" + page + pageSize;
    	new UpdateBookTask(context, page, pageSize, listener).execute(new String[]{tag});
    }
    
    public static final void getHotNetnovel(Context context, int page, int pageSize, ResultCallback listener) {
    	String tag = "getHotNetnovel" + page + pageSize;
    	new HotBookTask(context, page, pageSize, listener).execute(new String[]{tag});
    }
}
