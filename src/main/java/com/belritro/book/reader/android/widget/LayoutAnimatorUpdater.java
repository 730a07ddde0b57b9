/*
 * Moves a cell view along a straight line during a CellLayout animation. On each frame it
 * interpolates pixelX and pixelY in the cell's layout params from the start to the end position,
 * then requests a layout of the view.
 */
package com.belritro.book.reader.android.widget;

import android.view.View;

import com.actionbarsherlock.internal.nineoldandroids.animation.ValueAnimator;

final class LayoutAnimatorUpdater implements ValueAnimator.AnimatorUpdateListener {
    final CellLayout layout;
    private final CellLayout.LayoutParams params;
    private final int startLeft;
    private final int endLeft;
    private final int startTop;
    private final int endTop;
    private final View view;

    LayoutAnimatorUpdater(CellLayout layout, CellLayout.LayoutParams params, int startLeft, int endLeft, int startTop, int endTop,
            View view) {
        this.layout = layout;
        this.params = params;
        this.startLeft = startLeft;
        this.endLeft = endLeft;
        this.startTop = startTop;
        this.endTop = endTop;
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float f = (Float) animation.getAnimatedValue();
        // This is a linear blend truncated to int: start 10, end 50 and fraction 0.25 give 0.75*10
        // + 0.25*50 = 20.
        params.pixelX = (int) ((1.0f - f) * startLeft + endLeft * f);
        params.pixelY = (int) ((1.0f - f) * startTop + endTop * f);
        view.requestLayout();
    }
}
