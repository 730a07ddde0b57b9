/*
 * Renders the reader's GL10 scene: each frame clears to the background color and draws the
 * registered RenderElement list in order, and each surface resize rebuilds an orthographic
 * projection and the left and right page rectangles. The projection spans y from -1 to 1 and x
 * from -aspect to +aspect, so one unit has the same length on both axes. The page rectangles come
 * from setLayout's mode and padding, and their pixel size is reported through
 * RenderCallback.onSizeChanged. Element list changes and frame drawing are synchronized on the
 * renderer, so the list cannot change while a frame loops over it.
 */
package com.belritro.book.reader.android.widget.read;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;

import java.util.Vector;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class ReaderRenderer implements GLSurfaceView.Renderer {

	private RenderCallback callback;
	/**
	 * Drawn in list order each frame; with depth testing off, later elements paint over earlier
	 * ones.
	 */
	private Vector<RenderElement> elements;
	private int backgroundColor;
	private RectF padding = new RectF();
	// 1: single page, 2: double page
	private int layoutMode = 1;
	/**
	 * GL-space extents set in onSurfaceChanged; top is 1 and bottom is -1, so height() is negative
	 * (-2).
	 */
	private RectF viewport = new RectF();
	private RectF leftPageRect;
	private RectF rightPageRect;
	private int viewWidth, viewHeight;

	public ReaderRenderer(RenderCallback callback) {
		this.callback = callback;
		elements = new Vector<RenderElement>();
		leftPageRect = new RectF();
		rightPageRect = new RectF();
	}

	/**
	 * Returns the live rectangles, which onSurfaceChanged overwrites in place; 1 is left, 2 is
	 * right, and any other side gives null.
	 */
	public final RectF getPageRect(int side) {
		if (side == 1)
			return leftPageRect;
		else if (side == 2)
			return rightPageRect;
		else
			return null;
	}

	/**
	 * Maps a touch point in pixels to GL space in place. For an 800x1000 view the viewport is
	 * -0.8..0.8 by 1..-1, so (400, 250) becomes (0, 0.5).
	 */
	public final void toViewCoords(PointF p) {
		p.x = viewport.left + viewport.width() * p.x / viewWidth;
		// Since viewport.height() is -2, this is top minus 2*y/viewHeight: pixel row 0 maps to 1
		// and the last row to -1, which flips the downward screen axis.
		p.y = viewport.top - (-viewport.height()) * p.y / viewHeight;
	}

	/**
	 * Removing first keeps each element in the list at most once and moves a re-added one to the
	 * end, so it draws last.
	 */
	public synchronized final void addElement(RenderElement element) {
		removeElement(element);
		elements.add(element);
	}

	public final void setBackgroundColor(int color) {
		backgroundColor = color;
	}

	/**
	 * 1: single page, 2: double page; padding is a fraction of the viewport on each side. Both
	 * take effect at the next onSurfaceChanged.
	 */
	public final void setLayout(int mode, float left, float top, float right, float bottom) {
		layoutMode = mode;
		padding.set(left, top, right, bottom);
	}

	public synchronized final void removeElement(RenderElement element) {
		// Vector.remove drops one occurrence per call, so this repeats until none remain.
		while (elements.remove(element))
			;
	}

	/*
	 * @see
	 * android.opengl.GLSurfaceView.Renderer#onDrawFrame(javax.microedition.
	 * khronos.opengles.GL10)
	 * 
	 * When a frame is to be rendered, onDrawFrame() executes all of the
	 * elements that have been added to the renderer:
	 */
	@Override
	public synchronized final void onDrawFrame(GL10 gl) {

		callback.onFrame();

		// Splits the ARGB int into 0..1 floats; on every frame this replaces the black set in
		// onSurfaceCreated.
		gl.glClearColor(Color.red(backgroundColor) / 255.0f,
				Color.green(backgroundColor) / 255.0f,
				Color.blue(backgroundColor) / 255.0f,
				Color.alpha(backgroundColor) / 255.0f);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		// Resets the modelview matrix, the mode left active by onSurfaceChanged, so element
		// transforms do not build up across frames.
		gl.glLoadIdentity();

		for (int i = 0; i < elements.size(); i++) {
			elements.get(i).draw(gl);
		}
	}

	@Override
	public final void onSurfaceChanged(GL10 gl, int width, int height) {
		gl.glViewport(0, 0, width, height);
		viewWidth = width;
		viewHeight = height;

		// The cast comes first so the ratio keeps its fraction: 800/1000 gives 0.8 rather than 0.
		float aspectRatio = (float) width / height;

		viewport.top = 1f;
		viewport.bottom = -1f;
		viewport.left = -aspectRatio;
		viewport.right = aspectRatio;

		// Skips page layout when the width is zero; the height is always -2.
		if (viewport.width() != 0 && viewport.height() != 0) {
			if (layoutMode == 1) {
				rightPageRect.set(viewport);
				rightPageRect.left += viewport.width() * padding.left;
				rightPageRect.right -= viewport.width() * padding.right;
				// Because the viewport height is negative, adding it lowers top and subtracting it
				// raises bottom, so padding shrinks the rectangle inward.
				rightPageRect.top += viewport.height() * padding.top;
				rightPageRect.bottom -= viewport.height() * padding.bottom;

				leftPageRect.set(rightPageRect);
				// In single mode the left page is a same-size copy shifted one page width to the
				// left, just outside the right page.
				leftPageRect.offset(-rightPageRect.width(),0);

				// Converts the GL size back to pixels; both heights are negative, so the result is
				// positive. With an 800x1000 view and 0.05 padding on every side, the page is 1.44
				// by -1.8, giving 720x900.
				int bitmapWidth=(int)(rightPageRect.width()*viewWidth/viewport.width());
				int bitmapHeight=(int)(rightPageRect.height()*viewHeight/viewport.height());

				callback.onSizeChanged(bitmapWidth,bitmapHeight);
			} else if (layoutMode == 2) {
				rightPageRect.set(viewport);
				rightPageRect.left += viewport.width() * padding.left;
				rightPageRect.right -= viewport.width() * padding.right;
				rightPageRect.top += viewport.height() * padding.top;
				rightPageRect.bottom -= viewport.height() * padding.bottom;

				leftPageRect.set(rightPageRect);
				// In double mode the padded area is split at its horizontal midpoint, so each page
				// and the reported bitmap get half the width.
				leftPageRect.right = (leftPageRect.right + leftPageRect.left) / 2f;
				rightPageRect.left = leftPageRect.right;

				int bitmapWidth=(int)(rightPageRect.width()*viewWidth/viewport.width());
				int bitmapHeight=(int)(rightPageRect.height()*viewHeight/viewport.height());

				callback.onSizeChanged(bitmapWidth,bitmapHeight);
			}
		}

		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();

		// The arguments are left, right, bottom, top, which puts +y upward to match viewport.
		GLU.gluOrtho2D(gl, viewport.left, viewport.right, viewport.bottom,
				viewport.top);

		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
	}

	@Override
	public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glClearColor(0f, 0f, 0f, 1f);

		gl.glShadeModel(GL10.GL_SMOOTH);

		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
		gl.glHint(GL10.GL_LINE_SMOOTH_HINT, GL10.GL_NICEST);
		gl.glHint(GL10.GL_POLYGON_SMOOTH_HINT, GL10.GL_NICEST);
		gl.glEnable(GL10.GL_LINE_SMOOTH);

		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glDisable(GL10.GL_CULL_FACE);

		callback.onSurfaceReady();
	}


}
