package com.belritro.book.reader.android.app;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;

import com.belritro.book.reader.android.R;

/**
 * web View跳转
 */
public class WebViewActivity extends TempletActivity implements
        View.OnClickListener {

    WebView webView;
    ProgressBar progressBar;
    String homeUrl;
    String pageTitle;

    Button preButton;
    Button nextButton;
    Button homeButton;
    Button refreshButton;
    Button cancelButton;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@SuppressLint("SetJavaScriptEnabled")
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        homeUrl = getIntent().getStringExtra("url");
        pageTitle = getIntent().getStringExtra("title");

        setContentView(R.layout.base_webview_layout);
        setTitle(pageTitle);

        progressBar = (ProgressBar) findViewById(R.id.base_webview_progress);
        webView = (WebView) findViewById(R.id.base_webview_id);

        homeButton = (Button) findViewById(R.id.base_webview_linear_button_home);
        preButton = (Button) findViewById(R.id.base_webview_linear_button_pre);
        nextButton = (Button) findViewById(R.id.base_webview_linear_button_next);
        refreshButton = (Button) findViewById(R.id.base_webview_linear_button_refresh);
        cancelButton = (Button) findViewById(R.id.base_webview_linear_button_cancle);

        homeButton.setOnClickListener(this);
        preButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setHorizontalScrollBarEnabled(false);// 水平不显示
        webView.setHorizontalScrollbarOverlay(false); // 水平不显示
        webView.setWebChromeClient(new WebViewChromeClient(this));
        webView.setWebViewClient(new WebViewUrlClient(this));
        webView.loadUrl(homeUrl);
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.base_webview_linear_button_home:
            webView.loadUrl(homeUrl);
            break;
        case R.id.base_webview_linear_button_pre:
            webView.goBack();
            break;
        case R.id.base_webview_linear_button_next:
            webView.goForward();
            break;
        case R.id.base_webview_linear_button_refresh:
            webView.reload();
            break;
        case R.id.base_webview_linear_button_cancle:
            finish();
            break;
        default:
            break;
        }
    }
}
