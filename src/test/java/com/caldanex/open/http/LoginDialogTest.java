/*
 * Checks LoginDialog's handling of error redirects: an error in the query shows one toast naming
 * it, a cancel in the fragment shows none, and a recording ProxySelector shows that no URL
 * connection was opened.
 */
package com.caldanex.open.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoginDialogTest {

	@Test
	public void sinaRedirectWithAnErrorCallsNoNetwork() {
		final List<URI> asked = new ArrayList<URI>();
		// The default selector is JVM-wide, so the old one is restored in finally for later tests.
		ProxySelector old = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				// URL connections ask the default selector before connecting, so any entry here
				// means a request was tried.
				asked.add(uri);
				return Collections.singletonList(Proxy.NO_PROXY);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
			}
		});
		try {
			new OpenLogin(RuntimeEnvironment.getApplication());
			LoginDialog dialog = new LoginDialog("https://api.weibo.com/oauth2/authorize", "sina");
			dialog.handleRedirectUrl(null, "http://www.reader-site.example/?error=invalid_client&error_code=21324");
			assertEquals("Auth exception : invalid_client", ShadowToast.getTextOfLatestToast());
			// a user's cancel says nothing
			dialog.handleRedirectUrl(null, "http://www.reader-site.example/#error=access_denied&error_code=21330");
			assertEquals(1, ShadowToast.shownToastCount());
			assertTrue(asked.isEmpty());
		} finally {
			ProxySelector.setDefault(old);
		}
	}
}
