/*
 * Posted by BookDownloadTask when the link answers with a status other than 200; on the UI thread
 * it shows an error toast, clears isDownloading and logs an analytics event naming the book and
 * original link.
 */
package com.belritro.book.reader.android.bookstore;

import com.baidu.mobstat.StatService;
import com.belritro.book.reader.android.utils.ToastUtil;

final class ResponseCodeErrorTask implements Runnable {
    final BookDownloadTask task;
    private final String downloadUrl;

    ResponseCodeErrorTask(BookDownloadTask task, String downloadUrl) {
        this.task = task;
        this.downloadUrl = downloadUrl;
    }

    @Override
    public final void run() {
        ToastUtil.show(task.activity.getApplicationContext(), "解析下载地址失败，请选择其他下载地址");
        task.activity.isDownloading = false;
        StatService.onEvent(task.activity.getApplicationContext(), "书籍下载", "下载失败 error = 解析下载地址失败 con.getResponseCode() != 200 name = " + task.activity.bookDetail.name + " downloadUrl = " + downloadUrl);
    }
}
