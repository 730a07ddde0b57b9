/*
 * The constructor registers both pages' elements with the renderer and draws only on request.
 * Renderer callbacks then drive the pages: onSurfaceReady lets each element set up on the new
 * surface, and onSizeChanged stores the page size, moves each element into its side's page rect
 * and tells the ViewportListener. A finger lift is mapped through renderer.toViewCoords and
 * hit-tested against each page rect.
 */
package com.belritro.book.reader.android.widget.read;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The reader's page surface, drawn by ReaderRenderer. Each page lies in the renderer's page rect of
 * its side; the ViewportListener hears the page size in pixels, and the PageListener hears a tap on
 * a page with the page's content id and the tap's pixel position on that page.
 */
public class ReaderView extends GLSurfaceView implements RenderCallback {
	final ReaderRenderer renderer;
	private final PageRegion[] pages = { new PageRegion(this, 1), new PageRegion(this, 2) };
	private int pageWidth, pageHeight;
	private PageListener pageListener;
	private ViewportListener viewportListener;

	public ReaderView(Context context) {
		this(context, null);
	}

	public ReaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		renderer = new ReaderRenderer(this);
		for (PageRegion page : pages) {
			// Elements are added before setRenderer so they are registered before any surface
			// callback.
			renderer.addElement(page.element);
		}
		setRenderer(renderer);
		// Frames draw only after requestRender, as setContent and setBackgroundColor call it.
		setRenderMode(RENDERMODE_WHEN_DIRTY);
	}

	/**
	 * Side 1 is the left page, side 2 the right page, the only one seen in single-page layout.
	 */
	public PageRegion getPage(int side) {
		// A side outside 1..2 throws ArrayIndexOutOfBoundsException.
		return pages[side - 1];
	}

	public void setPageListener(PageListener listener) {
		pageListener = listener;
	}

	public void setViewportListener(ViewportListener listener) {
		viewportListener = listener;
	}

	/**
	 * See ReaderRenderer.setLayout; it applies from the next surface size change.
	 */
	public void setLayout(int mode, float left, float top, float right, float bottom) {
		renderer.setLayout(mode, left, top, right, bottom);
	}

	@Override
	public void setBackgroundColor(int color) {
		// Not passed to the View; the renderer draws the color.
		renderer.setBackgroundColor(color);
		requestRender();
	}

	@Override
	public void onFrame() {
		// The pages move only when the surface size changes, in onSizeChanged.
	}

	@Override
	public void onSurfaceReady() {
		for (PageRegion page : pages) {
			// Every new surface needs each element's surface state made again.
			page.element.surfaceCreated();
		}
	}

	@Override
	public void onSizeChanged(int width, int height) {
		// Kept to scale tap positions into page pixels below.
		pageWidth = width;
		pageHeight = height;
		for (PageRegion page : pages) {
			page.element.setRect(renderer.getPageRect(page.side));
		}
		if (viewportListener != null) {
			viewportListener.onViewportChanged(width, height);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && pageListener != null) {
			PointF p = new PointF(event.getX(), event.getY());
			// toViewCoords rewrites p in place into page-rect coordinates.
			renderer.toViewCoords(p);
			for (PageRegion page : pages) {
				// In page rects y grows upwards, so top is the larger value.
				RectF r = renderer.getPageRect(page.side);
				// Left and top edges are inside the page, right and bottom edges outside.
				if (p.x >= r.left && p.x < r.right && p.y <= r.top && p.y > r.bottom) {
					// E.g. a rect with top 1, bottom -1 and pageHeight 800: a tap at y 0 gives (1
					// - 0) / 2 * 800 = 400 px from the page's top.
					pageListener.onPageEvent(page, page.getContentId(),
							(int) ((p.x - r.left) / r.width() * pageWidth),
							(int) ((r.top - p.y) / (r.top - r.bottom) * pageHeight));
				}
			}
		}
		// Every event is consumed, whether or not it hit a page.
		return true;
	}
}
