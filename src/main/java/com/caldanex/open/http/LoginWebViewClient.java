/*
 * Drives the login dialog from WebView navigation events, reading and writing the dialog's
 * spinner, content and WebView fields directly. Any URL beginning with the callback prefix ends
 * the flow: the dialog handles it and is dismissed instead of displaying it.
 */
package com.caldanex.open.http;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

class LoginWebViewClient extends WebViewClient {

	final LoginDialog dialog;

	LoginWebViewClient(LoginDialog loginDialog) {
		dialog = loginDialog;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// Hides the spinner that onPageStarted showed, once a page has loaded.
		dialog.mSpinner.dismiss();
		dialog.mContent.setBackgroundColor(Color.TRANSPARENT);
		dialog.mWebView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// The prefix must match OpenLogin's callback URL; loading is stopped so the callback page
		// is not displayed before the dialog closes.
		if (url.startsWith("http://www.reader-site.example/")) {
			dialog.handleRedirectUrl(view, url);
			view.stopLoading();
			dialog.dismiss();
			return;
		}
		super.onPageStarted(view, url, favicon);
		dialog.mSpinner.show();
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		Toast.makeText(OpenLogin.mContext, "Auth error : " + description,
				Toast.LENGTH_LONG).show();
		dialog.dismiss();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith("http://www.reader-site.example/")) {
			dialog.handleRedirectUrl(view, url);
			dialog.dismiss();
			// Returning true tells the WebView this URL was handled here, so it does not navigate
			// to it.
			return true;
		}
		return false;
	}
}
