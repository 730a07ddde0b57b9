/*
 * HomeAdTimerTask posts this to HomeAdView.mainHandler, and it calls showNext on that task's ad
 * view.
 */
package com.belritro.book.reader.android.widget;

final class HomeAdRunnable implements Runnable {
    final HomeAdTimerTask task;

    HomeAdRunnable(HomeAdTimerTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.adView.showNext();
    }
}
