/*
 * Deletes one book's database record on the thread that runs it, then posts a
 * NotifyBookRemovedRunnable to BookShelfMode.uiHandler so the mode's listener removes that book's
 * view.
 */
package com.belritro.book.reader.android.app;

import com.belritro.book.reader.android.bean.BookShelfBookInfo;

/**
 * 删除图书
 */
final class RemoveBookRunnable implements Runnable {

    /**
     * Package-visible so NotifyBookRemovedRunnable can reach mode.listener through it.
     */
    final BookShelfMode mode;
    private final BookShelfBookInfo info;

    RemoveBookRunnable(BookShelfMode booksMode,BookShelfBookInfo bookInfo) {
        mode = booksMode;
        info = bookInfo;
    }

    @Override
    public final void run() {
        try {
        	// The source is picked in order: a non-empty path wins, then a non-empty download URL,
        	// and only then the book id.
        	if (info.bookPath != null && !info.bookPath.equals("")) {
				mode.database.deleteByBookPath(info.bookPath);
			} else if (info.downloadUrl != null && !info.downloadUrl.equals("")) {
				mode.database.deleteByDownloadUrl(info.downloadUrl);
			} else {
				// Reached when both bookPath and downloadUrl are null or empty.
				mode.database.deleteByBookId(info.bookid);
			}
            // Posted only if the delete did not throw.
            BookShelfMode.uiHandler.post(new NotifyBookRemovedRunnable(this, info));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
