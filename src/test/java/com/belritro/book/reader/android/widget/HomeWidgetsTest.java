/*
 * Tests three home widgets under Robolectric. HomeAdView comes from the book store home layout.
 * Its timer task is run by hand and synthetic touches are dispatched to it, and each page point is
 * checked by the drawable resource it shows. MultiViewSlideGroup lays children side by side and
 * snaps to a page after a drag, a fling or a cancel. CellLayout scrolls on the down arrow key.
 * Each scroll is finished by moving the system clock a second ahead before computeScroll.
 */
package com.belritro.book.reader.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.belritro.book.reader.android.R;
import com.belritro.book.reader.android.bean.BookStoreZhuanJiBean;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HomeWidgetsTest {
	/**
	 * The down time shared by every synthetic event; event() adds its offset for the event time,
	 * so drag speeds follow from these offsets.
	 */
	private static final long T = 1000000;

	private static MotionEvent event(long time, int action, float x) {
		// y is always 10 and meta state 0; only time, action and x vary.
		return MotionEvent.obtain(T, T + time, action, x, 10, 0);
	}

	private static int pointShown(LinearLayout points, int i) {
		// Tells the selected point from a normal one by the resource its drawable was created
		// from.
		return shadowOf(((ImageView) points.getChildAt(i)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void homeAdViewShowsItsAdRotatesItAndClicksOnATap() {
		ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
		Activity activity = controller.get();
		activity.setContentView(R.layout.book_store_home_layout);
		ViewFlipper flipper = (ViewFlipper) activity.findViewById(R.id.book_store_home_adview_viewflipper);
		LinearLayout points = (LinearLayout) activity.findViewById(R.id.book_store_home_adview_point_layout);
		HomeAdView adView = (HomeAdView) flipper.getParent();
		// The layout starts with one ad, so there is one page and one point, selected, and the
		// timer is already set after setup.
		assertEquals(1, flipper.getChildCount());
		assertEquals(1, points.getChildCount());
		assertEquals(R.drawable.ad_page_point_select, pointShown(points, 0));
		assertNotNull(adView.timer);

		// What the timer does every 6 s: the next ad comes in, wrapping round to the first.
		new HomeAdTimerTask(adView).run();
		ShadowLooper.idleMainLooper();
		assertEquals(0, flipper.getDisplayedChild());
		assertEquals(R.drawable.ad_page_point_select, pointShown(points, 0));
		assertNotNull(flipper.getInAnimation());

		final List<View> clicked = new ArrayList<View>();
		adView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clicked.add(v);
			}
		});
		// A release one pixel inside the touch slop counts as a tap, and one pixel past it as a
		// swipe, so only the first pair clicks. The listener receives the flipper's current view.
		int slop = ViewConfiguration.get(activity).getScaledTouchSlop();
		adView.dispatchTouchEvent(event(0, MotionEvent.ACTION_DOWN, 100));
		adView.dispatchTouchEvent(event(100, MotionEvent.ACTION_UP, 100 + slop - 1));
		// A swipe is no click.
		adView.dispatchTouchEvent(event(200, MotionEvent.ACTION_DOWN, 100));
		adView.dispatchTouchEvent(event(300, MotionEvent.ACTION_UP, 100 + slop + 1));
		assertEquals(1, clicked.size());
		assertSame(flipper.getCurrentView(), clicked.get(0));

		// With more ads, the timer and flings turn through them and the points follow, wrapping round.
		adView.ads.add(new BookStoreZhuanJiBean());
		// Calling onFinishInflate again after adding an ad lets the view pick it up; the timer
		// then moves from page 0 to 1.
		adView.onFinishInflate();
		new HomeAdTimerTask(adView).run();
		ShadowLooper.idleMainLooper();
		assertEquals(1, flipper.getDisplayedChild());
		for (int i = 0; i < 2; i++) {
			// Each pass is a quick rightward fling, 200 px in 20 ms; two of them from page 1 end
			// on page 2, with point 2 selected and point 1 back to normal.
			adView.dispatchTouchEvent(event(400 + i * 100, MotionEvent.ACTION_DOWN, 100));
			adView.dispatchTouchEvent(event(410 + i * 100, MotionEvent.ACTION_MOVE, 200));
			adView.dispatchTouchEvent(event(420 + i * 100, MotionEvent.ACTION_UP, 300));
		}
		assertEquals(2, flipper.getDisplayedChild());
		assertEquals(R.drawable.ad_page_point_select, pointShown(points, 2));
		assertEquals(R.drawable.ad_page_point_normal, pointShown(points, 1));

		// Destroying the activity must cancel the timer and clear the field.
		controller.pause().stop().destroy();
		assertNull(adView.timer);
	}

	@Test
	public void slideGroupLaysPagesSideBySideAndSnapsToAPage() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MultiViewSlideGroup group = new MultiViewSlideGroup(activity, Robolectric.buildAttributeSet().build());
		for (int i = 0; i < 3; i++) {
			group.addView(new View(activity));
		}
		// Exactly 400 by 300, so each page is one group width and child i starts at 400·i; the
		// third child is at 800.
		group.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		group.layout(0, 0, 400, 300);
		assertEquals(800, group.getChildAt(2).getLeft());
		assertEquals(400, group.getChildAt(1).getWidth());

		// A slow drag of 250 px ends nearer page 1: the group scrolls on to its edge.
		group.dispatchTouchEvent(event(0, MotionEvent.ACTION_DOWN, 300));
		group.dispatchTouchEvent(event(1000, MotionEvent.ACTION_MOVE, 50));
		group.dispatchTouchEvent(event(2000, MotionEvent.ACTION_UP, 50));
		assertEquals(250, group.getScrollX());
		// A second of clock time lets the scroller reach its end, so one computeScroll lands on
		// the final position.
		SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 1000);
		group.computeScroll();
		assertEquals(400, group.getScrollX());

		// A quick flick back turns to page 0, though the drag alone would stay on page 1.
		group.dispatchTouchEvent(event(3000, MotionEvent.ACTION_DOWN, 150));
		group.dispatchTouchEvent(event(3010, MotionEvent.ACTION_MOVE, 200));
		group.dispatchTouchEvent(event(3020, MotionEvent.ACTION_UP, 250));
		assertEquals(350, group.getScrollX());
		SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 1000);
		group.computeScroll();
		assertEquals(0, group.getScrollX());

		// A drag that a parent cancels still settles on the nearer page.
		group.dispatchTouchEvent(event(4000, MotionEvent.ACTION_DOWN, 300));
		group.dispatchTouchEvent(event(5000, MotionEvent.ACTION_MOVE, 50));
		group.dispatchTouchEvent(event(6000, MotionEvent.ACTION_CANCEL, 50));
		SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 1000);
		group.computeScroll();
		assertEquals(400, group.getScrollX());
	}

	@Test
	public void cellLayoutScrollsDownHalfAScreenOnTheArrowKey() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		CellLayout grid = new CellLayout(activity);
		// A 3 by 4 grid with one child at cell 0,0. measure(0, 0) passes unspecified specs, and
		// the 300 px high layout makes half a screen 150.
		grid.setGridSize(3, 4);
		grid.addView(new View(activity), new CellLayout.LayoutParams(0, 0));
		grid.measure(0, 0);
		grid.layout(0, 0, 300, 300);
		// The clock moves before the key and again before computeScroll, so the scroll the key
		// starts is complete when read.
		SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 1000);
		grid.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
		SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 1000);
		grid.computeScroll();
		assertEquals(150, grid.getScrollY());
	}
}
