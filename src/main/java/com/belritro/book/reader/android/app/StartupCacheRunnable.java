package com.belritro.book.reader.android.app;

import android.os.Process;

import com.belritro.book.reader.android.cache.CacheStore;
import com.belritro.book.reader.android.image.ImageLoader;

final class StartupCacheRunnable implements Runnable {
	final WelcomeActivity activity;

	StartupCacheRunnable(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		ImageLoader.prepareCache(activity.getApplicationContext());
		// Drop cached entries older than three days
		CacheStore.clearOlderThan(activity.getApplicationContext(), 259200000L);
	}
}
