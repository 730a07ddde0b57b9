/*
 * Tells the BookScanTask's listener, as read when this runs, that the scan has started; with no
 * listener it does nothing.
 */
package com.belritro.book.reader.android.app;

final class ScanStartedRunnable implements Runnable {
	final BookScanTask task;

	ScanStartedRunnable(BookScanTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		if (this.task.listener != null) {
			this.task.listener.onScanStarted();
		}
	}
}
