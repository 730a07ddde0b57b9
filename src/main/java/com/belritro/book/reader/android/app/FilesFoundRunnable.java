package com.belritro.book.reader.android.app;

import java.util.ArrayList;

final class FilesFoundRunnable implements Runnable {
	final BookScanTask task;
	private final ArrayList files;

	FilesFoundRunnable(BookScanTask task, ArrayList files) {
		this.task = task;
		this.files = files;
	}

	@Override
	public final void run() {
		if (this.task.listener != null) {
			this.task.listener.onFilesFound(this.files);
		}
	}
}
