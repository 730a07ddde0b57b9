package com.belritro.book.reader.android.app;

import java.util.ArrayList;

final class FilesFoundRunnable implements Runnable {
	final BookScanTask browser;
	private final ArrayList files;

	FilesFoundRunnable(BookScanTask browser, ArrayList files) {
		this.browser = browser;
		this.files = files;
	}

	@Override
	public final void run() {
		if (this.browser.listener != null) {
			this.browser.listener.onFilesFound(this.files);
		}
	}
}
