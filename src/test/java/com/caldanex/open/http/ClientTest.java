/*
 * Exercises Client and NetHelpers over HTTP against the in-process BookServer, which setUp starts
 * before every test, with the Robolectric application as context. API calls are answered in the
 * server's envelope of status and result. The tests check the unwrapped result, the 304 code
 * reported for an answer served from cache, and the code and message of the exception for a
 * refused call. answer() adds a one-off route with a chosen Cache-Control header.
 */
package com.caldanex.open.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.caldanex.open.model.Cache;
import com.caldanex.open.model.CaldanexException;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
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

	/**
	 * Takes alternating keys and values, so params("type", "1", "count", "2") gives {type=1,
	 * count=2}. An odd count throws, and a repeated key keeps its last value.
	 */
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
		// Code 0 and content holding only the result object show that the gzipped reply was read
		// and the envelope stripped; the second identical get is served from cache and reports
		// 304.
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
		// A Cache entry stored with lifetime 1 is expected to be gone after a 5 ms sleep, reading
		// back as an empty string.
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
			// The server answers with HTTP 200 and puts 404 and "no books entry 999" in the
			// envelope's status; Client is expected to turn that status into the exception.
			assertEquals(404, e.getStatusCode());
			assertEquals("no books entry 999", e.getMessage());
		}
	}

	private Response answer(String name, final String cacheControl) throws Exception {
		BookServer.start().route(null, "/test/" + name, new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				exchange.getResponseHeaders().set("Cache-Control", cacheControl);
				// The content type names no charset, and the body is the full envelope, so the
				// content checked is only its result.
				BookServer.send(exchange, 200, "text/plain", "{\"status\":{\"code\":0,\"msg\":\"ok\"},\"result\":{\"name\":\"苏晚\"}}".getBytes("UTF-8"));
			}
		});
		return new Client(context, "t").get("http://static.example/test/" + name);
	}

	@Test
	public void aBodyWithNoCharsetIsReadAsUtf8() throws Exception {
		assertEquals("{\"name\":\"苏晚\"}", answer("utf8", "max-age=0").getContent());
	}

	@Test
	public void maxAgeIsFoundAmongOtherDirectives() throws Exception {
		assertEquals(0, answer("nocache", "no-cache").getCode());
		answer("public", "public, max-age=60");
		// A new Client gets 304 for the max-age=60 answer fetched just above. The test therefore
		// expects the cache to be shared across Client instances, and max-age to be found after
		// "public,".
		assertEquals(304, new Client(context, "t").get("http://static.example/test/public").getCode());
	}

	@Test
	public void requestToABadUrlGivesEmpty() {
		// A malformed URL gives an empty string instead of an exception.
		assertEquals("", NetHelpers.request("no-such-url", "GET", null));
	}

	private void noActiveNetwork() {
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	@Test
	public void downloadToFileRunsWithNoActiveNetwork() {
		noActiveNetwork();
		File file = new File(context.getCacheDir(), "2.txt");
		assertTrue(NetHelpers.urlDownloadToFile(context, "http://cdn.example/books/2.txt", file.getPath()));
		assertTrue(file.length() > 0);
	}

	@Test
	public void sendRunsWithNoActiveNetwork() {
		noActiveNetwork();
		// The token rides in the query because the server refuses any API call without one.
		assertNotNull(NetHelpers.SendAndWaitResponse(context, "m", API + "getCategoryList?token=t"));
	}

	@Test
	public void mobileNetworkTypeIsEmptyWithNoActiveNetwork() {
		noActiveNetwork();
		assertEquals("", NetHelpers.getMobileNetworkType(context));
	}
}
