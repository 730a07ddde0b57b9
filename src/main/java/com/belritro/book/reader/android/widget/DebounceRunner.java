/*
 * Debounces restartDelay calls on the Handler of the thread that built the runner. Each call moves
 * the deadline to 150 ms after now, and the scheduled flag keeps at most one post outstanding.
 */
package com.belritro.book.reader.android.widget;

import android.os.Handler;

public final class DebounceRunner implements Runnable {
    private boolean scheduled;
    private long nextRunTime;
    private Handler handler;
    private DelayCallback callback;
    private boolean pending = false;

    public DebounceRunner() {
        handler = new Handler();
    }

    public final void restartDelay() {
        long now = System.currentTimeMillis();
        pending = true;
        nextRunTime = 150L + now;
        if (!scheduled) {
            handler.postDelayed(this, nextRunTime - now);
            scheduled = true;
        }
    }

    public final void setCallback(DelayCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        scheduled = false;
        if (nextRunTime != 0L) {
            long now = System.currentTimeMillis();
            if (nextRunTime > now) {
                // The deadline was moved by a later restart, so this reposts for the remaining
                // time. For example, restarts at 0 and 100 ms first run at 150, repost for 100 ms
                // and fire at 250.
                handler.postDelayed(this, Math.max(0L, nextRunTime - now));
                scheduled = true;
            } else {
                pending = false;
                // reached the timeout without any further calls to restartDelay()
                if (callback != null) {
                    callback.onTimeout();
                }
            }
        }
    }
}
