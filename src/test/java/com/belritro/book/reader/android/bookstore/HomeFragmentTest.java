/*
 * Robolectric test for the store home fragment, run against the local book server. It adds the
 * fragment to the store activity and waits for its hot and updated lists. Their ids are compared
 * with what the store client itself returns for page 1 with 5 rows. It then checks that the two
 * "more" links open the list screen with types 2 and 3.
 */
package com.belritro.book.reader.android.bookstore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.belritro.book.reader.android.bean.BookStoreBookInfo;
import com.caldanex.open.Caldanex;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import bookserver.BookServer;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

	// The ids of a list's rows, waiting up to 10 s for the list to get them.
	private static String ids(ListView list) throws InterruptedException {
		// Waits at most 1000 rounds of 10 ms for the list to get an adapter; if none comes, the
		// result is an empty string.
		for (int i = 0; i < 1000 && list.getAdapter() == null; i++) {
			ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
			Thread.sleep(10);
		}
		ListAdapter adapter = list.getAdapter();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// Every id is followed by a space, so the result ends in one, as the JSON version
			// does.
			sb.append(((BookStoreBookInfo) adapter.getItem(i)).id).append(' ');
		}
		return sb.toString();
	}

	// The ids the server gives on page 1 with 5 rows.
	private static String ids(String answer) throws Exception {
		// The answer is a JSON object whose booklist array holds books with an int id.
		JSONArray books = new JSONObject(answer).getJSONArray("booklist");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < books.length(); i++) {
			sb.append(books.getJSONObject(i).getInt("id")).append(' ');
		}
		return sb.toString();
	}

	@Test
	public void bothListsShowFiveBooksFromTheServerAndMoreOpensTheirLists() throws Exception {
		BookServer.start();
		BookStoreActivity activity = Robolectric.buildActivity(BookStoreActivity.class).setup().get();
		HomeFragment home = new HomeFragment();
		// executePendingTransactions attaches the fragment at once, so its views and lists exist
		// before they are read.
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commit();
		activity.getSupportFragmentManager().executePendingTransactions();

		String hot = ids(home.remenList), updated = ids(home.newList);
		assertEquals(ids(Caldanex.getHotNetnovel(1, 5, "1.5")), hot);
		assertEquals(ids(Caldanex.getUpdateNetnovel(1, 5, "1.5")), updated);
		// split drops the trailing empty string, so five ids give a length of 5.
		assertEquals(5, hot.split(" ").length);
		assertEquals(5, updated.split(" ").length);

		// Clears intents started while the activity was set up, so the next two reads return those
		// from the taps.
		shadowOf(activity).clearNextStartedActivities();
		home.remenMoreText.performClick();
		Intent first = shadowOf(activity).getNextStartedActivity();
		home.newMoreText.performClick();
		Intent second = shadowOf(activity).getNextStartedActivity();
		assertEquals(BookStoreBookListActivity.class.getName(), first.getComponent().getClassName());
		assertEquals(2, first.getIntExtra("type", 0));
		assertEquals(3, second.getIntExtra("type", 0));
	}
}
