/*
 * Fetches one page of recently updated titles without blocking the UI. The first execute argument
 * is a cache key: a hit returns the stored text, and a miss calls Caldanex.getUpdateNetnovel with
 * the page and page size given at construction. onPostExecute passes non-null text to onSuccess
 * and otherwise calls onFailure.
 */
package com.belritro.book.reader.android.api;

import android.content.Context;
import android.os.AsyncTask;

import com.caldanex.open.Caldanex;
import com.belritro.book.reader.android.cache.CacheStore;
import com.belritro.book.reader.android.utils.Logger;

final class UpdateBookTask extends AsyncTask {

    UpdateBookTask(Context context, int page, int pageSize, ResultCallback callback) {
        super();
        this.context = context;
        this.page = page;
        this.pageSize = pageSize;
        this.callback = callback;
    }

    /**
     * If the call throws, result stays null, so nothing is cached and the next run tries the
     * network again; an empty argument list throws here.
     */
    private String loadOrFetch(String... params) {
        String result = CacheStore.get(context, params[0]);
        if (result == null) {
            try {
                result = Caldanex.getUpdateNetnovel(page, pageSize, "1.5").toString();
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
