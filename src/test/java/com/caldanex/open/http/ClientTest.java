package com.caldanex.open.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Context;

import com.caldanex.open.model.Cache;
import com.caldanex.open.model.CaldanexException;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import bookserver.BookServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ClientTest {

	private static final String API = "http://api.caldanex.example/open/";

	private Context context;

	@Before
	public void setUp() throws Exception {
		BookServer.start();
		context = RuntimeEnvironment.getApplication();
	}

	private static Map<String, String> params(String... pairs) {
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < pairs.length; i += 2) {
			map.put(pairs[i], pairs[i + 1]);
		}
		return map;
	}

	@Test
	public void gzippedAnswerIsReadAndKeptForItsMaxAgeButAPostsIsNot() throws Exception {
		Client client = new Client(context, "test-key");
		Response first = client.get(API + "getHotWords", params("type", "1", "count", "2"));
		assertEquals(0, first.getCode());
		assertEquals("{\"list\":[{\"name\":\"青云志\"},{\"name\":\"苏晚\"}]}", first.getContent());
		Response again = client.get(API + "getHotWords", params("type", "1", "count", "2"));
		assertEquals(304, again.getCode());
		assertEquals(first.getContent(), again.getContent());
		// the search answer comes with max-age=0 and is asked again
		assertEquals(0, client.get(API + "getSearchResult", params("q", "苏晚", "page", "1", "pagesize", "1")).getCode());
		assertEquals(0, client.get(API + "getSearchResult", params("q", "苏晚", "page", "1", "pagesize", "1")).getCode());
		// a post's answer is not kept, and does not replace a get's
		assertEquals(0, new Client(context, "test-key").post(API + "getAllTopList", params()).getCode());
		Response categories = client.get(API + "getCategoryList");
		client.post(API + "getAllTopList", params());
		assertEquals(categories.getContent(), client.get(API + "getCategoryList").getContent());
		Cache cache = new Cache(context, "http://x/");
		cache.setCache("kept", 1L);
		Thread.sleep(5);
		assertEquals("", cache.getCacheResponse());
	}

	@Test
	public void nonZeroStatusThrowsWithTheServersCode() {
		try {
			new Client(context, "test-key").get(API + "getBookDetailById", params("bookid", "999"));
			fail();
		} catch (CaldanexException e) {
			assertEquals(404, e.getStatusCode());
			assertEquals("no books entry 999", e.getMessage());
		}
	}
}
