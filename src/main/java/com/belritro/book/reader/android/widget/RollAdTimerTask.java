/*
 * Runs on the Timer's thread and only posts a RollAdTimerRunnable to RollAdLayout.handler, which
 * then starts the animation.
 */
package com.belritro.book.reader.android.widget;

import java.util.TimerTask;

final class RollAdTimerTask extends TimerTask {
    final RollAdLayout layout;

    RollAdTimerTask(RollAdLayout rollAdLayout) {
        this.layout = rollAdLayout;
    }

    @Override
    public final void run() {
        RollAdLayout.handler.post(new RollAdTimerRunnable(this));
    }
}
