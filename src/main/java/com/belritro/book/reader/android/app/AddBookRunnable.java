package com.belritro.book.reader.android.app;

import com.belritro.book.reader.android.bean.BookShelfBookInfo;

import java.util.List;

/**
 * 添加一本书
 */
final class AddBookRunnable implements Runnable {
	final ReloadTask reloadTask;
	private final List books;
	private final int index;

    private final BookShelfBookInfo info;
	final BookShelfMode mode;

	AddBookRunnable(ReloadTask reloadTask, List books, int index) {
		this.reloadTask = reloadTask;
		this.books = books;
		this.index = index;
		this.mode = reloadTask.mode;
		this.info = null;
	}

    AddBookRunnable(BookShelfMode mode,BookShelfBookInfo info) {
    	this.mode = mode;
        this.info = info;
		this.reloadTask = null;
		this.books = null;
		this.index = -1;
    }

	@Override
	public final void run() {
		if (reloadTask != null) {
			reloadTask.mode.addBook((BookShelfBookInfo) this.books.get(this.index));
			return;
		}
        // An exception from the insert is only printed, and then no added notice is posted.
        try {
            mode.database.saveBook(info);
            BookShelfMode.uiHandler.post(new NotifyBookAddedRunnable(this, info));
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
}
