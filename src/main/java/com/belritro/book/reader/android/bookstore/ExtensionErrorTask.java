/*
 * Posted by BookDownloadTask when no file extension could be found; on the UI thread it shows a
 * failure toast and clears isDownloading.
 */
package com.belritro.book.reader.android.bookstore;

import com.belritro.book.reader.android.utils.ToastUtil;

final class ExtensionErrorTask implements Runnable {
    final BookDownloadTask task;

    ExtensionErrorTask(BookDownloadTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        ToastUtil.show(task.activity.getApplicationContext(), "下载失败，请试试其他地址");
        task.activity.isDownloading = false;
    }
}
