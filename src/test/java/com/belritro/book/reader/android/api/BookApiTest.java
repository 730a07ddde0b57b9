/*
 * Tests the BookApi calls against the in-process BookServer under Robolectric. Every call takes a
 * ResultCallback, which an Answer object records, and the test then reads those answers after
 * pumping the main looper. setUp runs before each test: it starts the server, initialises the
 * imported SDK with a test key and empties the on-disk cache, so no test can be served an earlier
 * test's answer. The three tests cover three things in turn: the JSON each call returns for its
 * page and ids, the failure path for refused and unreachable calls, and the cache that answers
 * while the server is down.
 */
package com.belritro.book.reader.android.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.belritro.book.reader.android.cache.CacheStore;
import com.caldanex.open.Caldanex;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

import bookserver.BookServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BookApiTest {

	private Context context;

	/** What a call handed its callback: the result text, or "failure". */
	private static final class Answer implements ResultCallback {
		/**
		 * This stays null until one of the callbacks fires, and await's loop uses that to know
		 * when to stop.
		 */
		String value;

		@Override
		public void onSuccess(String result) {
			value = result;
		}

		@Override
		public void onFailure() {
			value = "failure";
		}

		/**
		 * Callbacks are delivered through the main looper, so each round idles it and then sleeps
		 * 10 ms. After 1000 rounds, about 10 s, it returns null, and the caller's assertEquals
		 * then fails instead of hanging.
		 */
		String await() throws InterruptedException {
			for (int i = 0; i < 1000 && value == null; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
			return value;
		}
	}

	@Before
	public void setUp() throws Exception {
		BookServer.start();
		context = RuntimeEnvironment.getApplication();
		Caldanex.init(context, "test-key");
		// A maximum age of 0 removes every entry, as the third test shows where 0 clears an entry
		// that 60000 keeps, so each test starts with an empty cache.
		CacheStore.clearOlderThan(context, 0L);
	}

	/** The "id" of each entry of the list under key (null: the answer is the list). */
	private static String ids(String answer, String key) throws Exception {
		// When key is null the answer itself is the array. For example, entries with ids 6, 5 and
		// 4 give "6,5,4". getInt throws if an entry has no id.
		JSONArray list = key == null ? new JSONArray(answer) : new JSONObject(answer).getJSONArray(key);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.length(); i++) {
			sb.append(i == 0 ? "" : ",").append(list.getJSONObject(i).getInt("id"));
		}
		return sb.toString();
	}

	@Test
	public void eachCallReturnsTheServersDataForThePageAndIdsAsked() throws Exception {
		Answer hot = new Answer(), news = new Answer(), updated = new Answer(), board = new Answer(),
				boards = new Answer(), top = new Answer(), category = new Answer(), comments = new Answer(),
				detail = new Answer(), same = new Answer(), author = new Answer(), search = new Answer(),
				words = new Answer(), tops = new Answer(), categories = new Answer(), ads = new Answer();
		// All sixteen calls are started before any await, so they overlap in time. Each one has
		// its own Answer, so results cannot mix.
		BookApi.getHotNetnovel(context, 2, 2, hot);
		BookApi.getNewBookList(context, 1, 3, news);
		BookApi.getUpdateNetnovel(context, 1, 2, updated);
		BookApi.getBoardById(context, 1, 2, 2, board);
		BookApi.getBoardList(context, 2, 1, boards);
		BookApi.getTopInfoById(context, 21, 1, 10, top);
		BookApi.getBookListOfSecondCategory(context, 1, 10, 1, 11, category);
		BookApi.getCommentByBookId(context, 2, 2, 1, comments);
		BookApi.getBookDetailById(context, 3, detail);
		BookApi.getRecBooksById(context, 1, same);
		BookApi.getRecAuthorBooksById(context, 3, author);
		BookApi.getSearchResult("林风", 1, 2, search);
		BookApi.getHotWords(context, words);
		BookApi.getAllTopList(context, tops);
		BookApi.getCategoryList(context, categories);
		BookApi.requestUrl("http://server.example/static/rollAd.jsp", ads);

		// This call asks for page 2 of size 2 and gets ids 2 and 4, yet count is 6, so count is
		// the list's total rather than the page length.
		assertEquals("2,4", ids(hot.await(), "booklist"));
		assertEquals(6, new JSONObject(hot.value).getInt("count"));
		assertEquals("6,5,4", ids(news.await(), "booklist"));
		assertEquals("6,4", ids(updated.await(), "booklist"));
		assertEquals("3,5", ids(board.await(), "booklist"));
		assertEquals("2", ids(boards.await(), "boardlist"));
		assertEquals(2, new JSONObject(boards.value).getInt("total"));
		assertEquals("6,5,4", ids(top.await(), "booklist"));
		assertEquals("1,2", ids(category.await(), "booklist"));
		JSONObject c = new JSONObject(comments.await());
		assertEquals(3, c.getInt("total"));
		assertEquals("读者丙", c.getJSONArray("cmntlist").getJSONObject(0).getString("user"));
		JSONObject d = new JSONObject(detail.await());
		assertEquals("长街旧事", d.getString("name"));
		assertEquals("http://cdn.example/books/3.zip", d.getJSONObject("links").getJSONArray("zip").getJSONObject(0).getString("url"));
		assertEquals("2,6", ids(same.await(), null));
		assertEquals("5", ids(author.await(), null));
		assertEquals("1,2", ids(search.await(), "matches"));
		assertEquals(3, new JSONObject(search.value).getInt("bookcount"));
		assertEquals("青云志", new JSONObject(words.await()).getJSONArray("list").getJSONObject(0).getString("name"));
		assertEquals("1,2", ids(tops.await(), null));
		assertEquals("总人气", new JSONArray(tops.value).getJSONObject(0).getJSONArray("toplist").getJSONObject(0).getString("name"));
		assertEquals(2, new JSONArray(categories.await()).length());
		assertEquals("detail", new JSONArray(ads.await()).getJSONObject(1).getString("type"));
	}

	@Test
	public void refusedOrUnreachableCallsReachOnFailure() throws Exception {
		Answer missing = new Answer();
		// The server refuses id 999, and that refusal must reach onFailure rather than onSuccess
		// with an error body.
		BookApi.getBookDetailById(context, 999, missing);
		assertEquals("failure", missing.await());
		// With the server stopped the call cannot connect. The finally block restarts the server
		// so later tests find it running.
		BookServer.stop();
		try {
			Answer unreachable = new Answer();
			BookApi.getHotNetnovel(context, 1, 5, unreachable);
			assertEquals("failure", unreachable.await());
		} finally {
			BookServer.start();
		}
	}

	@Test
	public void cachedAnswerIsServedWithoutTheServerUntilCleared() throws Exception {
		Answer first = new Answer();
		// This call fills the cache under a key made of the method name followed by the page and
		// size: getBoardList, 1 and 20 give getBoardList120.
		BookApi.getBoardList(context, 1, 20, first);
		assertTrue(first.await().contains("boardlist"));
		BookServer.stop();
		try {
			Answer cached = new Answer();
			// The server is down, so an equal answer can only have come from the cache.
			BookApi.getBoardList(context, 1, 20, cached);
			assertEquals(first.value, cached.await());
			// The entry was written moments ago, so it survives a maximum age of 60000 ms but not
			// one of 0.
			CacheStore.clearOlderThan(context, 60000L);
			assertEquals(first.value, CacheStore.get(context, "getBoardList120"));
			CacheStore.clearOlderThan(context, 0L);
			assertNull(CacheStore.get(context, "getBoardList120"));
		} finally {
			BookServer.start();
		}
	}
}
