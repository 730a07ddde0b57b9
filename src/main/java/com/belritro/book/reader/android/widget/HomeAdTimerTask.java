/*
 * Runs on the timer thread, which it lowers to background priority, and posts a HomeAdRunnable to
 * HomeAdView.mainHandler. It skips the post when the view's activity is null or finishing.
 */
package com.belritro.book.reader.android.widget;

import android.os.Process;

import java.util.TimerTask;

final class HomeAdTimerTask extends TimerTask {
    final HomeAdView adView;

    HomeAdTimerTask(HomeAdView adView) {
        this.adView = adView;
    }

    @Override
    public final void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        if (adView.activity != null && !adView.activity.isFinishing()) {
            HomeAdView.mainHandler.post(new HomeAdRunnable(this));
        }
    }
}
