/*
 * Lays its children out side by side as full-width pages and lets the user drag between them
 * horizontally. onInterceptTouchEvent claims a gesture once it moves horizontally past the touch
 * slop, and onTouchEvent then scrolls with the finger and tracks velocity. On release, snapToPage
 * starts a Scroller animation that computeScroll plays out frame by frame. currentPage and the
 * scroll position are the shared state, and touchState is 1 while this group owns a drag.
 */
package com.belritro.book.reader.android.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

public class MultiViewSlideGroup extends ViewGroup{


	public MultiViewSlideGroup(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public MultiViewSlideGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.activity  = (Activity)context;
		scroller = new Scroller(activity);
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	private Activity activity;
	private int currentPage = 0;
	private Scroller scroller = null;

	private int touchState = 0;
	private int touchSlop = 0;
	private float lastTouchX = 0;
	private float lastTouchY = 0;

	private VelocityTracker velocityTracker = null;
	/**
	 * Fling threshold in pixels per second, matching the 1000 ms unit passed to
	 * computeCurrentVelocity; because it is public and static, changing it affects every instance.
	 */
	public static int snapVelocity = 600;


	private EmptyCallback pageListener;

	int lastScrollX;
	int lastScrollY;

	@Override
    public void computeScroll() {
        // While the Scroller runs, each frame moves to the Scroller's current position and posts
        // another invalidate, which calls this method again until the animation ends.
        if (scroller.computeScrollOffset()) {
            if (scroller.getCurrX() == getScrollX()&&
                scroller.getCurrY() == getScrollY()) {
                lastScrollX = getScrollX();
                lastScrollY = scroller.getCurrY();
            } else {
            	lastScrollX = getScrollX();
            	lastScrollY = scroller.getCurrY();
                scrollTo(scroller.getCurrX(), scroller.getCurrY());
            }
            postInvalidate();
        }
    }


	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean isIntercept = false;
		int action = ev.getAction();
		if ((action == MotionEvent.ACTION_MOVE) && (touchState != 0)) {
			isIntercept = true;
		} else {
			float x = ev.getX();
			float y = ev.getY();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				lastTouchX = x;
				lastTouchY = y;
				// A down during an unfinished snap is claimed at once, so the user can catch the
				// moving page.
				touchState = scroller.isFinished() ? 0 : 1;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				touchState = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				int diffX = (int) Math.abs(lastTouchX - x);
				int diffY = (int) Math.abs(lastTouchY - y);
				// A move is claimed only when it passes the slop horizontally while staying within
				// it vertically; diagonal and vertical moves stay with the children.
				touchState = (diffX > touchSlop) && (diffY <= touchSlop) ? 1 : 0;
				break;
			}
			isIntercept = touchState != 0;
		}
		return isIntercept;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = 0;
		int childCount = getChildCount();
		int i;
		// Each child starts where the previous one ended, so with 480 px widths child i sits at
		// i*480. Widths are added up even for GONE children.
		for (i = 0; i < childCount; i++) {
			View view = getChildAt(i);
			if (view.getVisibility() != View.GONE) {
				view.layout(width, 0, width + view.getMeasuredWidth(),
						view.getMeasuredHeight());
			}
			width += view.getMeasuredWidth();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		// Children receive the parent's own measure specs, so each page measures to the group's
		// width and height.
		int childWidth = widthMeasureSpec;
		int childHeight = heightMeasureSpec;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View view = getChildAt(i);
			view.measure(childWidth, childHeight);
		}
	}


	@Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        super.onTouchEvent(ev);
        float x = ev.getX();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (scroller != null) {
                    if (!scroller.isFinished()) {
                        scroller.abortAnimation();
                    }
                }
                lastTouchX = x;
                break;

            case MotionEvent.ACTION_MOVE:
                int deltaX = (int) (lastTouchX - x);
				scrollBy(deltaX, 0);
                lastTouchX = x;
                break;

            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag settles on the nearest page and drops its samples.
                snapToPage((getScrollX() + (getWidth() / 2)) / getWidth());
                velocityTracker.recycle();
                velocityTracker = null;
                touchState = 0;
                break;

            case MotionEvent.ACTION_UP:
            	final VelocityTracker tracker = velocityTracker;
            	tracker.computeCurrentVelocity(1000);
                int velocityX = (int)tracker.getXVelocity();
                // A positive x velocity means the finger moved right, which goes back a page.
                // Faster than 600 px/s in either direction moves one page if one exists; otherwise
                // the nearest page is chosen.
                if (velocityX > snapVelocity && currentPage > 0) {
                    snapToPage(currentPage - 1);
                } else if (velocityX < -snapVelocity && currentPage < getChildCount() - 1) {
                    snapToPage(currentPage + 1);
                }else {
                    // Nearest page by rounding: a width of 480 and a scrollX of 700 give (700 +
                    // 240) / 480 = 1.
                    snapToPage((getScrollX() + (getWidth() / 2)) / getWidth());
                }
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                touchState = 0;
                break;
        }
        return true;
    }


	private void snapToPage(int whichPage) {
        // The page is clamped to 0 through childCount - 1, so an index past either end snaps to
        // the first or last page.
        if (whichPage < 0) {
            whichPage = 0;
        } else if (whichPage > getChildCount() - 1) {
            whichPage = getChildCount() - 1;
        }

        if (pageListener != null) {
            EmptyCallback listener = pageListener;
        }

        currentPage = whichPage;
        int newX = currentPage * getWidth();
        int delta = newX - getScrollX();
        // The duration is twice the distance in ms, so moving 480 px takes 960 ms.
        scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta)*2);
        invalidate();
    }

}
