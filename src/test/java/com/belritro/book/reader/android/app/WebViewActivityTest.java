/*
 * Checks that the web view screen loads the url from its intent extras and takes its title first
 * from the title extra, then from the page. It also checks that a progress bar shows load
 * progress, hiding at 100 and showing again below it, that followed links open in the same view,
 * and that its buttons go back, forward, reload, home and close.
 */
package com.belritro.book.reader.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.belritro.book.reader.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void loadsTheUrlFollowsProgressAndItsButtonsWork() {
        String home = "http://reader.example/read/7";
        String next = "http://reader.example/read/7/2";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", home).putExtra("title", "书名");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // The shadow records every load and reload, so the test can read what the activity asked
        // its view to do.
        ShadowWebView web = shadowOf(activity.webView);
        assertEquals(home, web.getLastLoadedUrl());
        assertEquals("书名", activity.getTitle().toString());

        // Progress is fed through the chrome client the activity registered, as a page would: 40
        // shows the bar with that value, 100 hides it, and a later 10 for a new load brings it
        // back.
        web.getWebChromeClient().onProgressChanged(activity.webView, 40);
        assertEquals(40, activity.progressBar.getProgress());
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        web.getWebChromeClient().onProgressChanged(activity.webView, 100);
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        web.getWebChromeClient().onProgressChanged(activity.webView, 10);
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        // A title from the page replaces the one taken from the title extra.
        web.getWebChromeClient().onReceivedTitle(activity.webView, "第二章");
        assertEquals("第二章", activity.getTitle().toString());

        // a link opens in this view; the shadow keeps no history of its own, so the two pages go in
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(activity.webView, next));
        // Returning true means the client handled the link itself, and the last load shows that
        // next went into this same view.
        assertEquals(next, web.getLastLoadedUrl());
        web.pushEntryToHistory(home);
        web.pushEntryToHistory(next);
        // With history home then next, pre steps back to home and next steps forward again; these
        // checks read the view's current url, not its last load.
        activity.findViewById(R.id.base_webview_linear_button_pre).performClick();
        assertEquals(home, activity.webView.getUrl());
        activity.findViewById(R.id.base_webview_linear_button_next).performClick();
        assertEquals(next, activity.webView.getUrl());
        // Refresh reloads the current page once rather than loading a url.
        activity.findViewById(R.id.base_webview_linear_button_refresh).performClick();
        assertEquals(1, web.getReloadInvocations());
        // Home loads the intent's url again, so after the history moves the last load is home once
        // more.
        activity.findViewById(R.id.base_webview_linear_button_home).performClick();
        assertEquals(home, web.getLastLoadedUrl());
        // Checking isFinishing before the cancel click shows that the click is what finishes the
        // activity.
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.base_webview_linear_button_cancle).performClick();
        assertTrue(activity.isFinishing());
    }
}
