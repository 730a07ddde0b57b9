/*
 * Callback taking a viewport's width and height in ints.
 */
package com.belritro.book.reader.android.widget.read;

public interface ViewportListener {
	public void onViewportChanged(int width, int height);
}
