/*
 * Adapts an AsyncHttpClient response to ResultCallback for BookApi.requestUrl. A transport failure
 * or a null body becomes onFailure, any other body is passed to onSuccess, and the status code is
 * ignored. A null listener silently drops the result.
 */
package com.belritro.book.reader.android.api;

import com.loopj.android.http.AsyncHttpResponseHandler;

final class ResultHandler extends AsyncHttpResponseHandler {

	private final ResultCallback listener;
	
	ResultHandler(ResultCallback listener) {
		this.listener = listener;
	}
	
	@Override
	public final void onFailure(Throwable error, String content) {
		if (listener != null) {
			listener.onFailure();
		}
	}
	
	@Override
	public final void onSuccess(int statusCode, String content) {
		if (content != null) {
			if (listener != null) {
				listener.onSuccess(content);
			}
		} else {
			if (listener != null) {
				listener.onFailure();
			}
		}
	}
	
}
