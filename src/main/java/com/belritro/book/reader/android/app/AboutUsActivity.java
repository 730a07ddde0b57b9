/*
 * Shows a static about page from the app's bundled assets in a WebView under a fixed title, with a
 * slide-right transition when leaving.
 */
package com.belritro.book.reader.android.app;

import android.os.Bundle;
import android.webkit.WebView;

import com.actionbarsherlock.view.MenuItem;
import com.belritro.book.reader.android.R;

public class AboutUsActivity extends TempletActivity {
	WebView webView;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Called after super so the slide-right animation replaces the default exit transition.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);
		setTitle("关于我们");
		webView = (WebView) findViewById(R.id.aboutn_us_webview);
		webView.setHorizontalScrollBarEnabled(false);
		webView.loadUrl("file:///android_asset/aboutus.html");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

}
