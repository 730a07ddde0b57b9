/*
 * A ViewPager that lets its children keep gestures whose latest step is mostly vertical.
 */
package com.belritro.book.reader.android.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyViewPager extends ViewPager {
	private boolean isHorizontalSwipe = true;
	float lastX;
	float lastY;

	public MyViewPager(Context context) {
		this(context,null);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// Only intercept gestures that move at least as much horizontally as vertically.
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {  
        float x = ev.getX();  
        float y = ev.getY();  
        // Each event is compared with the previous event, not with the start of the gesture; a
        // down event compares against the last point of the earlier gesture.
        if (Math.abs(x - lastX) >= Math.abs(y - lastY)) {  
            isHorizontalSwipe = true;  
        } else {  
            isHorizontalSwipe = false;  
        }  
        lastX = x;  
        lastY = y;  
        // Super runs on every event, so its own drag tracking stays current.
        return !super.onInterceptTouchEvent(ev) || !isHorizontalSwipe ? false : true;  
    }  
	
}
