/*
 * Tests ReaderView's GL renderer with no GPU. A GL10 proxy records every call by name, plus the
 * arguments of clear-colour and colour calls, while the view's renderer is driven through
 * onSurfaceChanged and onDrawFrame. The checks cover page rectangles in world units for one- and
 * two-page layouts and the page size reported to a viewport listener. They also cover mapping
 * surface pixels to view coordinates, turning taps into page events, and the draw order of
 * elements over the background colour.
 */
package com.belritro.book.reader.android.widget.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ReaderRendererTest {
	/**
	 * calls is filled by the proxy; events gathers listener output as strings so whole sequences
	 * compare at once.
	 */
	private final List<String> calls = new ArrayList<String>();
	private final List<String> events = new ArrayList<String>();
	// Stands in for the GPU: records each call, with the colour of each colour call.
	private final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
			new Class<?>[] { GL10.class }, new InvocationHandler() {
				@Override
				public Object invoke(Object proxy, Method method, Object[] args) {
					String name = method.getName();
					// Clear-colour and colour calls keep their arguments so the draw test can read
					// colours in order; every method returns null.
					calls.add(name.startsWith("glClearColor") || name.equals("glColor4f") ? name + Arrays.toString(args) : name);
					return null;
				}
			});
	private final ReaderView view = new ReaderView(RuntimeEnvironment.getApplication());

	/**
	 * Compares all four edges as one list, so a failure shows the whole rectangle.
	 */
	private void assertRect(RectF rect, float left, float top, float right, float bottom) {
		assertEquals(Arrays.asList(left, top, right, bottom),
				Arrays.asList(rect.left, rect.top, rect.right, rect.bottom));
	}

	private void tap(float x, float y) {
		long now = SystemClock.uptimeMillis();
		// A lone ACTION_UP at x, y is the whole tap, and the page events asserted below come from
		// it.
		view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void pageRectsFollowSurfaceSizePaddingAndLayout() {
		view.setViewportListener(new ViewportListener() {
			@Override
			public void onViewportChanged(int width, int height) {
				events.add(width + "x" + height);
			}
		});
		// 800x400 gives the viewport -2..2 across and 1..-1 down; padding is a share of it.
		view.setLayout(1, 0.125f, 0.25f, 0.125f, 0.25f);
		view.renderer.onSurfaceChanged(gl, 800, 400);
		assertRect(view.renderer.getPageRect(2), -1.5f, 0.5f, 1.5f, -0.5f);
		assertRect(view.renderer.getPageRect(1), -4.5f, 0.5f, -1.5f, -0.5f);

		// Two pages split the same area at 0, and a page 3 does not exist.
		view.setLayout(2, 0.125f, 0.25f, 0.125f, 0.25f);
		view.renderer.onSurfaceChanged(gl, 800, 400);
		assertRect(view.renderer.getPageRect(1), -1.5f, 0.5f, 0f, -0.5f);
		assertRect(view.renderer.getPageRect(2), 0f, 0.5f, 1.5f, -0.5f);
		assertEquals(null, view.renderer.getPageRect(3));
		// Each surface change reports one page in pixels: 3 of 4 units over 800 px is 600 and 1 of
		// 2 over 400 px is 200, then half the width, 300, with two pages.
		assertEquals(Arrays.asList("600x200", "300x200"), events);
		assertTrue(calls.contains("glOrthof"));
	}

	@Test
	public void surfacePointsMapToViewCoordsAndTapsToPages() {
		view.setLayout(2, 0.125f, 0.25f, 0.125f, 0.25f);
		view.renderer.onSurfaceChanged(gl, 800, 400);
		// Pixel 400,100 is the middle across and a quarter down, which maps to 0 and 0.5 in view
		// units.
		PointF p = new PointF(400, 100);
		view.renderer.toViewCoords(p);
		assertEquals(Arrays.asList(0f, 0.5f), Arrays.asList(p.x, p.y));

		view.setPageListener(new PageListener() {
			@Override
			public void onPageEvent(PageRegion page, int contentId, int x, int y) {
				events.add(page.side + ":" + contentId + "@" + x + "," + y);
			}
		});
		view.getPage(2).setContent(7, null);
		// Page 2 starts at pixel 400 and both pages' tops are at pixel 100, so 600,200 gives
		// 200,100 with content 7. Page 1 starts at pixel 100 and has no content, giving id -1 at
		// 50,100.
		tap(600, 200);
		tap(150, 200);
		// In the padding: on no page.
		tap(50, 200);
		tap(400, 20);
		assertEquals(Arrays.asList("2:7@200,100", "1:-1@50,100"), events);
	}

	@Test
	public void elementsDrawInOrderOverTheBackground() {
		view.renderer.onSurfaceChanged(gl, 800, 400);
		view.setBackgroundColor(Color.BLUE);
		RenderElement marker = new RenderElement();
		RenderElement removed = new RenderElement();
		view.getPage(1).element.setColor(Color.RED);
		view.getPage(2).element.setColor(Color.BLACK);
		marker.setColor(Color.WHITE);
		removed.setColor(Color.GRAY);
		view.renderer.addElement(marker);
		view.renderer.addElement(removed);
		// Adding again moves page 1 to the end, on top.
		view.renderer.addElement(view.getPage(1).element);
		// With grey removed, the frame must draw page 2, marker, page 1, that is black, white,
		// red, after the blue clear colour.
		view.renderer.removeElement(removed);
		calls.clear();
		view.renderer.onDrawFrame(gl);

		List<String> colours = new ArrayList<String>();
		for (String call : calls) {
			// Keeps the colour calls; glClear also starts with glC, so it is excluded by name.
			if (call.startsWith("glC") && !call.equals("glClear")) {
				colours.add(call);
			}
		}
		assertEquals(Arrays.asList("glClearColor[0.0, 0.0, 1.0, 1.0]", "glColor4f[0.0, 0.0, 0.0, 1.0]",
				"glColor4f[1.0, 1.0, 1.0, 1.0]", "glColor4f[1.0, 0.0, 0.0, 1.0]"), colours);
		// The clear must be the frame's second GL call, and each of the three elements left issues
		// one glDrawArrays.
		assertEquals("glClear", calls.get(1));
		assertEquals(3, Collections.frequency(calls, "glDrawArrays"));
	}
}
