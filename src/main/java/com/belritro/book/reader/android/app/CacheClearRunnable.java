package com.belritro.book.reader.android.app;

import android.os.Process;

import com.belritro.book.reader.android.cache.CacheStore;
import com.belritro.book.reader.android.image.ImageLoader;
import com.belritro.book.reader.android.utils.ToastUtil;

final class CacheClearRunnable implements Runnable {
	final SettingsActivity activity;

	CacheClearRunnable(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		CacheStore.clearOlderThan(activity.getApplicationContext(), 0L);
		ImageLoader.clearOlderThan(activity.getApplicationContext(), 0L);
		activity.runOnUiThread(new Runnable() {
			@Override
			public final void run() {
				if (activity.waitDialog != null && activity.waitDialog.isShowing()) {
					activity.waitDialog.dismiss();
				}
				ToastUtil.show(activity.getApplicationContext(), "清除缓存成功!");
			}
		});
	}
}
