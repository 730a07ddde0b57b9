package com.belritro.book.reader.android.app;

import com.belritro.book.reader.android.bean.BookShelfBookInfo;

import java.util.List;

final class AddBookRunnable implements Runnable {
	final ReloadTask reloadTask;
	private final List books;
	private final int index;

	AddBookRunnable(ReloadTask reloadTask, List books, int index) {
		this.reloadTask = reloadTask;
		this.books = books;
		this.index = index;
	}

	@Override
	public final void run() {
		reloadTask.mode.addBook((BookShelfBookInfo) this.books.get(this.index));
	}
}
