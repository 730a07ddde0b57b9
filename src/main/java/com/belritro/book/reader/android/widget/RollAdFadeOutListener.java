/*
 * When the exit animation ends, moves currentIndex to the next ad, wrapping to the first. It then
 * starts the enter animation with a RollAdFadeInListener, which shows the new text.
 */
package com.belritro.book.reader.android.widget;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.belritro.book.reader.android.R;

final class RollAdFadeOutListener implements Animation.AnimationListener {
    final RollAdLayout layout;

    RollAdFadeOutListener(RollAdLayout rollAdLayout) {
        this.layout = rollAdLayout;
    }

    @Override
    public final void onAnimationEnd(Animation anim) {
        layout.currentIndex++;
        // Wraps around: with three ads, index 2 becomes 3, which exceeds size minus one, so it
        // returns to 0.
        if (layout.currentIndex > layout.adList.size() - 1) {
            layout.currentIndex = 0;
        }
        Animation inAnimation = AnimationUtils.loadAnimation(layout.getContext(), R.anim.roll_ad_in_enter);
        inAnimation.setAnimationListener(new RollAdFadeInListener(layout));
        layout.contentView.startAnimation(inAnimation);
    }

    @Override
    public final void onAnimationRepeat(Animation anim) {
    }

    @Override
    public final void onAnimationStart(Animation anima) {
    }
}
