package com.belritro.book.reader.android.app;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class WebViewUrlClient extends WebViewClient {
	final WebViewActivity activity;

	WebViewUrlClient(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		activity.webView.loadUrl(url);
		return true;
	}
}
