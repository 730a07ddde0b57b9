package com.belritro.book.reader.android.app;

import android.os.Process;

final class FirstRunLoader implements Runnable {
	final BookShelfActivity activity;

	FirstRunLoader(BookShelfActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		activity.addAssetBook("用户须知", "data/book/jianjie.fb2");
		activity.runOnUiThread(new Runnable() {
			@Override
			public final void run() {
				activity.showDragHelp();
			}
		});
	}
}
