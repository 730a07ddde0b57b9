package com.belritro.book.reader.android.app;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class WebViewChromeClient extends WebChromeClient {
	final WebViewActivity activity;

	WebViewChromeClient(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onProgressChanged(WebView wv, int newProgress) {
		if (newProgress == 100) {
			activity.progressBar.setVisibility(View.GONE);
		} else {
			if (activity.progressBar.getVisibility() == View.GONE) {
				activity.progressBar.setVisibility(View.VISIBLE);
			}

			activity.progressBar.setProgress(newProgress);
		}

		super.onProgressChanged(wv, newProgress);
	}

	@Override
	public final void onReceivedTitle(WebView wv, String title) {
		activity.setTitle(title);
		super.onReceivedTitle(wv, title);
	}
}
