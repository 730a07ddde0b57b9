/*
 * Fetches one page of hot titles without blocking the UI. doInBackground treats its first argument
 * as a cache key and calls loadOrFetch, which returns the cached text or, on a miss, the Caldanex
 * result for the stored page and page size, caching it. onPostExecute then passes non-null text to
 * onSuccess and null to onFailure.
 */
package com.belritro.book.reader.android.api;

import android.content.Context;
import android.os.AsyncTask;

import com.caldanex.open.Caldanex;
import com.belritro.book.reader.android.cache.CacheStore;
import com.belritro.book.reader.android.utils.Logger;

final class HotBookTask extends AsyncTask {

    HotBookTask(Context context, int page, int pageSize, ResultCallback callback) {
        super();
        this.context = context;
        this.page = page;
        this.pageSize = pageSize;
        this.callback = callback;
    }

    /**
     * A cache hit skips the network call. If getHotNetnovel throws, result stays null, so nothing
     * is cached and the callback gets onFailure. At least one argument must be passed as the key.
     */
    private String loadOrFetch(String... params) {
        String result = CacheStore.get(context, params[0]);
        if (result == null) {
            try {
                result = Caldanex.getHotNetnovel(page, pageSize, "1.5").toString();
            } catch (Exception e) {
                Logger.log("e = " + e.toString());
                e.printStackTrace();
            }
            if (result != null) {
                CacheStore.put(context, result, params[0]);
            }
            Logger.log(params[0] + " = " + result);
        }
        return result;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        return loadOrFetch((String[]) params);
    }

    @Override
    protected final void onPostExecute(Object result) {
        String _result = (String) result;
        if (_result != null) {
            callback.onSuccess(_result);
        } else {
            callback.onFailure();
        }
    }

    private final Context context;

    private final int page;

    private final int pageSize;

    private final ResultCallback callback;

}
