/*
 * Background job that downloads the current book's thumbnail to savePath, then adds the shelf
 * entry to netBookDb. sort is set to the number of stored books just before the insert, so a shelf
 * holding 3 books gives the new entry sort 3.
 */
package com.belritro.book.reader.android.bookstore;

import android.os.Process;

import com.belritro.book.reader.android.bean.BookShelfNetBookInfo;
import com.belritro.book.reader.android.image.ImageLoader;

final class ThumbnailSaveTask implements Runnable {
	final BookStoreBookDetailActivity activity;
	private final String savePath;
	private final BookShelfNetBookInfo info;

	ThumbnailSaveTask(BookStoreBookDetailActivity activity, String savePath,
			BookShelfNetBookInfo info) {
		this.activity = activity;
		this.savePath = savePath;
		this.info = info;
	}

	@Override
	public final void run() {
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		ImageLoader.download("http://images.example/img/r/"
				+ activity.bookDetail.thumb, savePath);
		int count = activity.netBookDb.getNetBookCount();
		info.sort = count;
		activity.netBookDb.insertNetBook(info);
	}
}
