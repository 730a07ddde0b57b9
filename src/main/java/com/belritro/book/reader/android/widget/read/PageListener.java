/*
 * Callback that receives a page region, a content id and an x/y position for a page event.
 */
package com.belritro.book.reader.android.widget.read;

public interface PageListener {
	public void onPageEvent(PageRegion page, int contentId, int x, int y);
}
