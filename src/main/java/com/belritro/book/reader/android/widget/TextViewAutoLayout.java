/*
 * A flow layout that places children left to right and wraps to a new row when the next child
 * would pass the right edge. Each child is measured with a zero, UNSPECIFIED spec, so it takes its
 * wanted size. A spacing gap comes before each child and above each row.
 */
package com.belritro.book.reader.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.belritro.book.reader.android.utils.DensityUtils;

public class TextViewAutoLayout extends ViewGroup {
    /**
     * Static, so each constructor call overwrites it for all instances with 5 dp in pixels.
     */
    private static int spacing = 30;

    public TextViewAutoLayout(Context context) {
        this(context, null);
    }

    public TextViewAutoLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextViewAutoLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        spacing = DensityUtils.dip2px(getContext(), 5.0F);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = 0;
        int y = 0;
        int row = 0;

        for (int index = 0, count = getChildCount(); index < count; index++) {
            final View child = getChildAt(index);
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();

            x += width + spacing;
            // Gives the row bottom: with spacing 10, height 40 and row 1, y = 50*1 + 10 + 40 =
            // 100, so the child spans from 60 to 100.
            y = (spacing + height) * row + spacing + height;

            // r and l are in the parent's coordinates, x in this layout's own
            if (x > r - l) {
                x = spacing + width;
                row++;
                y = (spacing + height) * row + spacing + height;
            }
            child.layout(x - width, y - height, x, y);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int index = 0, count = getChildCount(); index < count; index++) {
            final View child = getChildAt(index);
            child.measure(0, 0);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
