/*
 * Callback through which a download reports its progress count.
 */
package com.belritro.book.reader.android.download;

public interface DownloadProgressCallback {
	void onProgress(int progress);
}
