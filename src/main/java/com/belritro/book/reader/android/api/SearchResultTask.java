/*
 * Runs a keyword search off the UI thread. It calls getSearchResult directly each time with no
 * cache, and logs the reply under the key passed to execute. The result is handed to the listener
 * on the UI thread.
 */
package com.belritro.book.reader.android.api;

import android.os.AsyncTask;

import com.caldanex.open.Caldanex;
import com.belritro.book.reader.android.utils.Logger;

final class SearchResultTask extends AsyncTask {
	
	private final String keyword;
	private final int pageIndex;
	private final int pageSize;
	private final ResultCallback listener;
	
	SearchResultTask(String keyword, int pageIndex, int pageSize, ResultCallback listener) {
		this.keyword = keyword;
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
		this.listener = listener;
	}
	
	// Search results are never cached; a failed request yields an empty string.
	private String fetch(String... args) {
	    String content = "";
    	try {
	    	// The null and 0 arguments are passed unchanged on every search.
	    	content = Caldanex.getSearchResult(keyword, pageIndex, pageSize, null, 0, "1.5").toString();
		} catch (Exception e) {
			Logger.log("e = " + e.toString());
			e.printStackTrace();
			content = "";
		}
		
		Logger.log(args[0] + " = " + content);
	    
	    return content;
    }
	
	@Override
	protected final Object doInBackground(Object... args) {
	    return fetch((String[]) args);
    }
	
	@Override
	protected final void onPostExecute(Object obj) {
	    String result = (String) obj;
	    // fetch returns a string on every path, so the listener gets onSuccess here even when the
	    // request failed.
	    if (result != null) {
	    	listener.onSuccess(result);
	    } else {
	    	listener.onFailure();
	    }
    }
}
