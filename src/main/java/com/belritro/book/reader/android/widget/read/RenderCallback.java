/*
 * Hooks ReaderRenderer calls each frame, after surface creation, and with the page bitmap size.
 */
package com.belritro.book.reader.android.widget.read;

public interface RenderCallback {
	public void onFrame();
	public void onSurfaceReady();
	public void onSizeChanged(int width, int height);
}
