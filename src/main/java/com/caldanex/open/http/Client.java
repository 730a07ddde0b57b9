package com.caldanex.open.http;

import android.content.Context;
import android.os.Build;

import com.caldanex.open.model.Cache;
import com.caldanex.open.model.CaldanexException;
import com.caldanex.open.util.GzipDecompressingEntity;
import com.caldanex.open.util.Util;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Each call to get or post builds a new HttpClient through init(), and httpRequest shuts it down
 * when it finishes, so no connection outlives a request.
 */
public class Client {

	private Context mContext;
	private String mToken;
	private Cache mCache;
    private int mReadTimeout;

	private HttpClient mClient;

	/**
	 * Leaves mReadTimeout at 0, which setHttpParams turns into its 30000 ms default read timeout.
	 */
	public Client(Context context, String token) {
		this.mContext = context;
		this.mToken = token;
	}
	public Client(Context context, String token, int readTimeoutMillis) {
		this.mContext = context;
		this.mToken = token;
		this.mReadTimeout = readTimeoutMillis;
	}
    
	/**
	 * Builds "FINGERPRINT:<fp>,MAC:<mac>,NUM:<num>,IMSI:<imsi>". Any lookup that throws is sent as
	 * an empty field instead of failing the request.
	 */
	private String getExtraInfo(){
		String mac;
		try {
			mac = Util.getMacAddress(mContext);
		} catch (CaldanexException e) {
			mac = "";
		}
		String num;
		try {
			num = Util.getPhoneNumber(mContext);
		} catch (CaldanexException e) {
			num = "";
		}
		String imsi;
		try {
			imsi = Util.getIMSI(mContext);
		} catch (CaldanexException e) {
			imsi = "";
		}
		StringBuilder oBuilder = new StringBuilder();
		oBuilder.append("FINGERPRINT:");
		oBuilder.append(Build.FINGERPRINT);
		oBuilder.append(",MAC:");
		oBuilder.append(mac);
		oBuilder.append(",NUM:");
		oBuilder.append(num);
		oBuilder.append(",IMSI:");
		oBuilder.append(imsi);
		return oBuilder.toString();
	}

	private Response httpRequest(HttpRequestBase request) {
		// code from the response's "status" object, -1 until it has been read
		int responseCode = -1;
		JSONObject jsonObject;
		try {
			// Asks for gzip only when the caller has not chosen an encoding. The body is unwrapped
			// below only if the server declares gzip.
			if (!request.containsHeader("Accept-Encoding")) {
				request.addHeader("Accept-Encoding", "gzip");
			}
			HttpResponse hr = mClient.execute(request);
			HttpEntity he = hr.getEntity();
			int statusCode = hr.getStatusLine().getStatusCode();
			if (HttpStatus.SC_OK != statusCode) {
				throw new CaldanexException("Fail to get statusCode 200 OK",
						statusCode);
			}
			Header contentEncoding = he.getContentEncoding();
			if (contentEncoding != null) {
				HeaderElement[] elements = contentEncoding.getElements();
				for (int i = 0; i < elements.length; i++) {
					if (elements[i].getName().equalsIgnoreCase("gzip")) {
						hr.setEntity(new GzipDecompressingEntity(hr
								.getEntity()));
						break;
					}
				}
			}
			jsonObject = Util.stringToJSONObject(EntityUtils.toString(hr
					.getEntity(), "UTF-8"));
			responseCode = jsonObject.getJSONObject("status").getInt("code");
			String message = jsonObject.getJSONObject("status").getString("msg");
			if(responseCode!=0){
				throw new CaldanexException(message, responseCode);
			}

			// A JSON null "result" is read back as the string "null" and is stored and returned as
			// an empty object.
			String res = "null".equals(jsonObject.getString("result")) ? "{}" : jsonObject.getString("result");

			Header cacheControl = hr.getFirstHeader("Cache-Control");
			if (cacheControl != null && request instanceof HttpGet) {
				// Takes the max-age directive, e.g. "max-age=60" gives 60 * 1000 = 60000 ms. A value
				// without max-age keeps nothing.
				long maxAgeMillis = 0;
				for (HeaderElement element : cacheControl.getElements()) {
					if (element.getName().equalsIgnoreCase("max-age")) {
						maxAgeMillis = 1000 * Long.parseLong(element.getValue());
					}
				}
				if (0 != maxAgeMillis) {
					mCache.setCache(res, maxAgeMillis);
				}
			}
			return new Response(responseCode, res);
		} catch (Exception e) {
			// Every failure leaves here as a CaldanexException, including the ones thrown above,
			// with the "status" code if it was read, otherwise -1.
			throw new CaldanexException(e.getMessage(), e, responseCode);
		} finally {
			// Shutting down the connection manager makes mClient unusable, which is why get and
			// post call init() before every request.
			request.abort();
			mClient.getConnectionManager().shutdown();
		}
	}

	private void init() {
		mClient = new DefaultHttpClient(NetHelpers.setHttpParams(mContext,
				this.mReadTimeout));
	}

	public Response get(String url) {
		return get(url, new HashMap<String, String>());
	}

	public Response get(String url, Map<String, String> params) {
		if (mToken == null) {
			throw new CaldanexException("Caldanex token is not set!");
		}
		Response response = null;
		String params_in = "";
		// Writes into the caller's map, so the map passed in keeps the devicetype entry
		// afterwards.
		params.put("devicetype", getExtraInfo());
		if (!params.isEmpty()) {
			params_in = Util.encodeUrl(params);
		}
		if (params_in.length() > 0) {
			// Joins with "&" when the URL already has a query. The token always comes last.
			if (-1 == url.indexOf("?")) {
				url += "?";
			} else {
				url += "&";
			}
			url += (params_in + "&token=" + mToken);
		} else {
			url += ("?token=" + mToken);
		}
		// The cache key is the full URL, so token and device info are part of it.
		mCache = new Cache(this.mContext, url);
		String cache = mCache.getCacheResponse();
		// A non-empty cached body is returned as 304 before the network check, so it works
		// offline.
		if (!"".equals(cache)) {
			response = new Response(304, cache);
		} else {
			if (!NetHelpers.hasConnectedNetwork(mContext)) {
				throw new CaldanexException(
						"Network is not connected, be sure set INTERNET and ACCESS_NETWORK_STATE permissions!");
			}
			init();
			response = httpRequest(new HttpGet(url));
		}
		return response;
	}

    public String getToken() {
        return this.mToken;
    }
	public Response post(String url, Map<String, String> params) {
		if (mToken == null) {
			throw new CaldanexException("Caldanex token is not set!");
		}
		if (!NetHelpers.hasConnectedNetwork(mContext)) {
			throw new CaldanexException(
					"Network is not connected, be sure set INTERNET and ACCESS_NETWORK_STATE permissions!");
		}
		// The token goes in the query string and every other field goes in the form body.
		String url_new = url + "?token=" + mToken;
		HttpPost request = new HttpPost(url_new);
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		for (String key : params.keySet()) {
			String value = params.get(key);
			// Null or empty values are left out of the form instead of being sent blank.
			if (value == null || "".equals(value)) {
				continue;
			}
			nvps.add(new BasicNameValuePair(key, value));
		}
		nvps.add(new BasicNameValuePair("devicetype", getExtraInfo()));
		try {
			request.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		init();
		return httpRequest(request);
	}
}
