package com.caldanex.open.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.telephony.TelephonyManager;

import com.caldanex.open.model.CaldanexException;
import com.caldanex.open.util.Util;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Network helpers. Proxy host and port lookups use the deprecated android.net.Proxy calls, hence
 * the suppression.
 */
@SuppressWarnings("deprecation")
public class NetHelpers {

    private static int mConTimeout = 30000;
	private static int maxSize = 1024 * 1024;


	/**
	 * The connection timeout is always the static 30000 ms. readTimeout only sets the socket read
	 * timeout, and 0 means 30000.
	 */
	public static HttpParams setHttpParams(Context context,
			int readTimeout) {
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, NetHelpers.mConTimeout);
		HttpConnectionParams.setSoTimeout(httpParameters,
				readTimeout == 0 ? NetHelpers.mConTimeout : readTimeout);
		// 1024 * 1024 = 1048576-byte socket buffer.
		HttpConnectionParams.setSocketBufferSize(httpParameters, maxSize);
		HttpHost proxy = detectHttpHost(context);
		if (proxy != null) {
			httpParameters.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
		}
		return httpParameters;
	}

	/**
	 * Throws when there is no active network. A proxy is returned only on mobile networks. The
	 * per-context host and port are used first, then the system defaults, and the result is null
	 * if either is still missing.
	 */
	public static HttpHost detectHttpHost(Context context) {
		HttpHost proxy = null;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = cm.getActiveNetworkInfo();
		if (networkinfo == null) {
			throw new CaldanexException("Please check your network connection!");
		}
		if (networkinfo.getType() == ConnectivityManager.TYPE_MOBILE) {
			String host = Proxy.getHost(context);
			int port = Proxy.getPort(context);

			if (host == null) {
				host = Proxy.getDefaultHost();
			}
			if (port == -1) {
				port = Proxy.getDefaultPort();
			}
			if (host != null && port != -1) {
				proxy = new HttpHost(host, port);
			}
		}
		return proxy;
	}

	/**
	 * Returns "" when there is no active network or it reports no extra info.
	 */
	public static String getMobileNetworkType(Context context) {
		ConnectivityManager iConnectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = iConnectivityManager.getActiveNetworkInfo();
		String extraInfo = networkInfo == null ? null : networkInfo.getExtraInfo();
		if (extraInfo == null) {
			extraInfo = "";
		}
		return extraInfo;
	}

	/**
	 * True if any network is connected, not only the active one.
	 */
	public static boolean hasConnectedNetwork(final Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public static boolean isMobileNetwork(Context context) {
		ConnectivityManager iConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = null;
		boolean res = false;
		if (iConnectivityManager != null) {
			networkInfo = iConnectivityManager.getActiveNetworkInfo();
		}
		if (networkInfo != null) {
			res = (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE);
		}
		return res;
	}

	/**
	 * Any exception, including having no active network, results in false.
	 */
	public static boolean isNetworkAvailable(Context context) {
		try {
			ConnectivityManager iConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = iConnectivityManager
					.getActiveNetworkInfo();
			return networkInfo.isAvailable();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static boolean isNetworkRoaming(Context context) {
		ConnectivityManager iConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = null;
		if (iConnectivityManager != null) {
			networkInfo = iConnectivityManager.getActiveNetworkInfo();
		}
		if (networkInfo != null
				&& networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (telephonyManager.isNetworkRoaming()) {
				return true;
			}
		}
		return false;
	}

	public static boolean isWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null) {
			switch (info.getType()) {
			case ConnectivityManager.TYPE_WIFI:
				return true;
			}
		}
		return false;
	}

	/**
	 * Any method other than exactly "GET" is sent as a form-encoded POST. Errors are printed and
	 * "" is returned. Only a connect timeout is set here.
	 */
	public static String request(String url, String httpMethod,
			Map<String, String> params) {
		String result = "";
		InputStream is = null;
		HttpURLConnection conn = null;
		try {
			if (url.startsWith("https")) {
				conn = (HttpsURLConnection) (new URL(url).openConnection());
			} else {
				conn = (HttpURLConnection) (new URL(url).openConnection());
			}
			conn.setConnectTimeout(mConTimeout);
			if (!httpMethod.equals("GET")) {
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
				conn.setDoOutput(true);
				conn.setDoInput(true);
				conn.setRequestProperty("Connection", "Keep-Alive");
				conn.connect();
				DataOutputStream dos = new DataOutputStream(
						conn.getOutputStream());
				String param = Util.encodeUrl(params);
				dos.writeBytes(param);
				dos.flush();
				dos.close();
			} else {
				conn.connect();
			}
			is = conn.getInputStream();
			result = Util.convertStreamToString(is);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return result;
	}

	/**
	 * Returns true after a response even when it has no entity, leaving an empty file. Any
	 * exception gives false.
	 */
	public static boolean urlDownloadToFile(Context context, String url,
			String filepath) {
		boolean res = false;
		HttpClient client = null;
		HttpGet getReq = null;
		HttpEntity entity = null;
		InputStream buffIn = null;
		FileOutputStream fout = null;
		File file = null;
		try {
			try {
				client = new DefaultHttpClient(setHttpParams(context,
						mConTimeout));
			} catch (CaldanexException e) {
				e.printStackTrace();
				client = new DefaultHttpClient();
			}
			getReq = new HttpGet(url);
			HttpResponse hr = client.execute(getReq);
			entity = hr.getEntity();
			file = new File(filepath);
			// If the file already exists, this returns false and the stream below truncates it.
			file.createNewFile();
			fout = new FileOutputStream(file);
			if (entity != null) {
				buffIn = entity.getContent();
				byte[] buffer = new byte[1024];
				int readBytes = 0;
				while ((readBytes = buffIn.read(buffer)) != -1) {
					fout.write(buffer, 0, readBytes);
				}
				fout.close();
				buffIn.close();
			}
			res = true;
		} catch (Exception e) {
			e.printStackTrace();
			res = false;
		} finally {
			getReq.abort();
			client.getConnectionManager().shutdown();
			Util.closeQuietly(fout);
			Util.closeQuietly(buffIn);
		}
		return res;
	}
	/**
	 * Sends msg as the single form field "requestData". Returns null on an IOException.
	 */
	public static String SendAndWaitResponse(Context context, String msg,
			String url) {
		String result = null;
		HttpClient httpclient = null;
		HttpPost httppost = null;
		HttpResponse response = null;
		HttpEntity entity = null;

		ArrayList<NameValuePair> arrayList = new ArrayList<NameValuePair>();

		arrayList.add(new BasicNameValuePair("requestData", msg));

		try {
			try {
				httpclient = new DefaultHttpClient(setHttpParams(context,
						mConTimeout));
			} catch (CaldanexException e) {
				e.printStackTrace();
				httpclient = new DefaultHttpClient();
			}
			httppost = new HttpPost(url);

			httppost.setEntity(new UrlEncodedFormEntity(arrayList, "utf-8"));

			// Replaces the entity's Content-Type header with one that states utf-8.
			httppost.setHeader("Content-type",
					"application/x-www-form-urlencoded;charset=utf-8");

			response = httpclient.execute(httppost);

			entity = response.getEntity();
			result = EntityUtils.toString(entity, "utf-8");

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			httppost.abort();
			httpclient.getConnectionManager().shutdown();
		}

		return result;
	}
}
