/*
 * Robolectric tests for the store's book list screen, run against the local book server. Waiting,
 * scrolling, dragging and reading row ids come from static helpers in BookStoreActivityTest. open
 * builds the screen from name and value extras, with a page size set before setup, and returns
 * once the base progress layout is hidden. The tests check the id order for each list type, paging
 * up to the total, that a pull refresh starts again at the first page, the retry layout after a
 * failure, and the empty view for a search with no match.
 */
package com.belritro.book.reader.android.bookstore;

import static com.belritro.book.reader.android.bookstore.BookStoreActivityTest.await;
import static com.belritro.book.reader.android.bookstore.BookStoreActivityTest.drag;
import static com.belritro.book.reader.android.bookstore.BookStoreActivityTest.footer;
import static com.belritro.book.reader.android.bookstore.BookStoreActivityTest.frames;
import static com.belritro.book.reader.android.bookstore.BookStoreActivityTest.ids;
import static com.belritro.book.reader.android.bookstore.BookStoreActivityTest.refreshEmpty;
import static com.belritro.book.reader.android.bookstore.BookStoreActivityTest.scrollToEnd;
import static com.belritro.book.reader.android.bookstore.BookStoreActivityTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belritro.book.reader.android.R;
import com.belritro.book.reader.android.app.BookShelfActivity;
import com.caldanex.open.Caldanex;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import bookserver.BookServer;

@RunWith(RobolectricTestRunner.class)
public class BookStoreBookListActivityTest {

	@Before
	public void setUp() throws Exception {
		BookServer.start();
		// as the shelf does before any store screen opens
		Caldanex.init(RuntimeEnvironment.getApplication(), "YOUR_CALDANEX_APP_KEY");
	}

	/** The list screen for extras (name, value pairs) and pageSize, once its first load has ended. */
	static BookStoreBookListActivity open(int pageSize, Object... extras) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookStoreBookListActivity.class);
		// Extras come in name and value pairs; an odd count throws at extras[i + 1], and a value
		// that is neither String nor Integer throws on the cast.
		for (int i = 0; i < extras.length; i += 2) {
			if (extras[i + 1] instanceof String) {
				intent.putExtra((String) extras[i], (String) extras[i + 1]);
			} else {
				intent.putExtra((String) extras[i], (Integer) extras[i + 1]);
			}
		}
		ActivityController<BookStoreBookListActivity> c = Robolectric.buildActivity(BookStoreBookListActivity.class, intent);
		// Set on the instance before setup so the first load already asks for this many rows.
		c.get().pageSize = pageSize;
		final BookStoreBookListActivity list = c.setup().get();
		await(list, new Callable<Boolean>() {
			public Boolean call() {
				// The progress layout hides when the first load ends, whether it shows content,
				// the retry layout or the empty view.
				return list.findViewById(R.id.base_progress_layout).getVisibility() != View.VISIBLE;
			}
		});
		return list;
	}

	static String started(Activity a) {
		// getNextStartedActivity takes the intent off the shadow's queue, so each call returns the
		// next one started.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void eachTypeListsTheServersBooksAndTheMenuOpensShelfAndSearch() throws Exception {
		// Each row is the extras for one list type; expected holds, at the same index, that list's
		// book ids in order, joined by commas.
		Object[][] cases = { { "type", 1, "id", 2 }, { "type", 2 }, { "type", 3 }, { "type", 4, "id", 21 },
				{ "type", 5, "cid", 1, "id", 11 }, { "type", 6, "q", "林风" } };
		String[] expected = { "3,5,4", "3,1,2,4,6,5", "6,4,2,1,5,3", "6,5,4", "1,2", "1,2,6" };
		BookStoreBookListActivity list = null;
		for (int i = 0; i < cases.length; i++) {
			list = open(20, cases[i]);
			assertEquals(expected[i], ids(list.bookList));
			assertEquals(View.VISIBLE, list.findViewById(R.id.base_content_layout).getVisibility());
			assertEquals("没有更多数据了", footer(list.listView));
		}
		// The child index is counted from the first visible position; adapter position 1 holds
		// book 1, the first id of the last case's list.
		list.listView.getChildAt(1 - list.listView.getFirstVisiblePosition()).performClick();
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(BookStoreBookDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1, detail.getIntExtra("bookid", 0));

		// Menu item 1 opens search; item 0 opens the shelf and also finishes the list screen.
		shadowOf(list).clickMenuItem(1);
		assertEquals(BookSearchActivity.class.getName(), started(list));
		shadowOf(list).clickMenuItem(0);
		assertEquals(BookShelfActivity.class.getName(), started(list));
		assertTrue(list.isFinishing());
	}

	@Test
	public void pagesToTheTotalAndPullRefreshStartsAgain() throws Exception {
		// With 4 rows per page, type 2 first shows 4 of its 6 books and offers to load more;
		// scrolling to the end loads the last 2.
		final BookStoreBookListActivity list = open(4, "type", 2);
		assertEquals("3,1,2,4", ids(list.bookList));
		assertEquals("加载更多", footer(list.listView));
		scrollToEnd(list, list.listView);
		assertEquals("3,1,2,4,6,5", ids(list.bookList));
		assertEquals("没有更多数据了", footer(list.listView));

		// Back at the top, a downward drag of 590 px makes a pull refresh, which leaves only the
		// first page of 4.
		list.listView.setSelection(0);
		frames(list);
		drag(list.listView, 100, 10, 100, 600);
		await(list, new Callable<Boolean>() {
			public Boolean call() {
				return list.bookList.size() == 4;
			}
		});
		// The shared helper then checks the refresh that ends with an empty answer for this list.
		refreshEmpty(list, list.listView, "getHotNetnovel14");
	}

	@Test
	public void failureOffersRetryThatLoads() throws Exception {
		// Id 99 gets a failed answer, so the retry layout shows.
		BookStoreBookListActivity list = open(20, "type", 4, "id", 99);
		assertEquals(View.VISIBLE, list.findViewById(R.id.base_reload_layout).getVisibility());

		// With the server stopped the first load fails; finally starts it again even if the check
		// fails, so the retry and later tests reach it.
		BookServer.stop();
		try {
			list = open(20, "type", 1, "id", 1);
			assertEquals(View.VISIBLE, list.findViewById(R.id.base_reload_layout).getVisibility());
		} finally {
			BookServer.start();
		}
		// The retry button loads again with the server back up, and the content layout then shows
		// the books.
		list.findViewById(R.id.base_reload_button).performClick();
		await(list, shows(list.getWindow().getDecorView(), R.id.base_content_layout));
		assertEquals("1,2,6", ids(list.bookList));
	}

	@Test
	public void searchWithNoMatchShowsTheEmptyView() throws Exception {
		BookStoreBookListActivity list = open(20, "type", 6, "q", "无此书");
		assertEquals(View.VISIBLE, list.findViewById(R.id.base_empty_layout).getVisibility());
		assertEquals("没有任何数据", ((TextView) list.findViewById(R.id.listview_empty_text)).getText());
	}
}
