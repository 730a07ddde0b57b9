/*
 * Shows a rotating banner of ads in a ViewFlipper with a row of page dots. onFinishInflate finds
 * the flipper and the dot layout, then builds one page per ads entry. Swipes seen by the
 * GestureDetector move forward or back, and a Timer runs HomeAdTimerTask only while the view is
 * attached. Every navigation path keeps the highlighted dot equal to the visible page, and a tap
 * with no horizontal movement passes the current page to the click listener.
 */
package com.belritro.book.reader.android.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Display;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.belritro.book.reader.android.R;
import com.belritro.book.reader.android.bean.BookStoreZhuanJiBean;
import com.belritro.book.reader.android.image.ImageLoader;

import java.util.ArrayList;
import java.util.Timer;

public class HomeAdView extends RelativeLayout implements OnGestureListener{
	View.OnClickListener itemClickListener;

	ArrayList<ImageView> pointViews = null;
	ArrayList<BookStoreZhuanJiBean> ads = new ArrayList<BookStoreZhuanJiBean>();
	ArrayList<View> itemViews;
	int screenWidth;

	private ViewFlipper viewFlipper;
	LinearLayout pointLayout;

	Activity activity;
	LayoutInflater inflater;
	GestureDetector gestureDetector;

	private int touchSlop = 0;
	int lastTouchX = 0;

	public HomeAdView(Context context) {
		this(context, null);
	}

	public HomeAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The context must be an Activity, because it supplies the screen width, the layout
		// inflater and the isFinishing checks.
		this.activity = (Activity) context;

		Display display = activity.getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();

		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	/**
	 * Resets every dot to normal, then selects dot i; i must be a valid index into pointViews,
	 * which holds one dot per ad.
	 */
	private void highlightPoint(int i) {
		if (pointViews != null) {
			for (int j = 0; j < pointViews.size(); j++) {
				pointViews.get(j).setImageResource(
						R.drawable.ad_page_point_normal);
			}
			pointViews.get(i).setImageResource(R.drawable.ad_page_point_select);
		}
	}

	private void buildPointViews() {
		pointViews = new ArrayList<ImageView>();
		// Old dots are removed so that a rebuild never leaves extra dots behind.
		pointLayout.removeAllViews();
		for (int i = 0; i < ads.size(); i++) {
			ImageView pointView = new ImageView(activity);
			pointView.setBackgroundResource(R.drawable.ad_page_point_normal);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			lp.leftMargin = 5;
			lp.rightMargin = 5;
			pointLayout.addView(pointView, lp);
			pointViews.add(pointView);
		}
	}

	private void buildAdViews() {
		itemViews = new ArrayList<View>();
		// Each ads entry becomes one flipper child inflated from the item layout and filled with
		// its banner image, name and intro. itemViews keeps the children in the same order, so
		// their indexes match the dots.
		viewFlipper.removeAllViews();
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		for (int i = 0; i < ads.size(); i++) {
			ImageView bannerView;
			TextView titleView;
			TextView descrView;
			View itemView = activity.getLayoutInflater().inflate(
					R.layout.book_store_home_adview_item_layout, null);
			bannerView = (ImageView) itemView
					.findViewById(R.id.book_store_home_adview_item_image);
			titleView = (TextView) itemView
					.findViewById(R.id.book_store_home_adview_item_title);
			descrView = (TextView) itemView
					.findViewById(R.id.book_store_home_adview_item_descr);
			ImageLoader.displayImage(bannerView, ads.get(i).banner);
			titleView.setText(ads.get(i).name);
			descrView.setText(ads.get(i).intro);
			viewFlipper.addView(itemView, lp);
			itemViews.add(itemView);
		}
		if (ads.size() > 0) {
			buildPointViews();
			highlightPoint(0);
		}
	}

	/**
	 * Finds the visible page by comparing object identity against itemViews; returns 0 when the
	 * views are not built or nothing matches.
	 */
	private int getCurrentPageIndex() {
		if (viewFlipper != null && itemViews != null) {
			for (int i = 0; i < itemViews.size(); i++) {
				if (viewFlipper.getCurrentView() == itemViews.get(i)) {
					return i;
				}
			}
		}
		return 0;
	}

	public final void showNext() {
		if (!activity.isFinishing()) {
			if (viewFlipper != null) {
				int pageIndex = getCurrentPageIndex();
				viewFlipper.setInAnimation(AnimationUtils.loadAnimation(
						activity, R.anim.home_ad_right_in));
				viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(
						activity, R.anim.home_ad_left_out));
				viewFlipper.showNext();
				// pageIndex was read before showNext, so the last page wraps to dot 0: with 3
				// pages, index 2 highlights 0 and index 1 highlights 2.
				if (pageIndex == (viewFlipper.getChildCount() - 1)) {
					highlightPoint(0);
				} else {
					pageIndex++;
					highlightPoint(pageIndex);
				}
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Every event reaches the gesture detector first, so onFling sees the whole gesture. The
		// method returns true without calling super, so children never receive touches.
		gestureDetector.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			lastTouchX = (int) event.getX();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// An up event within touchSlop of the down x counts as a tap on the visible page; a
			// longer horizontal drag is left to onFling.
			if ((int) Math.abs(event.getX() - lastTouchX) < touchSlop) {
				if (itemClickListener != null)
					itemClickListener.onClick(viewFlipper.getCurrentView());
			}
		}
		return true;
	}

	Timer timer;

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The null check keeps a single timer; detaching cancels it and clears the field, so
		// reattaching schedules a new one.
		if (timer == null) {
			timer = new Timer();
			timer.schedule(new HomeAdTimerTask(this), 6000, 6000);
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// One placeholder bean is added before building, so the flipper has a page and the dots
		// exist before any real ads are loaded.
		BookStoreZhuanJiBean item = new BookStoreZhuanJiBean();
		item.banner = "";
		ads.add(item);

		gestureDetector = new GestureDetector(this);
		inflater = activity.getLayoutInflater();
		viewFlipper = (ViewFlipper) findViewById(R.id.book_store_home_adview_viewflipper);
		pointLayout = (LinearLayout) findViewById(R.id.book_store_home_adview_point_layout);
		buildAdViews();
	}

	static Handler mainHandler = new Handler();

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Horizontal travel of more than 50 px between the down and the fling sets the direction:
		// a leftward swipe goes to the next page, and a rightward swipe goes to the previous one,
		// with the dot wrapping from 0 to the last page.
		if (e1.getX() - e2.getX() > 50) {
			showNext();
			return true;
		} else if (e1.getX() - e2.getX() < -50) {
			if (!activity.isFinishing()) {
				if (viewFlipper != null) {
					int pageIndex = getCurrentPageIndex();
					viewFlipper.setInAnimation(AnimationUtils.loadAnimation(
							activity, R.anim.home_ad_left_in));
					viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(
							activity, R.anim.home_ad_right_out));
					viewFlipper.showPrevious();
					if (pageIndex == 0) {
						highlightPoint(viewFlipper.getChildCount() - 1);
					} else {
						pageIndex--;
						highlightPoint(pageIndex);
					}
				}
			}
			return true;
		}
		return false;
	}

	public void onLongPress(MotionEvent e) {

	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		return false;
	}

	public void onShowPress(MotionEvent e) {

	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
	
	/**
	 * Replaces the view's own click handling: the listener receives the current flipper page, not
	 * this view.
	 */
	public void setOnClickListener(final View.OnClickListener listener) {
		this.itemClickListener = listener;
	}

}
