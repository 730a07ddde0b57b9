/*
 * Posted by BookDownloadTask when the link could not be opened or resolved; on the UI thread it
 * shows an error toast and clears isDownloading.
 */
package com.belritro.book.reader.android.bookstore;

import com.belritro.book.reader.android.utils.ToastUtil;

final class UrlParseErrorTask implements Runnable {
    final BookDownloadTask task;

    UrlParseErrorTask(BookDownloadTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        ToastUtil.show(task.activity.getApplicationContext(), "解析下载地址失败，请选择其他下载地址");
        task.activity.isDownloading = false;
    }
}
