/*
 * A vertically scrolling grid ViewGroup that places each child in a fixed-size cell, lets the user
 * drag a child to a new cell and moves the other children along with animations. Each child's
 * LayoutParams stores a cell (cellX, cellY) and a span. onMeasure turns these into pixel bounds
 * through computeBounds, and onLayout places children at those pixels. cellOccupied is a
 * [column][row] grid shared by the add, remove, animate and drop paths. A drag runs in a set
 * order: startDrag removes the child and floats a bitmap copy in the grandparent FrameLayout, move
 * events steer that copy and pick a drop cell, and the up or cancel event calls dropDraggedView to
 * re-add the child. Key events and flings move focus and scroll through a shared Scroller and a
 * shared scratch focus rectangle.
 */
package com.belritro.book.reader.android.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewDebug;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Scroller;

import com.actionbarsherlock.internal.nineoldandroids.animation.ValueAnimator;
import com.belritro.book.reader.android.bean.BookShelfBookInfo;
import com.belritro.book.reader.android.utils.DensityUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

/**
 * The constructor requires the Context to be an Activity. While a drag runs, the grandparent view
 * must be a FrameLayout, because startDrag and dropDraggedView cast to these types.
 */
public class CellLayout extends ViewGroup {

	/**
	 * Obtained on the first touch event. It is recycled and set to null on up or cancel only while
	 * a scroll gesture is active.
	 */
	private VelocityTracker velocityTracker;
	/**
	 * Last pointer position in this view's coordinates. It gives the scroll delta for the next
	 * move and the anchor for the floating drag image.
	 */
	private float lastTouchY;
	private float lastTouchX;
	/**
	 * Pointer position from the previous event. During a drag the image is scrolled by the
	 * difference from the current position, then these are reset.
	 */
	int downX;
	int downY;
	/**
	 * Child removed from the grid by startDrag and added back by dropDraggedView.
	 */
	View dragView;

	/**
	 * Placeholder sizes; the constructor replaces both with values derived from the screen width.
	 */
	private int cellWidth = 100;
	private int cellHeight = 150;

	/**
	 * Together with rows, sets the size of cellOccupied and cellFlags. Change these only through
	 * setGridSize so the arrays are reallocated.
	 */
	int columns = 3;
	private int rows = 3;

	/**
	 * onMeasure recomputes spacing from free space only when one of these is negative. With the
	 * positive defaults, the spacing set in the constructor is kept.
	 */
	private int fixedSpacingX = 10;
	private int fixedSpacingY = 10;

	/**
	 * Gap between neighbouring cells. It is used by computeBounds, findNearestCell and the
	 * measured size.
	 */
	private int spacingX = 20;
	private int spacingY = 20;
	/**
	 * Upper bound on the gap that onMeasure can compute when spacing is derived from free space.
	 */
	private int maxSpacing = 50;

	private final Rect tempRect = new Rect();
	private final int[] tempPos = new int[2];
	private final int[] scratchPos = new int[2];
	int[] tempCell = new int[2];

	private boolean flag = false;
	private Rect tempBounds = new Rect();

	private int[] tempCellPos = new int[2];

	int[] dropCell = new int[2];

	private boolean unusedFlag = false;

	private ArrayList<View> pendingViews = new ArrayList<View>();

	/**
	 * At most one running animator per child, keyed by its LayoutParams. animateToCell cancels and
	 * replaces the old one before starting a new move.
	 */
	HashMap<LayoutParams, ValueAnimator> cellAnimators = new HashMap<LayoutParams, ValueAnimator>();

	/**
	 * Scratch rectangle shared by the key, focus and scroll helpers. dispatchKeyEvent empties it
	 * before each round of key handling.
	 */
	private final Rect focusRect = new Rect();

	private boolean animateEnabled = true;

	private View pendingDrag = null;

	private boolean isDragging = false;

	/**
	 * When false, smoothScrollBy jumps straight to the target instead of using the Scroller.
	 */
	private boolean useAnimation = true;

	/**
	 * Id of the pointer being tracked; -1 means none.
	 */
	private int activePointerId = -1;

	/**
	 * Time of the last smoothScrollBy call. A second call within 250 ms jumps instead of starting
	 * another animation.
	 */
	private long lastScrollTime;

	Paint paint = new Paint();

	/**
	 * Receives a new CellLayoutCallback and a restarted delay each time the hovered drop cell
	 * changes or a cell is removed.
	 */
	private final DebounceRunner updater = new DebounceRunner();

	/**
	 * Cell the dragged view will be dropped into. findNearestCell writes into it while the finger
	 * moves.
	 */
	int[] dropTarget = new int[2];
	/**
	 * Last hovered cell that triggered the updater. startDrag resets both to -1 so the first
	 * hovered cell always triggers it.
	 */
	private int lastHoverX = -1;
	private int lastHoverY = -1;

	private boolean focusRequested;

	/**
	 * Cell the dragged view came from (set by startDrag) or the cell just removed (set by
	 * removeCellAt).
	 */
	int[] dragTarget = new int[2];

	/**
	 * Pool of Rect objects for findNearestCell. It is filled with columns*rows rects when empty
	 * and cleared by setGridSize because its size depends on the grid.
	 */
	private final Stack<Rect> freeRects = new Stack<Rect>();

	/**
	 * Drives smooth scrolls and flings; computeScroll applies its position on each frame.
	 */
	private Scroller scroller = new Scroller(getContext());
	private int touchSlop;
	private int minFlingVelocity;
	private int maxFlingVelocity;

	public CellLayout(Context context) {
		this(context, null);
	}

	public CellLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CellLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// setWillNotDraw(false) keeps drawing and computeScroll running for this group even though
		// it has no background.
		setFocusable(true);
		setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
		setWillNotDraw(false);

		final ViewConfiguration configuration = ViewConfiguration
				.get(getContext());
		touchSlop = configuration.getScaledTouchSlop();
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();

		// Any Context that is not an Activity fails here with a ClassCastException.
		activity = (Activity) context;
		// Looks up the status bar height through the internal dimen
		// resource; the result is not used.
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		}

		screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
		spacingX = DensityUtils.dip2px(activity, 20f);
		spacingY = DensityUtils.dip2px(activity, 20f);
		// cellWidth fits three columns into the screen after two outer margins and two gaps. For
		// example, a 1080 px screen with a 30 px margin and a 60 px gap gives (1080 - 60 - 120) /
		// 3 = 300, and cellHeight is 300 * 1.5 = 450.
		cellWidth = (screenWidth - DensityUtils.dip2px(context, 10f) * 2 - 2
				* spacingX)
				/ 3;
		cellHeight = (int) (cellWidth * 1.5f);
		// Must run last: it allocates the occupancy arrays for the current grid size and requests
		// a layout.
		setGridSize(columns, rows);
	}

	/**
	 * Among focusable views that overlap the range [rangeTop, rangeBottom], a view fully inside
	 * the range beats one that only overlaps it. Within the same kind, the view reaching further
	 * toward the top (up) or the bottom (not up) wins. The method returns null when nothing
	 * overlaps.
	 */
	private View findFocusCandidate(boolean up, int rangeTop, int rangeBottom) {
		View bestCandidate = null;
		boolean foundFullyContainedInBounds = false;

		ArrayList<View> focusables = getFocusables(View.FOCUS_FORWARD);
		int N = focusables.size();
		for (int i = 0; i < N; i++) {
			View view = focusables.get(i);
			int viewTop = view.getTop();
			int viewBottom = view.getBottom();

			if (rangeTop < viewBottom && viewTop < rangeBottom) {
				// Strict comparisons: a view whose top equals rangeTop counts as overlapping but
				// not fully contained.
				boolean viewIsFullyContainedInBounds = (rangeTop < viewTop && viewBottom < rangeBottom);
				if (bestCandidate == null) {
					bestCandidate = view;
					foundFullyContainedInBounds = viewIsFullyContainedInBounds;
				}

				else {
					boolean viewIsCloserToBoundary = (up && viewTop < bestCandidate
							.getTop())
							|| (!up && viewBottom > bestCandidate.getBottom());
					if (foundFullyContainedInBounds) {
						if (viewIsFullyContainedInBounds && viewIsCloserToBoundary) {
							bestCandidate = view;
						}
					}

					else if (viewIsFullyContainedInBounds) {
						foundFullyContainedInBounds = true;
						bestCandidate = view;
					}

					else if (viewIsCloserToBoundary) {
						bestCandidate = view;
					}
				}
			}
		}

		return bestCandidate;
	}

	/**
	 * When the tracked pointer lifts, tracking switches to another pointer: index 1 if the lifted
	 * one was 0, otherwise index 0. The velocity history is cleared so the fling speed does not
	 * mix two fingers.
	 */
	private void handlePointerUp(MotionEvent ev) {
		final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		final int pointerId = ev.getPointerId(pointerIndex);
		if (pointerId == activePointerId) {
			final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
			lastTouchY = ev.getY(newPointerIndex);
			lastTouchX = ev.getX(newPointerIndex);
			activePointerId = ev.getPointerId(newPointerIndex);
			if (velocityTracker != null) {
				velocityTracker.clear();
			}
		}
	}

	/**
	 * Marks the child's cells free again, clipped to the grid edges. It does nothing for null, for
	 * a view that is not a child, or for a child whose cell is negative.
	 */
	private void releaseCell(View child, boolean[][] occupied) {
		if (child != null) {
			if (child.getParent() == this) {
				LayoutParams lp = (LayoutParams) child.getLayoutParams();
				int x = lp.cellX;
				int y = lp.cellY;
				int spanX = lp.spanX;
				int spanY = lp.spanY;
				if (x >= 0 && y >= 0) {
					for (int i = x; i < x + spanX && i < columns; i++) {
						for (int j = y; j < y + spanY && j < rows; j++) {
							occupied[i][j] = false;
						}
					}
				}
			}
		}
	}

	/**
	 * Moves every cell between the empty cell and the target cell one step
	 * towards the empty cell, with staggered animation delays. The empty
	 * cell position is updated as cells move.
	 */
	static void shiftCells(CellLayout layout, int[] emptyCell, int[] targetCell) {
		float delayStep = 30.0f;
		// Forward means the target comes later than the empty cell in row-major order. Cells are
		// then pulled back toward the start; otherwise they are pushed toward the end.
		boolean forward = targetCell[1] > emptyCell[1]
				|| (targetCell[1] == emptyCell[1] && targetCell[0] > emptyCell[0]);
		if (forward) {
			// If the empty cell is in the last column, the scan starts at the next row. Example
			// with 3 columns, empty (0,0) and target (1,1): the views at (1,0), (2,0), (0,1) and
			// (1,1) each move one step back, and emptyCell ends at (1,1).
			int y = emptyCell[0] >= layout.columns - 1 ? emptyCell[1] + 1
					: emptyCell[1];
			float forwardStep = 30.0f;
			int delay = 0;
			for (; y <= targetCell[1]; y++) {
				int x = y == emptyCell[1] ? emptyCell[0] + 1 : 0;
				int endX = y < targetCell[1] ? layout.columns - 1
						: targetCell[0];
				for (; x <= endX; x++) {
					View view = layout.getCellView(x, y);
					if (view != null
							&& layout.animateToCell(view, emptyCell[0],
									emptyCell[1], delay)) {
						// The moved view's old cell becomes the new empty cell, so the next view
						// found moves into it.
						emptyCell[0] = x;
						emptyCell[1] = y;
						// Each delay step is 0.9 of the previous one, so start delays run 0, 30,
						// 57, 81 ms and so on.
						delay = (int) (delay + forwardStep);
						forwardStep = (float) (forwardStep * 0.9);
					}
				}
			}
			return;
		}
		// Mirror of the forward case: if the empty cell is in column 0, the scan starts at the
		// last column of the previous row and walks backward to the target.
		int y = emptyCell[0] == 0 ? emptyCell[1] - 1 : emptyCell[1];
		int delay = 0;
		for (; y >= targetCell[1]; y--) {
			int x = y == emptyCell[1] ? emptyCell[0] - 1 : layout.columns - 1;
			int endX = y > targetCell[1] ? 0 : targetCell[0];
			for (; x >= endX; x--) {
				View view = layout.getCellView(x, y);
				if (view != null
						&& layout.animateToCell(view, emptyCell[0],
								emptyCell[1], delay)) {
					emptyCell[0] = x;
					emptyCell[1] = y;
					delay = (int) (delay + delayStep);
					delayStep = (float) (delayStep * 0.9);
				}
			}
		}
	}

	/**
	 * Moves every Rect from the given stack back into the shared pool, leaving the stack empty.
	 */
	private void recycleRects(Stack<Rect> set) {
		while (!set.isEmpty()) {
			this.freeRects.push(set.pop());
		}
	}

	/**
	 * Going up, the range is [0, height]. Going down, the range is one view height ending at the
	 * last child's bottom edge. focusAndScroll then scrolls to that range and moves focus there.
	 */
	private boolean pageScroll(int direction) {
		boolean down = direction == View.FOCUS_DOWN;
		int height = getHeight();
		focusRect.top = 0;
		focusRect.bottom = height;
		if (down) {
			int count = getChildCount();
			if (count > 0) {
				View view = getChildAt(count - 1);
				focusRect.bottom = view.getBottom();
				focusRect.top = focusRect.bottom - height;
			}
		}
		return focusAndScroll(direction, focusRect.top, focusRect.bottom);
	}

	/**
	 * Picks a focus target inside [top, bottom], falling back to this view. If the range is not
	 * fully visible, it scrolls by the distance between the matching edges. It returns true only
	 * when it scrolled.
	 */
	private boolean focusAndScroll(int direction, int top, int bottom) {
		int height = getHeight();
		int top2 = getScrollY();
		int bottom2 = top2 + height;
		boolean up = direction == FOCUS_UP;
		View newFocused = findFocusCandidate(up, top, bottom);
		if (newFocused == null) {
			newFocused = this;
		}
		boolean changedPage = false;
		boolean contained = top >= top2 && bottom <= bottom2;
		if (!contained) {
			int amount = up ? top - top2 : bottom - bottom2;
			smoothScrollBy(amount);
			changedPage = true;
		}
		// Focus is requested only when the candidate differs from the view that already has focus.
		if (newFocused != findFocus() && newFocused.requestFocus(direction)) {
			this.focusRequested = true;
			this.focusRequested = false;
		}
		return changedPage;
	}

	/**
	 * True when the view's rectangle, in this layout's content coordinates, overlaps the visible
	 * window extended by delta on both the top and the bottom.
	 */
	private boolean isViewInBounds(View view, int delta, int height) {
		view.getDrawingRect(focusRect);
		offsetDescendantRectToMyCoords(view, this.focusRect);
		int top = getScrollY();
		int bottom = top + height;
		return focusRect.bottom + delta >= top && focusRect.top - delta <= bottom;
	}

	/**
	 * Moves a child to cell (x, y) and animates its pixel position from the old spot to the new
	 * one. It returns true when the child was placed, whether or not an animation was needed.
	 */
	private boolean animateToCell(View child, final int x, final int y,
			int startDelay) {
		boolean animated = false;
		// Rejects a target whose row-major index is above the child count. With 3 columns and 5
		// children, (2,1) gives index 5 and is allowed, while (0,2) gives 6 and is refused.
		if (x + y * columns > getChildCount()) {
			return animated;
		}

		boolean[][] occupied = this.cellOccupied;

		int index = indexOfChild(child);
		if (index == -1) {
			return animated;
		}
		LayoutParams lp = (LayoutParams) child.getLayoutParams();
		if (cellAnimators.containsKey(lp)) {
			cellAnimators.get(lp).cancel();
			cellAnimators.remove(lp);
		}
		int oldPixelX = lp.pixelX;
		int oldPixelY = lp.pixelY;
		// Occupancy is updated at once, before the animation runs, so later hit tests see the new
		// layout.
		occupied[lp.cellX][lp.cellY] = false;
		occupied[x][y] = true;

		// dirty is forced true so computeBounds recalculates from the new cell. It is then set
		// false so later measure passes keep the pixel position in lp while the animation runs.
		lp.dirty = true;
		lp.cellX = x;
		lp.cellY = y;
		lp.computeBounds(cellWidth, cellHeight, spacingX, spacingY);
		lp.dirty = false;

		int newPixelX = lp.pixelX;
		int newPixelY = lp.pixelY;

		// The old pixels are restored so the child stays put until the animator moves it. The new
		// pixels are handed to the update listener.
		lp.pixelX = oldPixelX;
		lp.pixelY = oldPixelY;

		if (oldPixelX == newPixelX && oldPixelY == newPixelY) {
			// No movement is needed. dirty is set back to true so the next measure places the
			// child from its cell as usual.
			lp.dirty = true;
			return true;
		}

		ValueAnimator va = ValueAnimator.ofFloat(0f, 1f);
		this.cellAnimators.put(lp, va);

		va.setDuration(230);
		va.addUpdateListener(new LayoutAnimatorUpdater(this, lp, oldPixelX,
				newPixelX, oldPixelY, newPixelY, child));
		va.addListener(new LayoutAnimatorListener(this, lp, child));
		va.setStartDelay(startDelay);
		va.start();
		return true;
	}

	/**
	 * Returns the cell whose centre is closest to (pixelX, pixelY), measured from the padded
	 * origin, writing the result into cell or into a new array. Occupied cells can be returned
	 * too.
	 */
	private int[] findNearestCell(int pixelX, int pixelY, int[] cell) {
		boolean[][] occupied = cellOccupied;
		
		if (this.freeRects.isEmpty()) {
			for (int i = 0; i < columns * rows; i++) {
				this.freeRects.push(new Rect());
			}
		}
		releaseCell(null, occupied);

		// The multiplier 0 makes the origin equal to the given point, so distances are measured
		// from the point itself.
		final int originX = pixelX - (cellWidth + spacingX) * 0 / 2;
		final int originY = pixelY - (cellHeight + spacingY) * 0 / 2;
		final int[] cellXY = cell == null ? new int[2] : cell;

		double bestDistance = Double.MAX_VALUE;
		final int[] position = this.tempPos;
		final Rect bestRect = new Rect(-1, -1, -1, -1);
		final Stack<Rect> validRects = new Stack<Rect>();
		final int countX = columns + 0;
		final int countY = rows + 0;

		for (int y = 0; y < countY; y++) {
			for (int x = 0; x < countX; x++) {
				// Centre of column x. For example, with cellWidth 300, spacingX 60 and no padding,
				// the centres are at 150, 510 and 870, so pixelX 500 picks column 1.
				position[0] = getPaddingLeft() + x * (cellWidth + spacingX)
						+ (1 * cellWidth + 0 * spacingX) / 2;
				position[1] = getPaddingTop() + y * (cellHeight + spacingY)
						+ (1 * cellHeight + 0 * spacingY) / 2;

				Rect currentRect = this.freeRects.pop();
				// Each rect is set with right below left and bottom below top. Rect.contains
				// returns false for such rects, so the choice reduces to the smallest distance,
				// with ties going to the later cell in row-major order.
				currentRect.set(x, y, x - 1, y - 1);
				boolean contained = false;
				for (Rect r : validRects) {
					if (r.contains(currentRect)) {
						contained = true;
						break;
					}
				}
				validRects.push(currentRect);

				double distance = Math
						.sqrt(Math.pow(position[0] - originX, 2)
								+ Math.pow(position[1] - originY, 2));
				if (distance <= bestDistance && !contained
						|| currentRect.contains(bestRect)) {
					bestDistance = distance;
					cellXY[0] = x;
					cellXY[1] = y;
					bestRect.set(currentRect);
				}
			}
		}

		// Only an empty grid leaves bestDistance untouched; the result is then (-1, -1).
		if (bestDistance == Double.MAX_VALUE) {
			cellXY[0] = -1;
			cellXY[1] = -1;
		}
		// Every rect taken from the pool is pushed back before returning, so the pool holds
		// columns*rows rects between calls.
		recycleRects(validRects);
		return cellXY;
	}

	/**
	 * Returns 0 when current has reached max or delta is negative, and otherwise caps delta at max
	 * - current. Callers pass the scroll position as delta, the inner size as current and the full
	 * size as max. With height 1000, no padding and measured height 1600, a requested y of 700
	 * becomes 600.
	 */
	private static int clampScroll(int delta, int current, int max) {
		if (current >= max || delta < 0) {
			delta = 0;
		} else if (current + delta > max) {
			delta = max - current;
		}
		return delta;
	}

	private void clearCellOf(View child) {
		releaseCell(child, this.cellOccupied);
	}

	/**
	 * Moves focus one step in the given direction. If the next view is missing or more than half a
	 * screen away, it instead scrolls by up to half the view height, limited by the content left
	 * to scroll. It returns false only when there is nothing left to scroll.
	 */
	private boolean focusNextAndScroll(int direction) {
		View currentFocus = findFocus();
		if (currentFocus == this)
			currentFocus = null;

		View newFocus = FocusFinder.getInstance().findNextFocus(this,
				currentFocus, direction);
		int scrollAmount = (int) (0.5f * (getBottom() - getTop()));

		if (newFocus == null
				|| !isViewInBounds(newFocus, scrollAmount, getHeight())) {
			if (direction == FOCUS_UP && getScrollY() < scrollAmount) {
				scrollAmount = getScrollY();
			} else if (direction == FOCUS_DOWN && getChildCount() > 0) {
				int bottom = getMeasuredHeight();
				int scrollBottom = getScrollY() + getHeight();
				if (bottom - scrollBottom < scrollAmount) {
					scrollAmount = bottom - scrollBottom;
				}
			}
			if (scrollAmount == 0)
				return false;
			smoothScrollBy(direction == FOCUS_DOWN ? scrollAmount
					: -scrollAmount);
		} else {
			newFocus.getDrawingRect(focusRect);
			offsetDescendantRectToMyCoords(newFocus, focusRect);
			Rect r = focusRect;

			int dy = 0;
			if (getChildCount() != 0) {
				final int height = getHeight();
				int screenTop = getScrollY();
				int screenBottom = screenTop + height;
				final int fadingEdge = getVerticalFadingEdgeLength();
				// The fading edge is kept clear at the top or bottom, so a newly focused view is
				// not left under the fade.
				if (r.top > 0) {
					screenTop += fadingEdge;
				}
				if (r.bottom < getHeight()) {
					screenBottom -= fadingEdge;
				}
				// If the view sticks out below, the scroll brings its bottom into view, or its top
				// when the view is taller than the screen. The amount is capped at the content
				// left below.
				if ((r.bottom > screenBottom) && (r.top > screenTop)) {
					int distanceToBottom = r.bottom - screenBottom;
					dy = dy + (r.height() > height ? (r.top - screenTop)
							: distanceToBottom);
					dy = Math.min(dy, getMeasuredHeight() - screenBottom);
				} else if ((r.top < screenTop) && (r.bottom < screenBottom)) {
					int distanceToTop = screenTop - r.top;
					dy = 0
							- (r.height() > height ? (screenBottom - r.bottom)
									: distanceToTop);
					dy = Math.max(dy, -getScrollY());
				}
			}
			smoothScrollBy(dy);
			newFocus.requestFocus(direction);
		}
		// If the old focus has scrolled out of view, focus is pulled onto this layout by briefly
		// giving it priority over its children. The previous focusability setting is then
		// restored.
		if (currentFocus != null && currentFocus.isFocused()
				&& !isViewInBounds(currentFocus, 0, getHeight())) {
			final int oldDescendantFocusability = getDescendantFocusability();
			setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
			requestFocus();
			setDescendantFocusability(oldDescendantFocusability);
		}
		return true;
	}

	private void clearOccupancy() {
		for (int i = 0; i < columns; i++) {
			for (int j = 0; j < rows; j++) {
				cellOccupied[i][j] = false;
			}
		}
	}

	/**
	 * A dy of 0 is ignored. A call more than 250 ms after the previous one animates, with the
	 * target clamped to [0, maxY]. For example, scrollY 500, maxY 600 and dy 300 give dy 100. A
	 * quicker call stops any running animation and jumps.
	 */
	private void smoothScrollBy(int dy) {

		if (dy == 0)
			return;

		if (!useAnimation) {
			scrollBy(0, dy);
			return;
		}

		if (getChildCount() == 0)
			return;

		long duration = AnimationUtils.currentAnimationTimeMillis()
				- lastScrollTime;
		if (duration > 250L) {
			final int height = getHeight() - getPaddingBottom()
					- getPaddingTop();
			final int bottom = getMeasuredHeight();
			final int maxY = Math.max(0, bottom - height);
			final int scrollY = getScrollY();
			dy = Math.max(0, Math.min(scrollY + dy, maxY)) - scrollY;
			scroller.startScroll(getScrollX(), scrollY, 0, dy);
			invalidate();
		} else {
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			scrollBy(0, dy);
		}
		lastScrollTime = AnimationUtils.currentAnimationTimeMillis();
	}

	/**
	 * Ends a drag. It removes the floating image, puts dragView back into the drop cell (or into
	 * an empty cell if that one is unusable), then writes each child's cell into its
	 * BookShelfBookInfo tag. Every child's tag must be a BookShelfBookInfo, or the cast fails.
	 */
	private void dropDraggedView() {
		if (dragImage != null) {
			FrameLayout parent = (FrameLayout) dragImage.getParent();
			parent.removeView(dragImage);
			dragImage = null;

			View occupant = getCellView(dropTarget[0], dropTarget[1]);

			// The drop cell is unusable when its row-major index lies past the last child
			// (dragView is not counted, having been removed) or when another view holds it. The
			// scan then covers childCount + 1 cells and keeps the last empty one it finds.
			if ((dropTarget[0] + dropTarget[1] * columns) > getChildCount() - 1
					|| occupant != null) {
				for (int i = 0; i < getChildCount() + 1; i++) {
					int curX = i % columns;
					int curY = (i - curX) / columns;
					View curTest = getCellView(curX, curY);
					if (curTest == null) {
						dropTarget[0] = curX;
						dropTarget[1] = curY;
					}
				}
			}

			addViewToCell(dragView, -1, dragView.getId(),
					new LayoutParams(dropTarget[0], dropTarget[1]));
			dragView.setVisibility(View.VISIBLE);

			// Walks the first childCount cells in row-major order, so tags are refreshed only for
			// views inside that range.
			for (int i = 0; i < getChildCount(); i++) {
				int curX = i % columns;
				int curY = (i - curX) / columns;
				View curView = getCellView(curX, curY);
				if (curView != null) {
					BookShelfBookInfo cInfo = (BookShelfBookInfo) curView
							.getTag();
					cInfo.bookCellX = curX;
					cInfo.bookCellY = curY;
					curView.setTag(cInfo);
				}
			}
		}
	}

	/**
	 * Always false when the layout is empty. y plus the scroll (the touch in content coordinates)
	 * is compared with 0 and the measured height; x is compared with getLeft() and getRight().
	 */
	private boolean isTouchInside(int x, int y) {
		boolean inside = false;
		if (getChildCount() > 0) {
			int contentY = y + getScrollY();
			if (contentY < 0) {
				inside = false;
			} else if (contentY >= getMeasuredHeight()) {
				inside = false;
			} else {
				if (x < getLeft())
					inside = false;
				else if (x >= getRight())
					inside = false;
				else
					inside = true;
			}
		}
		return inside;
	}

	public final int getColumns() {
		return columns;
	}

	/**
	 * Linear scan over the children. It returns the first child whose span covers (x, y), or null
	 * when no child does.
	 */
	public final View getCellView(int x, int y) {
		for (int i = 0, count = getChildCount(); i < count; i++) {
			View child = getChildAt(i);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();

			if ((lp.cellX <= x) && (x < lp.cellX + lp.spanX)
					&& (lp.cellY <= y) && (y < lp.cellY + lp.spanY)) {
				return child;
			}
		}
		return null;
	}

	public final void startDrag(View target) {
		final int[] cellXY = new int[2];
		final int childX = target.getLeft() + target.getWidth() / 2;
		// The cell is looked up from the child's horizontal centre and bottom edge; the result
		// becomes dragTarget.
		final int childY = target.getTop() + target.getHeight();
		int[] cell = findNearestCell(childX, childY, cellXY);
		dragView = target;
		dragTarget = cell;
		lastHoverX = -1;
		lastHoverY = -1;

		// The bitmap is 1.15 times the child's size and the canvas is scaled to match, so the copy
		// appears enlarged. The child is removed afterwards, which also frees its cell.
		final Bitmap b = Bitmap.createBitmap(
				(int) (target.getWidth() * 1.15f),
				(int) (target.getHeight() * 1.15f), Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(b);
		canvas.scale(1.15f, 1.15f);
		target.draw(canvas);
		removeView(target);

		FrameLayout frame = (FrameLayout) getParent().getParent();
		dragImage = new ImageView(getContext());
		dragImage.setImageBitmap(b);
		dragImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		// Alpha 180 out of 255 makes the floating copy partly see-through.
		dragImage.setAlpha(180);
		frame.addView(dragImage);
		// The ImageView gets the FrameLayout's default match-parent size and centres the bitmap.
		// Scrolling its content by (centre - touch) moves the bitmap's centre onto the last touch
		// position, shifted down by the dip2px(5) offset.
		int sx = frame.getWidth() / 2;
		int sy = frame.getHeight() / 2;
		int dx = (int) lastTouchX;
		int dy = (int) (lastTouchY + DensityUtils.dip2px(getContext(), 5f));
		dragImage.scrollTo(sx - dx, sy - dy);
		frame.invalidate();
	}

	/**
	 * Refuses, and adds nothing, when the cell lies outside the grid. A negative span is widened
	 * to the whole row or column count. The id is set before addView so it is in place when the
	 * child is attached.
	 */
	public final boolean addViewToCell(final View child, int insertAt,
			int desiredId, LayoutParams params) {
		if ((params.cellX < 0) || (params.cellX > columns - 1)
				|| (params.cellY < 0) || (params.cellY > rows - 1)) {
			return false;
		}
		if (params.spanX < 0)
			params.spanX = columns;
		if (params.spanY < 0)
			params.spanY = rows;

		child.setId(desiredId);
		addView(child, insertAt, params);

		return true;
	}

	public final int getRows() {
		return rows;
	}

	public final void removeCellAt(int x, int y) {
		View target = getCellView(x, y);
		dragTarget[0] = x;
		dragTarget[1] = y;

		// The drop target becomes the last filled row-major slot, taken before removal. For
		// example, 7 children with 3 columns gives index 6, which is cell (0,2). These are set
		// before removeView because they rely on the current child count.
		dropTarget[0] = (getChildCount() - 1) % columns;
		dropTarget[1] = (getChildCount() - 1 - dropTarget[0]) / columns;
		updater.setCallback(new CellLayoutCallback(this));
		updater.restartDelay();
		removeView(target);
	}

	/**
	 * Reallocates both grids, which drops all occupancy marks. The Rect pool is cleared because
	 * its size depends on columns*rows.
	 */
	public final void setGridSize(int x, int y) {
		this.columns = x;
		this.rows = y;
		this.cellOccupied = new boolean[this.columns][this.rows];
		this.cellFlags = new boolean[this.columns][this.rows];
		this.freeRects.clear();
		requestLayout();
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	public void computeScroll() {
		// True while a scroll or fling is running. The new position is clamped the same way
		// scrollTo clamps it.
		if (scroller.computeScrollOffset()) {
			int oldX = getScrollX();
			int oldY = getScrollY();
			int x = scroller.getCurrX();
			int y = scroller.getCurrY();

			if (getChildCount() > 0) {
				x = clampScroll(x, getWidth() - getPaddingRight()
						- getPaddingLeft(), getWidth());
				y = clampScroll(y, getHeight() - getPaddingBottom()
						- getPaddingTop(), getMeasuredHeight());
				if (x != oldX || y != oldY) {
					scrollTo(x, y);
					onScrollChanged(x, y, oldX, oldY);
				}
			}

			awakenScrollBars();

			// Keep on drawing until the animation has finished.
			postInvalidate();
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}

	/**
	 * Children get the key first. If they don't use it, the layout moves focus or scrolls. When
	 * the content fits without scrolling, the only action is moving focus to the next view below.
	 * The method returns true only if a child or this layout handled the key.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handled = false;

		if (!super.dispatchKeyEvent(event)) {

			// The focus rect is shared with the methods called during key
			// processing.
			this.focusRect.setEmpty();

			if (getHeight() >= getMeasuredHeight() + getPaddingTop()
					+ getPaddingBottom()) {
				// Nothing to scroll: only move focus to the next view below.
				if (isFocused()
						&& event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
					View currentFocused = findFocus();
					if (currentFocused == this)
						currentFocused = null;
					View nextFocused = FocusFinder.getInstance()
							.findNextFocus(this, currentFocused,
									View.FOCUS_DOWN);
					handled = nextFocused != null && nextFocused != this
							&& nextFocused.requestFocus(View.FOCUS_DOWN);
				}
			} else if (event.getAction() == KeyEvent.ACTION_DOWN) {
				switch (event.getKeyCode()) {
				case KeyEvent.KEYCODE_DPAD_UP:
					if (!event.isAltPressed()) {
						handled = focusNextAndScroll(FOCUS_UP);
					} else {
						handled = pageScroll(FOCUS_UP);
					}
					break;
				case KeyEvent.KEYCODE_DPAD_DOWN:
					if (!event.isAltPressed()) {
						handled = focusNextAndScroll(FOCUS_DOWN);
					} else {
						handled = pageScroll(FOCUS_DOWN);
					}
					break;
				case KeyEvent.KEYCODE_SPACE: {
					// Scroll by one screen height up or down.
					int direction = event.isShiftPressed() ? FOCUS_UP
							: FOCUS_DOWN;
					boolean down = direction == FOCUS_DOWN;
					int height = getHeight();
					if (down) {
						// A downward page starts one screen below the current scroll but stops so
						// the page ends at getBottom().
						focusRect.top = getScrollY() + height;
						if (getChildCount() > 0
								&& focusRect.top + height > getBottom()) {
							focusRect.top = getBottom() - height;
						}
					} else {
						focusRect.top = getScrollY() - height;
						if (focusRect.top < 0) {
							focusRect.top = 0;
						}
					}
					focusRect.bottom = focusRect.top + height;
					focusAndScroll(direction, focusRect.top,
							focusRect.bottom);
					// The space key scrolls but is still reported as not handled, so the event
					// keeps propagating.
					handled = false;
					break;
				}
				}
			}

			if (!handled) {
				return handled;
			}
		}

		return true;
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(
			ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	}

	/**
	 * Claims the gesture once vertical movement passes the touch slop, so taps and small moves
	 * reach the children. Up and cancel also finish any drag that is running.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		final int action = event.getAction();

		if ((action == MotionEvent.ACTION_MOVE) && (this.isDragging)) {
			return true;
		}

		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_MOVE: {
			if (activePointerId != -1) {
				final int pointerIndex = event
						.findPointerIndex(activePointerId);
				final float y = event.getY(pointerIndex);
				float x = event.getX(pointerIndex);
				final int yDiff = (int) Math.abs(y - lastTouchY);
				int xDiff = (int) Math.abs(x - this.lastTouchX);
				// Only vertical movement starts scrolling. Horizontal movement past the slop only
				// updates lastTouchX.
				if (yDiff > touchSlop) {
					isDragging = true;
					lastTouchY = y;
				}
				if (xDiff > touchSlop) {
					lastTouchX = event.getX();
				}
			}
		}
			break;

		case MotionEvent.ACTION_DOWN: {
			final float y = event.getY();
			downX = (int) event.getX();
			downY = (int) y;
			if (isTouchInside((int) event.getX(), (int) y)) {
				lastTouchY = y;
				lastTouchX = event.getX();
				activePointerId = event.getPointerId(0);
				// A touch while the Scroller is still moving is intercepted at once, so it can
				// stop the fling.
				isDragging = !scroller.isFinished();
			} else {
				isDragging = false;
			}
		}
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			isDragging = false;
			activePointerId = -1;
			if (dragImage != null) {
				dropDraggedView();
			}
			break;

		case MotionEvent.ACTION_POINTER_UP:
			handlePointerUp(event);
			break;
		}
		return isDragging;
	}

	/**
	 * Places each visible child at the pixel position and size from its LayoutParams, with no
	 * padding added here. onMeasure must have computed these first.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		final int count = getChildCount();

		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				final LayoutParams lp = (LayoutParams) child.getLayoutParams();
				final int childLeft = lp.pixelX;
				final int childTop = lp.pixelY;
				child.layout(childLeft, childTop, childLeft + lp.width,
						childTop + lp.height);
			}
		}
	}

	/**
	 * The measure spec mode is ignored. The size comes from the grid: padding plus rows *
	 * cellHeight plus (rows - 1) * spacingY. For example, 3 rows of 450 with a 60 gap gives 1470,
	 * plus a dip2px(40) strip when there are more than 6 children.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

		int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

		int maxWidth = columns - 1;
		int maxHeight = rows - 1;

		if (fixedSpacingX < 0 || fixedSpacingY < 0) {
			int hSpace = widthSpecSize - getPaddingLeft() - getPaddingRight();
			int vSpace = heightSpecSize - getPaddingTop() - getPaddingBottom();
			int hFreeSpace = hSpace - (columns * cellWidth);
			int vFreeSpace = vSpace - (rows * cellHeight);
			// Example: 1080 px of space, 3 columns of 300, so the gap is min(50, 180 / 2) = 50.
			spacingX = Math
					.min(maxSpacing, (maxWidth > 0) ? (hFreeSpace / maxWidth)
							: 0);
			spacingY = Math
					.min(maxSpacing, (maxHeight > 0) ? (vFreeSpace / maxHeight)
							: 0);
		}

		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);

			final LayoutParams lp = (LayoutParams) child.getLayoutParams();

			// Children with dirty set false keep their current pixel position instead of being
			// placed from their cell.
			lp.computeBounds(cellWidth, cellHeight, spacingX, spacingY);

			child.measure(MeasureSpec.makeMeasureSpec(lp.width,
					MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
					lp.height, MeasureSpec.EXACTLY));
		}

		int newWidth = getPaddingLeft()
				+ getPaddingRight()
				+ (columns * cellWidth) + ((columns - 1) * spacingX);
		int newHeight = getPaddingTop()
				+ getPaddingBottom()
				+ (rows * cellHeight)
				+ ((rows - 1) * spacingY);
		if (this.getChildCount() > 6)
			newHeight += DensityUtils.dip2px(activity, 40f);
		setMeasuredDimension(newWidth, newHeight);
	}

	/**
	 * Returns false for an edge-flagged down event and for a down outside the content; every other
	 * event is consumed. A move either scrolls the content or, during a drag, moves the floating
	 * image and updates the drop cell.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;

		if (event.getAction() == MotionEvent.ACTION_DOWN
				&& event.getEdgeFlags() != 0) {
			return handled;
		}

		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);

		final int action = event.getAction();
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {
			final float y = event.getY();
			downX = (int) event.getX();
			downY = (int) y;
			isDragging = isTouchInside((int) event.getX(), (int) y);
			if (!isDragging) {
				return handled;
			}

			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}

			lastTouchY = y;
			lastTouchX = event.getX();
			activePointerId = event.getPointerId(0);
		}
			break;

		case MotionEvent.ACTION_MOVE: {
			final int activePointerIndex = event
					.findPointerIndex(activePointerId);
			final float y = event.getY(activePointerIndex);
			final int deltaY = (int) (lastTouchY - y);
			lastTouchY = y;
			lastTouchX = event.getX();
			if (isDragging && dragImage == null) {
				// Ordinary scrolling follows the finger only when no drag image is showing.
				scrollBy(0, deltaY);
			}
			if (dragImage != null) {
				dragImage.scrollBy(downX - (int) lastTouchX, downY
						- (int) lastTouchY);
				// A finger at or beyond the top or bottom edge scrolls by 20 px per move event, so
				// the user can drag to cells off screen.
				if (lastTouchY >= getHeight()) {
					scrollBy(0, 20);
				} else if (lastTouchY <= 0) {
					scrollBy(0, -20);
				} else {
					// The lookup point is the touch position minus half the bitmap size, moved
					// into content coordinates by adding scrollY.
					dropTarget = findNearestCell(
							(int) (lastTouchX - dragImage.getDrawable()
									.getIntrinsicWidth() / 2),
							(int) (lastTouchY + getScrollY() - dragImage
									.getDrawable().getIntrinsicHeight() / 2),
							dropTarget);
					View testTarget = getCellView(dropTarget[0], dropTarget[1]);
					// The debounced callback restarts only when a visible view sits under the new
					// cell and that cell differs from the last one hovered.
					if (testTarget != null && testTarget.getVisibility() == VISIBLE
							&& (lastHoverX != dropTarget[0] || lastHoverY != dropTarget[1])) {
						updater.setCallback(new CellLayoutCallback(this));
						updater.restartDelay();
						lastHoverX = dropTarget[0];
						lastHoverY = dropTarget[1];
					}
				}
			}
			downX = (int) lastTouchX;
			downY = (int) lastTouchY;
		}
			break;

		case MotionEvent.ACTION_CANCEL:
			if (isDragging && getChildCount() > 0) {
				activePointerId = -1;
				isDragging = false;
				if (velocityTracker != null) {
					velocityTracker.recycle();
					velocityTracker = null;
				}
			}
			break;

		case MotionEvent.ACTION_UP:
			if (isDragging) {
				final VelocityTracker velocityTracker = this.velocityTracker;
				// The tracker is not null here because it is created at the top of this method.
				// Velocity is in pixels per second, capped at the system maximum.
				velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
				final int initialVelocity = (int) velocityTracker
						.getYVelocity(activePointerId);
				if ((getChildCount() > 0)
						&& (Math.abs(initialVelocity) > minFlingVelocity)) {
					// The velocity is negated because moving the finger up (negative velocity)
					// must scroll the content down.
					fling(-initialVelocity);
				}
				activePointerId = -1;
				isDragging = false;

				if (this.velocityTracker != null) {
					this.velocityTracker.recycle();
					this.velocityTracker = null;
				}
			}

			if (dragImage != null) {
				dropDraggedView();
			}

			break;

		case MotionEvent.ACTION_POINTER_UP:
			handlePointerUp(event);
			break;
		}

		handled = true;
		return handled;
	}

	/**
	 * Starts a Scroller fling clamped to [0, measured height - inner height]. It then looks at the
	 * view that will be visible when the fling ends and moves focus there if the current focus
	 * would end up out of view.
	 */
	private void fling(int velocityY) {

		if (getChildCount() > 0) {
			int height = getHeight() - getPaddingBottom() - getPaddingTop();
			int bottom = getMeasuredHeight();
			scroller.fling(getScrollX(), getScrollY(), 0, velocityY, 0, 0, 0,
					Math.max(0, bottom - height));

			final boolean movingDown = velocityY > 0;

			int nextFocusedChildRectTop = scroller.getFinalY();
			View newFocused = findFocus();
			int fadeHeight = this.getVerticalFadingEdgeLength() / 2;
			int topBound = nextFocusedChildRectTop + fadeHeight;
			int bottomBound = nextFocusedChildRectTop + this.getHeight()
					- fadeHeight;
			if (!(newFocused != null && newFocused.getTop() < bottomBound && newFocused
					.getBottom() > topBound))
				newFocused = findFocusCandidate(movingDown, topBound,
						bottomBound);

			if (newFocused == null)
				newFocused = this;

			if (newFocused != findFocus()
					&& newFocused
							.requestFocus(movingDown ? View.FOCUS_DOWN
									: View.FOCUS_UP)) {
				focusRequested = true;
				focusRequested = false;
			}

			invalidate();
		}
	}

	@Override
	public void removeAllViews() {
		// Occupancy is cleared before the views go, so no cell is left marked with its view gone.
		clearOccupancy();
		super.removeAllViews();
	}

	@Override
	public void removeAllViewsInLayout() {
		if (getChildCount() > 0) {
			clearOccupancy();
			super.removeAllViewsInLayout();
		}
	}

	@Override
	public void removeView(View view) {
		// Each removal override frees the child's cells while its LayoutParams are still attached,
		// keeping cellOccupied in step with the children.
		clearCellOf(view);
		super.removeView(view);
	}

	@Override
	public void removeViewAt(int index) {
		clearCellOf(getChildAt(index));
		super.removeViewAt(index);
	}

	@Override
	public void removeViewInLayout(View view) {
		clearCellOf(view);
		super.removeViewInLayout(view);
	}

	@Override
	public void removeViews(int start, int count) {
		// Cells are freed before super removes the range, while the indices still point at the
		// views being removed.
		for (int i = start; i < start + count; i++) {
			clearCellOf(getChildAt(i));
		}
		super.removeViews(start, count);
	}

	@Override
	public void removeViewsInLayout(int start, int count) {
		for (int i = start; i < start + count; i++) {
			clearCellOf(getChildAt(i));
		}
		super.removeViewsInLayout(start, count);
	}

	/**
	 * Ignored when there are no children. Otherwise both axes go through clampScroll. With no
	 * horizontal padding, x is clamped to 0, and y is limited to the measured height minus the
	 * inner height.
	 */
	@Override
	public void scrollTo(int x, int y) {
		if (getChildCount() > 0) {
			x = clampScroll(x, getWidth() - getPaddingRight()
					- getPaddingLeft(), getWidth());
			y = clampScroll(y, getHeight() - getPaddingBottom()
					- getPaddingTop(), getMeasuredHeight());
			if (x != getScrollX() || y != getScrollY()) {
				super.scrollTo(x, y);
			}
		}
	}

	/**
	 * Non-null from startDrag until dropDraggedView; touch handling checks it to tell dragging
	 * apart from scrolling.
	 */
	ImageView dragImage;
	/**
	 * Indexed [column][row]; true means a child claims that cell.
	 */
	boolean[][] cellOccupied;
	boolean[][] cellFlags;
	private int screenWidth;
	private int screenHeight;
	Activity activity;

	/**
	 * A child's grid position and span, plus the pixel position derived from them by
	 * computeBounds.
	 */
	public static class LayoutParams extends ViewGroup.MarginLayoutParams {
		public int altCellX;
		public int altCellY;
		/**
		 * When false, computeBounds leaves width, height and pixel position unchanged.
		 */
		public boolean dirty = true;
		public boolean pinned = true;

		@ViewDebug.ExportedProperty public int cellX;
		@ViewDebug.ExportedProperty public int cellY;
		@ViewDebug.ExportedProperty public int spanX;
		@ViewDebug.ExportedProperty public int spanY;

		@ViewDebug.ExportedProperty int pixelX;
		@ViewDebug.ExportedProperty int pixelY;

		/**
		 * When set, computeBounds places the child at altCellX and altCellY instead of its own
		 * cell.
		 */
		public boolean useAltCell;

		@Override
		public String toString() {
			return "(" + cellX + ", " + cellY + ")";
		}

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
			spanX = 1;
			spanY = 1;
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
			spanX = 1;
			spanY = 1;
		}

		public LayoutParams(int cellX, int cellY) {
			// The match-parent size is only a starting value; computeBounds replaces width and
			// height.
			super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			this.cellX = cellX;
			this.cellY = cellY;
			spanX = 1;
			spanY = 1;
		}

		/**
		 * Converts cell and span to pixels, minus the margins. For example, cellWidth 300, gap 60,
		 * spanX 1, no margins and cell x 2 give width 300 and pixelX 720; spanX 2 would give width
		 * 660.
		 */
		public final void computeBounds(int cellWidth, int cellHeight, int widthGap, int heightGap) {
			if (dirty) {
				int x = cellX;
				int y = cellY;
				if (useAltCell) {
					x = altCellX;
					y = altCellY;
				}
				width = cellWidth * spanX + (spanX - 1) * widthGap - leftMargin - rightMargin;
				height = cellHeight * spanY + (spanY - 1) * heightGap - topMargin - bottomMargin;
				pixelX = x * (cellWidth + widthGap) + leftMargin;
				pixelY = y * (cellHeight + heightGap) + topMargin;
			}
		}
	}
}
