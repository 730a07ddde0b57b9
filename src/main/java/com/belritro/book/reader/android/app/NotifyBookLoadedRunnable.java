package com.belritro.book.reader.android.app;

import com.belritro.book.reader.android.bean.BookShelfBookInfo;

/**
 * 通知图书加载完成
 */
final class NotifyBookLoadedRunnable implements Runnable {

    private final BookShelfBookInfo info;
	final LoadBookRunnable parent;

    NotifyBookLoadedRunnable(LoadBookRunnable loadBookRunnable,BookShelfBookInfo bookInfo) {
    	parent = loadBookRunnable;
        info = bookInfo;
    }

    @Override
    public final void run() {
        // Nothing is delivered when no listener is set; the book info is passed as given.
        if (parent.mode.listener != null) {
        	parent.mode.listener.removeBookView(info);
        }
    }
}
