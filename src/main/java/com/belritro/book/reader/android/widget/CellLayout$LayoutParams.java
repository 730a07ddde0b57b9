package com.belritro.book.reader.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewDebug;
import android.view.ViewGroup;

public class CellLayout$LayoutParams extends ViewGroup.MarginLayoutParams {
    public int altCellX;
    public int altCellY;
    public boolean dirty = true;
    public boolean pinned = true;

    @ViewDebug.ExportedProperty public int cellX;
    @ViewDebug.ExportedProperty public int cellY;
    @ViewDebug.ExportedProperty public int spanX;
    @ViewDebug.ExportedProperty public int spanY;

    @ViewDebug.ExportedProperty int pixelX;
    @ViewDebug.ExportedProperty int pixelY;

    public boolean useAltCell;

    @Override
    public String toString() {
        return "(" + cellX + ", " + cellY + ")";
    }

    public CellLayout$LayoutParams(Context c, AttributeSet attrs) {
        super(c, attrs);
        // Every constructor sets a 1 x 1 span.
        spanX = 1;
        spanY = 1;
    }

    public CellLayout$LayoutParams(ViewGroup.LayoutParams source) {
        super(source);
        spanX = 1;
        spanY = 1;
    }

    public CellLayout$LayoutParams(int cellX, int cellY) {
        // computeBounds replaces these MATCH_PARENT sizes with ones derived from the span.
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.cellX = cellX;
        this.cellY = cellY;
        spanX = 1;
        spanY = 1;
    }

    /**
     * Recomputes size and origin only while dirty. Margins shrink the size and shift the origin.
     * With cellWidth 200, gap 40, spanX 1, cellX 2 and no margins, width is 200 and pixelX is 480.
     */
    public final void computeBounds(int cellWidth, int cellHeight, int widthGap, int heightGap) {
        if (dirty) {
            int x = cellX;
            int y = cellY;
            // When enabled, the alternate cell replaces the stored one for placement only.
            if (useAltCell) {
                x = altCellX;
                y = altCellY;
            }
            width = cellWidth * spanX + (spanX - 1) * widthGap - leftMargin - rightMargin;
            height = cellHeight * spanY + (spanY - 1) * heightGap - topMargin - bottomMargin;
            pixelX = x * (cellWidth + widthGap) + leftMargin;
            pixelY = y * (cellHeight + heightGap) + topMargin;
        }
    }
}
