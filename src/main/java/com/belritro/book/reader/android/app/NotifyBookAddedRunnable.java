/*
 * Passes one added book to the shelf mode's listener through updateBookProgress and does nothing
 * when no listener is set. It reaches the mode through the AddBookRunnable that created it.
 */
package com.belritro.book.reader.android.app;

import com.belritro.book.reader.android.bean.BookShelfBookInfo;

/**
 * 通知图书添加完成（参数为添加的图书）
 */
final class NotifyBookAddedRunnable implements Runnable {

    private final BookShelfBookInfo info;
	final AddBookRunnable parent;

    NotifyBookAddedRunnable(AddBookRunnable addBookRunnable,BookShelfBookInfo info) {
    	parent = addBookRunnable;
        this.info = info;
    }

    @Override
    public final void run() {
        if (parent.mode.listener != null) {
            parent.mode.listener.updateBookProgress(info);
        }
    }
}
