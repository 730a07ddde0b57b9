package com.belritro.book.reader.android.app;

import com.belritro.book.reader.android.bean.BookShelfBookInfo;

/**
 * 添加一本书
 */
final class AddBookRunnable implements Runnable {

    private final BookShelfBookInfo info;
	final BookShelfMode mode;

    AddBookRunnable(BookShelfMode mode,BookShelfBookInfo info) {
    	this.mode = mode;
        this.info = info;
    }

    @Override
    public final void run() {
        // An exception from the insert is only printed, and then no added notice is posted.
        try {
            mode.database.insertBook(info);
            BookShelfMode.uiHandler.post(new NotifyBookAddedRunnable(this, info));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
