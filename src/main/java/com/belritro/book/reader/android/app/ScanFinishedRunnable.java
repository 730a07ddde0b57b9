package com.belritro.book.reader.android.app;

final class ScanFinishedRunnable implements Runnable {
	final BookScanTask browser;

	ScanFinishedRunnable(BookScanTask browser) {
		this.browser = browser;
	}

	@Override
	public final void run() {
		if (this.browser.listener != null) {
			this.browser.listener.onScanFinished();
		}
	}
}
