/*
 * Carries one removed book from a RemoveBookRunnable to its mode's listener, which calls
 * removeBookView on whatever thread runs this; RemoveBookRunnable posts it to
 * BookShelfMode.uiHandler.
 */
package com.belritro.book.reader.android.app;

import com.belritro.book.reader.android.bean.BookShelfBookInfo;

/**
 * 通知图书已删除
 */
final class NotifyBookRemovedRunnable implements Runnable {

    private final BookShelfBookInfo info;
	/**
	 * Reached through at run time rather than copied, so a listener set or cleared after posting
	 * is the one used.
	 */
	final RemoveBookRunnable parent;

    NotifyBookRemovedRunnable(RemoveBookRunnable removeBookRunnable,BookShelfBookInfo bookInfo) {
    	parent = removeBookRunnable;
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
