/*
 * Passes a downloader's current downloaded count to onProgress; FileDownloader posts it to a
 * main-looper handler, so the callback runs on the main thread.
 */
package com.belritro.book.reader.android.download;

final class ProgressNotifier implements Runnable {
    private final DownloadProgressCallback listener;
    final FileDownloader downloader;

    ProgressNotifier(FileDownloader loader, DownloadProgressCallback listener) {
        this.downloader = loader;
        this.listener = listener;
    }

    @Override
    public final void run() {
        this.listener.onProgress(this.downloader.downloaded);
    }
}
