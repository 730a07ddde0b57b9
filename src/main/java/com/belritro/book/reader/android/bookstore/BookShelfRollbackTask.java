/*
 * Runs on the UI thread after a download fails to start: it deletes the book's shelf row by id,
 * removes it from the app's shelf model, shows a failure toast and clears isDownloading.
 */
package com.belritro.book.reader.android.bookstore;

import com.belritro.book.reader.android.bean.BookShelfBookInfo;
import com.belritro.book.reader.android.utils.ToastUtil;

final class BookShelfRollbackTask implements Runnable {
    final BookDownloadTask task;
    private final BookShelfBookInfo info;

    BookShelfRollbackTask(BookDownloadTask task, BookShelfBookInfo info) {
        this.task = task;
        this.info = info;
    }

    @Override
    public final void run() {
        task.activity.bookShelfDb.deleteByBookId(info.bookid);
        task.activity.app.getBookShelfMode().removeBook(info);
        ToastUtil.show(task.activity.getApplicationContext(), "下载失败，请试试其他地址");
        task.activity.isDownloading = false;
    }
}
