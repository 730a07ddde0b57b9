package com.belritro.book.reader.android.app;

import android.content.Intent;

final class ShelfLaunchRunnable implements Runnable {
	final WelcomeActivity activity;

	ShelfLaunchRunnable(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		Intent intent = new Intent();
		if (!activity.isFinishing()) {
			intent.setClass(activity, BookShelfActivity.class);
			activity.startActivity(intent);
			activity.finish();
		}
	}
}
