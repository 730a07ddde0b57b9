/*
 * Fetches one page of a board's books in the background, cached under a key that BookApi builds
 * from page, pageSize and boardId. Results go to the listener on the UI thread. A null string
 * triggers onFailure, whether it came from an exception or from a null return of the call.
 */
package com.belritro.book.reader.android.api;

import android.content.Context;
import android.os.AsyncTask;

import com.caldanex.open.Caldanex;
import com.belritro.book.reader.android.cache.CacheStore;
import com.belritro.book.reader.android.utils.Logger;

final class BoardByIdTask extends AsyncTask {
	
	private final Context context;
	private final int page;
	private final int pageSize;
	private final int boardId;
	private final ResultCallback listener;
	
	BoardByIdTask(Context context, int page, int pageSize, int boardId, ResultCallback listener) {
		this.context = context;
		this.page = page;
		this.pageSize = pageSize;
		this.boardId = boardId;
		this.listener = listener;
	}
	
	// Serves the cached response for the key, otherwise fetches and caches it.
	private String fetch(String... args) {
	    String content = CacheStore.get(context, args[0]);
	    if (content == null) {
	    	try {
		    	// A null return would throw in toString and be caught, which leaves content null
		    	// so nothing is cached.
		    	content = Caldanex.getBoardById(page, pageSize, boardId, "1.5").toString();
			} catch (Exception e) {
				Logger.log("e = " + e.toString());
				e.printStackTrace();
			}
			
			if (content != null) {
				CacheStore.put(context, content, args[0]);
			}
			
			Logger.log(args[0] + " = " + content);
	    }
	    return content;
    }
	
	@Override
	protected final Object doInBackground(Object... args) {
	    return fetch((String[]) args);
    }
	
	@Override
	protected final void onPostExecute(Object obj) {
	    String result = (String) obj;
	    // listener is not null-checked, so callers must supply one.
	    if (result != null) {
	    	listener.onSuccess(result);
	    } else {
	    	listener.onFailure();
	    }
    }
}
