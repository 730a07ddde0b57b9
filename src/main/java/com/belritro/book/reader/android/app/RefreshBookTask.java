package com.belritro.book.reader.android.app;

import com.belritro.book.reader.android.bean.BookShelfBookInfo;

final class RefreshBookTask implements Runnable {
	final BookShelfMode mode;
	private final BookShelfBookInfo info;

	RefreshBookTask(BookShelfMode mode, BookShelfBookInfo info) {
		this.mode = mode;
		this.info = info;
	}

	@Override
	public final void run() {
		try {
			mode.database.saveBook(this.info);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
