/*
 * Hosts an OAuth login page in a full-screen dialog and turns the final redirect into a user-info
 * lookup. OpenLogin builds the authorize URL and creates the dialog with a type of "qq" or "sina".
 * onCreate builds a RelativeLayout that holds a WebView loading that URL, and LoginWebViewClient
 * watches its navigation. When the WebView is sent to the app's callback address, the client calls
 * handleRedirectUrl, which parses the URL's values and fetches the user's profile through
 * OpenLogin; the client then dismisses the dialog.
 */
package com.caldanex.open.http;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.caldanex.open.util.Util;

import org.json.JSONObject;

class LoginDialog extends Dialog {

	private String mType;
	private String mUrl;
	ProgressDialog mSpinner;
	WebView mWebView;
	RelativeLayout mContent;

	public LoginDialog(String url, String type) {
		// Uses the Context stored statically by the OpenLogin constructor, so an OpenLogin must
		// have been constructed before any dialog.
		super(OpenLogin.mContext, android.R.style.Theme_Black_NoTitleBar);
		mUrl = url;
		mType = type;
	}

	/**
	 * Package-level so LoginWebViewClient can call it with the callback URL; the fetched profile
	 * is only printed, not returned or stored.
	 */
	final void handleRedirectUrl(WebView view, String url) {
		Bundle values = Util.parseUrl(url);
		if(mType.equals("sina")){
			
			String error = values.getString("error");
			String error_code = values.getString("error_code");

			// Both error keys missing means access was granted, so the token and uid from the same
			// redirect are used to fetch the profile.
			if (error == null && error_code == null) {
				JSONObject ob = OpenLogin.getSinaUserInfo(values.getString("access_token"), values.getString("uid"));
				System.out.println("userInfo: " + ob);
			} else if("access_denied".equals(error)){
				// 用户点击取消
				// do nothing
			} else {
				Toast.makeText(OpenLogin.mContext, "Auth exception : " + error, Toast.LENGTH_LONG).show();
			}
			
		} else if(mType.equals("qq")){
			
			// The qq branch checks no error keys; it trades the token for an openid first because
			// the user-info call needs both.
			String accessToken = values.getString("access_token");
			String openId = OpenLogin.getQQOpenId(accessToken);
			JSONObject ob = OpenLogin.getQQUserInfo(values.getString("access_token"), openId);
			System.out.println("userInfo: " + ob);
			
		}
		
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		mWebView = new WebView(getContext());
		mWebView.setInitialScale(100);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new LoginWebViewClient(this));
		mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.loadUrl(mUrl);
		mWebView.setFocusable(true);
		mWebView.requestFocus();
		mWebView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		RelativeLayout.LayoutParams relative = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mContent.addView(mWebView, relative);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSpinner = new ProgressDialog(getContext());
		mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContent = new RelativeLayout(getContext());
		// mContent must exist before initWebView, which adds the WebView to it, and mSpinner must
		// exist before loading starts because the client shows it on each page start.
		initWebView();
		addContentView(mContent, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

}
