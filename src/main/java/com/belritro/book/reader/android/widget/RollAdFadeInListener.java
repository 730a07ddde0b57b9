/*
 * Listener for the enter animation. When the animation starts, it sets the text view to the
 * content of the ad at currentIndex, which RollAdFadeOutListener has just advanced; the end and
 * repeat callbacks do nothing.
 */
package com.belritro.book.reader.android.widget;

import android.view.animation.Animation;

final class RollAdFadeInListener implements Animation.AnimationListener {
    final RollAdLayout layout;

    RollAdFadeInListener(RollAdLayout rollAdLayout) {
        this.layout = rollAdLayout;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        layout.contentView.setText(layout.adList.get(layout.currentIndex).content);
    }
}
