/*
 * Created by ReaderView for sides 1 and 2, whose constructor adds the element to the renderer;
 * setContent swaps the element's bitmap and asks the view to draw again.
 */
package com.belritro.book.reader.android.widget.read;

import android.graphics.Bitmap;

/**
 * One page of a ReaderView: its side (1 left, 2 right, as ReaderRenderer.getPageRect numbers
 * them), the id of the content shown on it, and the element that draws it.
 */
public final class PageRegion {
	public final int side;
	final RenderElement element = new RenderElement();
	private final ReaderView view;
	/**
	 * -1 until setContent first runs; it is the id PageListener gets for a tap on this page.
	 */
	private int contentId = -1;

	PageRegion(ReaderView view, int side) {
		this.view = view;
		this.side = side;
	}

	public int getContentId() {
		return contentId;
	}

	/**
	 * Shows the bitmap of content contentId on this page, best made at the size that
	 * ViewportListener reports.
	 */
	public void setContent(int contentId, Bitmap bitmap) {
		this.contentId = contentId;
		element.setBitmap(bitmap);
		// Needed because the view draws only when a render is requested.
		view.requestRender();
	}
}
