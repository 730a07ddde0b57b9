package com.belritro.book.reader.android.api;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;

public final class BookApi {
	
    public static final void getAllTopList(Context context, ResultCallback listener) {
        new AllTopListTask(context, listener).execute(new String[]{"getAllTopList"});
    }
    
    public static final void getCategoryList(Context context, ResultCallback listener) {
    	new CategoryListTask(context, listener).execute(new String[]{"getCategoryList"});
    }
    
    public static final void getBoardById(Context context, int bboardId, int sectionType, int pageIndex, ResultCallback listener) {
    	String tag = "getBoardById" + bboardId + sectionType + pageIndex;
    	new BoardByIdTask(context, bboardId, sectionType, pageIndex, listener).execute(new String[]{tag});
    }
    
    public static final void getBoardList(Context context, int typeId, int pageIndex, ResultCallback listener) {
    	String tag = "getBoardList" + typeId + pageIndex;
    	new BoardListTask(context, typeId, pageIndex, listener).execute(new String[]{tag});
    }
    
    public static final void getBookDetailById(Context context, int bookId, ResultCallback listener) {
    	String tag = "getBookDetailById" + bookId;
    	new BookDetailTask(context, bookId, listener).execute(new String[]{tag});
    }
    
    public static final void getRecBooksById(Context context, int bookId, ResultCallback listener) {
    	String tag = "getRecBooksById" + bookId + 4;
    	new RecBooksTask(context, bookId, listener).execute(new String[]{tag});
    }
    
    public static final void getRecAuthorBooksById(Context context, int bookId, ResultCallback listener) {
    	String tag = "getRecAuthorBooksById" + bookId;
    	new RecAuthorBooksTask(context, bookId, listener).execute(new String[]{tag});
    }
    
    public static final void getBookListOfSecondCategory(Context context, int firstCategoryId, int secondCategoryId, int pageIndex, int orderBy, ResultCallback listener) {
    	String tag = "getBookListOfSecondCategory" + firstCategoryId + secondCategoryId + pageIndex + orderBy;
    	new BookListOfSecondCategoryTask(context, firstCategoryId, secondCategoryId, pageIndex, orderBy, listener).execute(new String[]{tag});
    }
    
    public static final void getCommentByBookId(Context context, int bookId, int typeId, int pageSize, ResultCallback listener) {
    	String tag = "getCommentByBookId" + bookId + typeId + pageSize;
    	new CommentListTask(context, bookId, typeId, pageSize, listener).execute(new String[]{tag});
    }
    
    public static final void getTopInfoById(Context context, int topId, int type, int offset, ResultCallback listener) {
    	String tag = "getTopInfoById" + topId + type + offset;
    	new TopInfoTask(context, topId, type, offset, listener).execute(new String[]{tag});
    }
    
    public static final void getSearchResult(String words, int flag, int type, ResultCallback listener) {
    	String tag = "getSearchResult" + words + flag + type;
    	new SearchResultTask(words, flag, type, listener).execute(new String[]{tag});
    }
    
    public static final void getHotWords(Context context, ResultCallback listener) {
    	String tag = "getHotWords" + 1 + 21;
    	new HotWordsTask(context, listener).execute(new String[]{tag});
    }
    
    public static void requestUrl(String url, ResultCallback listener) {
    	new AsyncHttpClient().get(url, new ResultHandler(listener));
    }
    
    public static final void getNewBookList(Context context, int categoryId, int pageIndex, ResultCallback listener) {
    	String tag = "getNewBookList" + categoryId + pageIndex;
    	new NewBookTask(context, categoryId, pageIndex, listener).execute(new String[]{tag});
    }
    
    public static final void getUpdateNetnovel(Context context, int categoryId, int pageIndex, ResultCallback listener) {
    	String tag = "getUpdateNetnovel" + categoryId + pageIndex;
    	new UpdateBookTask(context, categoryId, pageIndex, listener).execute(new String[]{tag});
    }
    
    public static final void getHotNetnovel(Context context, int categoryId, int pageIndex, ResultCallback listener) {
    	String tag = "getHotNetnovel" + categoryId + pageIndex;
    	new HotBookTask(context, categoryId, pageIndex, listener).execute(new String[]{tag});
    }
}
