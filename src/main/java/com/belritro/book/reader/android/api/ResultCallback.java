/*
 * Receives a task's outcome: the fetched text on success, or a bare failure signal.
 */
package com.belritro.book.reader.android.api;

public interface ResultCallback {

	void onSuccess(String result);

	void onFailure();

}
