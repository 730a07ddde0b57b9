/*
 * Tests the search screen and the comment list against the local book server, which is started
 * before each test. Hot words arrive asynchronously and fill the word layout. Clicking a word, or
 * submitting non-blank text, starts the book list in search mode, while blank input only shows a
 * toast. The comment tests build the activity through a helper that sets the page size before the
 * first load, then follow it through a failure and retry, paging up to the server's total, and a
 * book with no comments.
 */
package com.belritro.book.reader.android.bookstore;

import static com.belritro.book.reader.android.bookstore.BookStoreActivityTest.await;
import static com.belritro.book.reader.android.bookstore.BookStoreActivityTest.footer;
import static com.belritro.book.reader.android.bookstore.BookStoreActivityTest.refreshEmpty;
import static com.belritro.book.reader.android.bookstore.BookStoreActivityTest.scrollToEnd;
import static com.belritro.book.reader.android.bookstore.BookStoreActivityTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belritro.book.reader.android.R;
import com.belritro.book.reader.android.widget.TextViewAutoLayout;
import com.caldanex.open.Caldanex;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import bookserver.BookServer;

@RunWith(RobolectricTestRunner.class)
public class BookSearchAndCommentTest {

	@Before
	public void setUp() throws Exception {
		BookServer.start();
		Caldanex.init(RuntimeEnvironment.getApplication(), "YOUR_CALDANEX_APP_KEY");
	}

	/**
	 * Search results reuse the book list activity with type 6 and the query under q; the default
	 * of 0 makes a missing type extra fail the check.
	 */
	private static void assertSearchList(Intent intent, String query) {
		assertEquals(BookStoreBookListActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(6, intent.getIntExtra("type", 0));
		assertEquals(query, intent.getStringExtra("q"));
	}

	@Test
	public void hotWordsShowAndAWordOrTypedTextOpensTheSearchList() throws Exception {
		final BookSearchActivity search = Robolectric.buildActivity(BookSearchActivity.class).setup().get();
		await(search, new Callable<Boolean>() {
			public Boolean call() {
				// Four children means the hot word request has answered and all its words were
				// added; child 2 is the third word.
				return search.hotWordsLayout.getChildCount() == 4;
			}
		});
		TextView word = (TextView) search.hotWordsLayout.getChildAt(2);
		assertEquals("科幻", word.getText());
		word.performClick();
		assertSearchList(shadowOf(search).getNextStartedActivity(), "科幻");

		// Two spaces count as empty, so the search is refused with a toast and nothing starts;
		// getNextStartedActivity removes the intent it returns, so the next check sees only the
		// new start.
		search.searchEdit.setText("  ");
		search.searchButton.performClick();
		assertEquals("请输入您要搜索的关键字", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(search).getNextStartedActivity());
		search.searchEdit.setText("青云");
		search.searchButton.performClick();
		assertSearchList(shadowOf(search).getNextStartedActivity(), "青云");
	}

	@Test
	public void wordRowsWrapAtTheLayoutsOwnWidth() {
		// Three 100 px children in a 250 px wide layout fit two to a row, so the third must wrap
		// to a second row.
		TextViewAutoLayout flow = new TextViewAutoLayout(RuntimeEnvironment.getApplication());
		for (int i = 0; i < 3; i++) {
			View word = new View(RuntimeEnvironment.getApplication());
			word.setMinimumWidth(100);
			word.setMinimumHeight(20);
			flow.addView(word);
		}
		flow.measure(View.MeasureSpec.makeMeasureSpec(250, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		// Placing the layout at left 40 makes its right edge 290 while its width stays 250; the
		// third child then starts at the first child's left, and its top sits below the first row
		// by the same gap as that left inset.
		flow.layout(40, 0, 290, 100);
		assertEquals(flow.getChildAt(0).getLeft(), flow.getChildAt(2).getLeft());
		assertEquals(flow.getChildAt(0).getBottom() + flow.getChildAt(0).getLeft(), flow.getChildAt(2).getTop());
	}

	/** Comments of bookId, pageSize a page, once the first load has ended. */
	private static BookCommentActivity comments(int bookId, int pageSize) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookCommentActivity.class).putExtra("bookid", bookId);
		ActivityController<BookCommentActivity> c = Robolectric.buildActivity(BookCommentActivity.class, intent);
		// The page size is set once the activity object exists but before setup runs onCreate, so
		// the first request already uses it.
		c.get().pageSize = pageSize;
		final BookCommentActivity a = c.setup().get();
		await(a, new Callable<Boolean>() {
			public Boolean call() {
				// The first load is over once the progress layout is hidden, whichever of the
				// content, empty or reload layouts replaced it.
				return a.findViewById(R.id.base_progress_layout).getVisibility() != View.VISIBLE;
			}
		});
		return a;
	}

	@Test
	@Config(qualifiers = "h240dp")
	public void commentsPageToTheTotalAndRetryAfterAFailure() throws Exception {
		final BookCommentActivity a;
		// The server is stopped while the activity is built so the first load fails into the
		// reload layout; the finally restarts it even if that check fails.
		BookServer.stop();
		try {
			a = comments(1, 2);
			assertEquals(View.VISIBLE, a.findViewById(R.id.base_reload_layout).getVisibility());
		} finally {
			BookServer.start();
		}
		// Retrying with the server back loads page one; with a page size of 2 the server reports a
		// total of 3, so the footer still offers more.
		a.findViewById(R.id.base_reload_button).performClick();
		await(a, shows(a.getWindow().getDecorView(), R.id.base_content_layout));
		assertEquals(3, a.total);
		assertEquals("读者乙", a.comments.get(1).user);
		assertEquals("加载更多", footer(a.listView));
		// Scrolling to the footer loads page two, which adds the third and last comment and
		// switches the footer to its no-more text.
		scrollToEnd(a, a.listView);
		assertEquals(3, a.comments.size());
		assertEquals("读者丙", a.comments.get(2).user);
		assertEquals("没有更多数据了", footer(a.listView));
		refreshEmpty(a, a.listView, "getCommentByBookId121");
	}

	@Test
	public void aBookWithoutCommentsShowsTheEmptyView() throws Exception {
		// Book 2 has no comments on the server, so the first load ends in the empty layout with
		// the comment screen's own empty text.
		BookCommentActivity a = comments(2, 20);
		assertEquals(View.VISIBLE, a.findViewById(R.id.base_empty_layout).getVisibility());
		assertEquals("还没有任何评论", ((TextView) a.findViewById(R.id.listview_empty_text)).getText());
	}
}
