/*
 * Drives the book store's tabs with Robolectric and provides the waiting, dragging, scrolling and
 * list-reading helpers that the search and comment tests import. Loads finish asynchronously, so
 * every check goes through await, which idles the main looper and draws frames until a condition
 * holds. Tests that stop the server restart it in a finally block. Entries written through
 * CacheStore are read in place of server answers, which lets a test force empty answers.
 */
package com.belritro.book.reader.android.bookstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belritro.book.reader.android.R;
import com.belritro.book.reader.android.app.BookShelfActivity;
import com.belritro.book.reader.android.cache.CacheStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import bookserver.BookServer;

/** The store's tabs against the book server stand-in; helpers here serve the other store tests. */
@RunWith(RobolectricTestRunner.class)
public class BookStoreActivityTest {

	@Before
	public void setUp() throws Exception {
		BookServer.start();
	}

	/** Idles the main looper until done holds (at most 10 s), drawing frames so scrolls run. */
	static void await(Activity a, Callable<Boolean> done) throws Exception {
		// Each round advances the looper clock by 16 ms, about one frame, and sleeps 20 ms of real
		// time so work on other threads can finish and post back; after 500 rounds the final
		// assert reports the timeout as a failure.
		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 500 && !done.call(); i++) {
			ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
			a.getWindow().getDecorView().draw(canvas);
			Thread.sleep(20);
		}
		assertTrue(done.call());
	}

	/**
	 * Waits one second of looper clock, which await advances by 16 ms a round, so about 63 rounds;
	 * it lets a scroll or page switch settle when there is no condition to watch.
	 */
	static void frames(Activity a) throws Exception {
		final long end = SystemClock.uptimeMillis() + 1000;
		await(a, new Callable<Boolean>() {
			public Boolean call() {
				return SystemClock.uptimeMillis() > end;
			}
		});
	}

	/**
	 * The view is looked up afresh on each call, so the condition follows whichever layout the
	 * fragment is showing at that moment.
	 */
	static Callable<Boolean> shows(final View root, final int id) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return root.findViewById(id).getVisibility() == View.VISIBLE;
			}
		};
	}

	/** A finger drag over v from (x0, y0) to (x1, y1). */
	static void drag(View v, float x0, float y0, float x1, float y1) {
		// All events share the down time t; each of ten moves 10 ms apart covers a tenth of the
		// distance, so a drag from y 10 to 600 adds 59 px a step, and the up comes at t+110, after
		// the last move.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
					x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	/** Scrolls list to its last row, where the footer asks for more. */
	static void scrollToEnd(Activity a, ListView list) throws Exception {
		// Selecting position count-1 puts the footer row on screen, and frames lets that selection
		// lay out so the list's scroll handling sees the end.
		list.setSelection(list.getCount() - 1);
		frames(a);
	}

	/**
	 * Reads the footer's text, which the tests compare with the load-more and no-more strings.
	 */
	static String footer(ListView list) {
		return ((TextView) list.findViewById(R.id.load_more)).getText().toString();
	}

	/**
	 * Reads each item's public id field by reflection, so any item type with one prints as a comma
	 * list such as 3,1,2,4; an item without a public id throws.
	 */
	static String ids(java.util.List<? extends Object> books) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (Object b : books) {
			sb.append(sb.length() == 0 ? "" : ",").append(b.getClass().getField("id").get(b));
		}
		return sb.toString();
	}

	/** The store with the hot tab's page size set before its first load. */
	static BookStoreActivity store(int hotPageSize) {
		// Calling create alone builds the fragments list but stops before start, so the page size
		// is in place before the first request; the rest of the lifecycle is then run step by
		// step.
		ActivityController<BookStoreActivity> c = Robolectric.buildActivity(BookStoreActivity.class).create();
		((HotBookFragment) c.get().fragments.get(0)).pageSize = hotPageSize;
		return c.start().postCreate(null).resume().visible().get();
	}

	@Test
	public void shelfMenuOpensTheStoreWhoseTabsPagerAndMenuWork() throws Exception {
		// The shelf's store menu item starts the store, and the store is built from that same
		// intent.
		BookShelfActivity shelf = Robolectric.buildActivity(BookShelfActivity.class).setup().get();
		shadowOf(shelf).clickMenuItem(R.id.bookshelf_menu_bookstore);
		Intent open = shadowOf(shelf).getNextStartedActivity();
		final BookStoreActivity store = Robolectric.buildActivity(BookStoreActivity.class, open).setup().get();
		assertEquals(5, store.tabGroup.getChildCount());
		assertEquals("专辑", ((TextView) store.tabGroup.getChildAt(4)).getText());
		// Tab 0 being checked shows that the radio ids equal the tab positions, which the later id
		// checks rely on.
		assertEquals(0, store.tabGroup.getCheckedRadioButtonId());

		// Clicking tab 3 moves the pager there and slides the indicator to 3 tab widths from the
		// left.
		store.tabGroup.getChildAt(3).performClick();
		frames(store);
		assertEquals(3, store.viewPager.getCurrentItem());
		assertEquals(3 * store.tabWidth, store.indicator.getLeft());

		// A leftward drag from x 300 to x 20 pages forward by one, and the pager in turn checks
		// tab 4 and moves the indicator, so tabs and pager stay in step both ways.
		drag(store.viewPager, 300, 100, 20, 100);
		frames(store);
		assertEquals(4, store.viewPager.getCurrentItem());
		assertEquals(4, store.tabGroup.getCheckedRadioButtonId());
		assertEquals(4 * store.tabWidth, store.indicator.getLeft());

		// Menu item 1 opens search; item 0 goes back to the shelf with clear-top as its only flag
		// and finishes the store.
		shadowOf(store).clickMenuItem(1);
		assertEquals(BookSearchActivity.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());
		shadowOf(store).clickMenuItem(0);
		Intent shelfAgain = shadowOf(store).getNextStartedActivity();
		assertEquals(BookShelfActivity.class.getName(), shelfAgain.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, shelfAgain.getFlags());
		assertTrue(store.isFinishing());
	}

	@Test
	public void hotTabPagesToTheTotalRefreshesAndOpensDetail() throws Exception {
		// Only the hot tab gets a page size of 4; the new tab's six books arrive in a single page,
		// so its footer already shows no more.
		final BookStoreActivity store = store(4);
		final HotBookFragment hot = (HotBookFragment) store.fragments.get(0);
		final NewBookFragment news = (NewBookFragment) store.fragments.get(1);
		await(store, new Callable<Boolean>() {
			public Boolean call() {
				return hot.books.size() == 4 && news.books.size() == 6;
			}
		});
		assertEquals("3,1,2,4", ids(hot.books));
		assertEquals("6,5,4,2,1,3", ids(news.books));
		assertEquals("没有更多数据了", footer(news.listView));
		assertEquals("加载更多", footer(hot.listView));

		// The second hot page brings the remaining two books, so the total is reached at six and
		// the footer stops offering more.
		scrollToEnd(store, hot.listView);
		await(store, new Callable<Boolean>() {
			public Boolean call() {
				return hot.books.size() == 6;
			}
		});
		assertEquals("3,1,2,4,6,5", ids(hot.books));
		assertEquals("没有更多数据了", footer(hot.listView));

		hot.listView.setSelection(0);
		frames(store);
		// Pulling down from the top refreshes the list: it drops back to the four books of the
		// first page, and page returns to 1.
		drag(hot.listView, 100, 10, 100, 600);
		await(store, new Callable<Boolean>() {
			public Boolean call() {
				return hot.books.size() == 4;
			}
		});
		assertEquals(1, hot.page);
		assertEquals("加载更多", footer(hot.listView));

		// The child index is the position minus the first visible position; position 2 is the
		// second book, id 1, because the refresh header takes position 0.
		hot.listView.getChildAt(2 - hot.listView.getFirstVisiblePosition()).performClick();
		Intent detail = shadowOf(store).getNextStartedActivity();
		assertEquals(BookStoreBookDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1, detail.getIntExtra("bookid", 0));

		// a page re-created after paging starts again from the first page
		scrollToEnd(store, hot.listView);
		await(store, new Callable<Boolean>() {
			public Boolean call() {
				return hot.books.size() == 6;
			}
		});
		// Moving to tab 3 lets the pager destroy the hot tab's view while the fragment object and
		// its books remain; on return, a count of 6 is the header, four books and the footer.
		store.tabGroup.getChildAt(3).performClick();
		await(store, new Callable<Boolean>() {
			public Boolean call() {
				return hot.getView() == null;
			}
		});
		store.tabGroup.getChildAt(0).performClick();
		await(store, new Callable<Boolean>() {
			public Boolean call() {
				return hot.listView.getAdapter() != null && hot.listView.getCount() == 6;
			}
		});
		assertEquals("3,1,2,4", ids(hot.books));
	}

	static View header(ListView list) {
		// The arrow image sits two levels inside the header row, so its grandparent is the header
		// whose top padding the pull changes.
		return (View) list.findViewById(R.id.head_arrowImageView).getParent().getParent();
	}

	/** Pulls list down to refresh, with the first page's answer now empty, until it shows no rows. */
	static void refreshEmpty(Activity a, final ListView list, String key) throws Exception {
		CacheStore.put(a, "{}", key);
		// The list is returned to its top and settled first, so that the drag starts from the
		// header.
		list.setSelection(0);
		frames(a);
		drag(list, 100, 10, 100, 600);
		await(a, new Callable<Boolean>() {
			public Boolean call() {
				// the header, folded away again, and the footer
				return list.getCount() == 2 && header(list).getPaddingTop() < 0;
			}
		});
	}

	@Test
	public void aCancelledPullFoldsAndAnEmptyFirstPageEmptiesEachList() throws Exception {
		final BookStoreActivity store = store(4);
		final HotBookFragment hot = (HotBookFragment) store.fragments.get(0);
		final NewBookFragment news = (NewBookFragment) store.fragments.get(1);
		await(store, new Callable<Boolean>() {
			public Boolean call() {
				return hot.books.size() == 4 && news.books.size() == 6;
			}
		});
		// a pull that a parent takes over folds the header away again
		long t = SystemClock.uptimeMillis();
		for (int y = 10; y <= 610; y += 100) {
			hot.listView.dispatchTouchEvent(MotionEvent.obtain(t, t + y, y == 10 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		hot.listView.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_CANCEL, 100, 610, 0));
		assertTrue(header(hot.listView).getPaddingTop() < 0);

		refreshEmpty(store, hot.listView, "getHotNetnovel14");
		refreshEmpty(store, news.listView, "getNewBookList120");
		// After the emptied refresh the new tab's footer still shows the no-more text.
		assertEquals("没有更多数据了", footer(news.listView));
		store.tabGroup.getChildAt(4).performClick();
		// The album list may not exist until its tab is shown, so the wait checks for null and for
		// more rows than the header and footer.
		final ZhuanjiFragment album = (ZhuanjiFragment) store.fragments.get(4);
		await(store, new Callable<Boolean>() {
			public Boolean call() {
				return album.listView != null && album.listView.getCount() > 2;
			}
		});
		refreshEmpty(store, album.listView, "getBoardList120");
	}

	@Test
	public void failedLoadsOfferRetryAndAFailedPageIsAskedAgain() throws Exception {
		// With the server down the first hot load fails into the reload layout; retrying after the
		// restart shows the content with the first page.
		BookServer.stop();
		final BookStoreActivity store;
		final HotBookFragment hot;
		try {
			store = store(4);
			hot = (HotBookFragment) store.fragments.get(0);
			await(store, shows(hot.getView(), R.id.base_reload_layout));
		} finally {
			BookServer.start();
		}
		hot.getView().findViewById(R.id.base_reload_button).performClick();
		await(store, shows(hot.getView(), R.id.base_content_layout));
		assertEquals("3,1,2,4", ids(hot.books));

		BookServer.stop();
		try {
			// A failed page-two request leaves the four books in place and page no higher than 2;
			// once the server is back, the list asks for that page again without further input and
			// reaches six.
			scrollToEnd(store, hot.listView);
			assertEquals("3,1,2,4", ids(hot.books));
			assertTrue(hot.page <= 2);
		} finally {
			BookServer.start();
		}
		await(store, new Callable<Boolean>() {
			public Boolean call() {
				return hot.books.size() == 6;
			}
		});
		assertEquals("没有更多数据了", footer(hot.listView));
	}

	@Test
	public void topCategoryAndAlbumItemsOpenTheirBookLists() throws Exception {
		final BookStoreActivity store = Robolectric.buildActivity(BookStoreActivity.class).setup().get();
		store.tabGroup.getChildAt(2).performClick();
		final AllTopFragment top = (AllTopFragment) store.fragments.get(2);
		await(store, new Callable<Boolean>() {
			public Boolean call() {
				return top.topContainer != null && top.topContainer.getChildCount() == 2;
			}
		});
		// Each top-list section holds a grid of entries; the second entry of the first section
		// opens the book list with type 4 and id 12.
		GridView grid = (GridView) top.topContainer.getChildAt(0).findViewById(R.id.book_store_category_list_item_second_gridview);
		assertEquals("新书人气", ((TextView) grid.getChildAt(1)).getText());
		grid.getChildAt(1).performClick();
		Intent list = shadowOf(store).getNextStartedActivity();
		assertEquals(BookStoreBookListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals(4, list.getIntExtra("type", 0));
		assertEquals(12, list.getIntExtra("id", 0));

		store.tabGroup.getChildAt(3).performClick();
		final CategoryFragment category = (CategoryFragment) store.fragments.get(3);
		await(store, new Callable<Boolean>() {
			public Boolean call() {
				return category.container != null && category.container.getChildCount() == 2;
			}
		});
		// In the category tab, the second category carries cid 2 and its second sub-entry id 22,
		// both passed to the book list with type 5.
		View second = category.container.getChildAt(1);
		assertEquals("都市科幻", ((TextView) second.findViewById(R.id.book_store_category_list_item_name)).getText());
		grid = (GridView) second.findViewById(R.id.book_store_category_list_item_second_gridview);
		assertEquals("科幻未来", ((TextView) grid.getChildAt(1)).getText());
		grid.getChildAt(1).performClick();
		list = shadowOf(store).getNextStartedActivity();
		assertEquals(5, list.getIntExtra("type", 0));
		assertEquals(2, list.getIntExtra("cid", 0));
		assertEquals(22, list.getIntExtra("id", 0));

		store.tabGroup.getChildAt(4).performClick();
		final ZhuanjiFragment album = (ZhuanjiFragment) store.fragments.get(4);
		await(store, new Callable<Boolean>() {
			public Boolean call() {
				return album.listView != null && album.listView.getChildCount() > 2;
			}
		});
		assertEquals("没有更多数据了", footer(album.listView));
		// Album rows start after the header, so child 2 is the second album, opened with type 1
		// and id 2.
		album.listView.getChildAt(2).performClick();
		list = shadowOf(store).getNextStartedActivity();
		assertEquals(1, list.getIntExtra("type", 0));
		assertEquals(2, list.getIntExtra("id", 0));
	}

	@Test
	public void categoryTabReloadsFromItsEmptyAndErrorStates() throws Exception {
		// An empty array cached as the category list makes the first load end in the reload layout
		// instead of showing content.
		CacheStore.put(RuntimeEnvironment.getApplication(), "[]", "getCategoryList");
		final BookStoreActivity store = Robolectric.buildActivity(BookStoreActivity.class).setup().get();
		store.tabGroup.getChildAt(3).performClick();
		final CategoryFragment category = (CategoryFragment) store.fragments.get(3);
		await(store, new Callable<Boolean>() {
			public Boolean call() {
				return category.getView() != null && category.getView().findViewById(R.id.base_reload_layout).getVisibility() == View.VISIBLE;
			}
		});
		// Clearing every entry older than 0 ms empties the cache, so the retry must reach the
		// server, which is down, and the reload layout stays.
		CacheStore.clearOlderThan(store, 0L);
		View reload = category.getView().findViewById(R.id.base_reload_button);
		BookServer.stop();
		try {
			reload.performClick();
			await(store, shows(category.getView(), R.id.base_reload_layout));
		} finally {
			BookServer.start();
		}
		// Only with the server back does the retry fill in the two categories.
		reload.performClick();
		await(store, shows(category.getView(), R.id.base_content_layout));
		assertEquals(2, category.container.getChildCount());
	}
}
