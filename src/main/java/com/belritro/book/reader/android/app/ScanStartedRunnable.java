package com.belritro.book.reader.android.app;

final class ScanStartedRunnable implements Runnable {
	final BookScanTask browser;

	ScanStartedRunnable(BookScanTask browser) {
		this.browser = browser;
	}

	@Override
	public final void run() {
		if (this.browser.listener != null) {
			this.browser.listener.onScanStarted();
		}
	}
}
