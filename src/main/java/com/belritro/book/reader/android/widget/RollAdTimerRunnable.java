/*
 * Posted by RollAdTimerTask on each timer tick. It starts the exit animation on the ad text view
 * with a RollAdFadeOutListener, which advances to the next ad and plays the enter animation when
 * this one ends.
 */
package com.belritro.book.reader.android.widget;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.belritro.book.reader.android.R;

final class RollAdTimerRunnable implements Runnable {
    final RollAdTimerTask task;

    RollAdTimerRunnable(RollAdTimerTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        Animation outAnimation = AnimationUtils.loadAnimation(task.layout.getContext(), R.anim.roll_ad_out_exit);
        outAnimation.setAnimationListener(new RollAdFadeOutListener(task.layout));
        task.layout.contentView.startAnimation(outAnimation);
    }
}
