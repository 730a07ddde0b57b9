package com.belritro.book.reader.android.widget;

/**
 * Forwards a debounce timeout to shiftCells, reading the drag and drop targets at the moment
 * of the timeout.
 */
final class CellLayoutCallback implements DelayCallback {
    final CellLayout layout;

    public CellLayoutCallback(CellLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onTimeout() {
        CellLayout.shiftCells(layout, this.layout.dragTarget, layout.dropTarget);
    }
}
