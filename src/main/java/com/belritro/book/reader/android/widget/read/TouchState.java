package com.belritro.book.reader.android.widget.read;

import android.graphics.PointF;

/**
 * Holds a touch point and a scale factor for a reader view.
 */
final class TouchState {
	final ReaderView view;
	float scale;
	PointF point;

	/**
	 * Only this class can construct it. The point starts at (0, 0) and scale starts at 0.
	 */
	private TouchState(ReaderView view) {
		this.view=view;
		point = new PointF();
	}
}
