/*
 * Finishes a cell's move animation on a CellLayout. Unless the animation was cancelled, it marks
 * the cell's layout params dirty and requests a layout of the view. In both cases it removes the
 * params' entry from the layout's cellAnimators map.
 */
package com.belritro.book.reader.android.widget;

import android.view.View;

import com.actionbarsherlock.internal.nineoldandroids.animation.Animator;
import com.actionbarsherlock.internal.nineoldandroids.animation.AnimatorListenerAdapter;

final class LayoutAnimatorListener extends AnimatorListenerAdapter {
    final CellLayout layout;
    private final CellLayout.LayoutParams params;
    private final View view;
    /**
     * Set on cancel, so the end callback that follows skips the dirty mark and the relayout.
     */
    boolean cancelled = false;

    LayoutAnimatorListener(CellLayout layout, CellLayout.LayoutParams params, View view) {
        this.layout = layout;
        this.params = params;
        this.view = view;
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        cancelled = true;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        if (!cancelled) {
            params.dirty = true;
            view.requestLayout();
        }
        if (layout.cellAnimators.containsKey(params)) {
            layout.cellAnimators.remove(params);
        }
    }
}
