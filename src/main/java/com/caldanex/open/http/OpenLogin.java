/*
 * Starts a qq or sina login and supplies the network calls that LoginDialog makes once a token
 * arrives. The public QQ and Sina methods build an authorize URL that asks for a token response
 * with the shared callback as redirect_uri. They then check the INTERNET permission and show a
 * LoginDialog. The constructor stores the Context in a static field that the dialog and toasts
 * read, so it must run before either login method. The static helpers build query strings with
 * Util.encodeUrl, send GET requests through NetHelpers and parse the replies.
 */
package com.caldanex.open.http;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.caldanex.open.model.CaldanexException;
import com.caldanex.open.util.Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OpenLogin {

	/**
	 * Static and overwritten by each new OpenLogin, so every dialog and toast uses the most
	 * recently given Context.
	 */
	static Context mContext;
	
	private static final String APP_CALLBACK = "http://www.reader-site.example/";
	
	// QQ
	private static final String QQ_AUTHORIZE = "https://graph.qq.com/oauth2.0/authorize";
	private static final String QQ_OPENID = "https://graph.z.qq.com/moc2/me";
	private static final String QQ_APP_KEY = "YOUR_QQ_APP_ID";
	private static final String URL_QQ_GET_USER_INFO = "https://graph.qq.com/user/get_user_info";
	
	// Sina
	private static final String SINA_AUTHORIZE = "https://api.weibo.com/oauth2/authorize";
	private static final String SINA_APP_KEY = "YOUR_SINA_APP_KEY";
	private static final String URL_SINA_GET_USER_INFO = "https://api.weibo.com/2/users/show.json";

	/**
	 * A token response makes the provider put the access token in the redirect URL itself, which
	 * LoginDialog parses directly without exchanging a code.
	 */
	private static final String RES_TYPE = "token";
	private static final String DISPLAY = "mobile";
	
	public OpenLogin(Context context) {
		mContext = context;
	}

	static String getQQOpenId(String access_token){
		String url = QQ_OPENID + "?access_token=" + access_token;
		// The openid reply is read with Util.decodeUrl rather than as JSON, and its openid value
		// is returned.
		return Util.decodeUrl(NetHelpers.request(url, "GET", null)).getString("openid");
	}
	
	static JSONObject getQQUserInfo(String access_token, String openId){
		JSONObject ob = null;
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("access_token", access_token);
		params.put("oauth_consumer_key", QQ_APP_KEY);
		params.put("openid", openId);
		
		String url = URL_QQ_GET_USER_INFO + "?" + Util.encodeUrl(params);
		// A CaldanexException here is printed and swallowed, so the caller receives null instead
		// of a profile.
		try {
			ob = Util.stringToJSONObject(NetHelpers.request(url, "GET", null));
		} catch (CaldanexException e) {
			e.printStackTrace();
		}
		return ob;
	}
	
	static JSONObject getSinaUserInfo(String access_token, String uid){
		JSONObject ob = null;
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("source", SINA_APP_KEY);
		params.put("access_token", access_token);
		params.put("uid", uid);
		
		String url = URL_SINA_GET_USER_INFO + "?" + Util.encodeUrl(params);
		try {
			ob = Util.stringToJSONObject(NetHelpers.request(url, "GET", null));
		} catch (CaldanexException e) {
			e.printStackTrace();
		}
		return ob;
	}
	
	public void QQ() throws CaldanexException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("client_id", QQ_APP_KEY);
		params.put("response_type", RES_TYPE);
		params.put("redirect_uri", APP_CALLBACK);
		params.put("display", DISPLAY);
		params.put("scope", "get_user_info");

		String url = QQ_AUTHORIZE + "?" + Util.encodeUrl(params);
		// The check runs after the URL is built but before any dialog is created, so a missing
		// permission throws without opening the WebView.
		if (mContext.checkCallingOrSelfPermission(Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
			throw new CaldanexException("Application requires permission to access the Internet");
		}
		new LoginDialog(url, "qq").show();
	}
	
	public void Sina() throws CaldanexException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("client_id", SINA_APP_KEY);
		params.put("response_type", RES_TYPE);
		params.put("redirect_uri", APP_CALLBACK);
		params.put("display", DISPLAY);

		String url = SINA_AUTHORIZE + "?" + Util.encodeUrl(params);
		if (mContext.checkCallingOrSelfPermission(Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
			throw new CaldanexException("Application requires permission to access the Internet");
		}
		new LoginDialog(url, "sina").show();
	}
	
}
