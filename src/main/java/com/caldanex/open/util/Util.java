/*
 * Stateless static helpers used across the SDK: encoding and decoding query strings, parsing JSON
 * that fails as CaldanexException with status -1, copying streams and files under the sd card,
 * cleaning up links and file names, and reading device identity. Each device read returns a
 * non-null string or throws CaldanexException. It wraps any runtime failure with status -1 and
 * passes an existing CaldanexException through.
 */
package com.caldanex.open.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.caldanex.open.model.CaldanexException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Util {

	/**
	 * "k1=v1&k2=v2" with UTF-8 encoded keys and values; null values are sent empty. Null or an
	 * empty map gives "".
	 */
	public static String encodeUrl(Map<String, String> params) {
		if (params == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// & goes before every pair but the first. E.g. {q: "a b"} gives "q=a+b", because
			// URLEncoder writes spaces as +.
			if (sb.length() > 0) {
				sb.append('&');
			}
			// A null value still sends its key: {v: null} gives "v=".
			String value = entry.getValue() == null ? "" : entry.getValue();
			sb.append(encode(entry.getKey())).append('=').append(encode(value));
		}
		return sb.toString();
	}

	/**
	 * Reads "k1=v1&k2=v2" into a Bundle of decoded strings; null gives an empty Bundle.
	 */
	public static Bundle decodeUrl(String s) {
		Bundle params = new Bundle();
		if (s == null) {
			return params;
		}
		for (String pair : s.split("&")) {
			// A part without '=' or with an empty name, like "b" or "=x", is dropped; a repeated
			// name keeps its last value.
			int eq = pair.indexOf('=');
			if (eq > 0) {
				// The value is everything after the first '=', so "a=b=c" gives a → "b=c".
				params.putString(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
			}
		}
		return params;
	}

	/**
	 * The query and the fragment of a URL together, so that both a redirect's "?error=..." and a
	 * token flow's "#access_token=..." are read.
	 */
	public static Bundle parseUrl(String url) {
		try {
			URI u = new URI(url);
			Bundle b = decodeUrl(u.getRawQuery());
			// Fragment entries are put last, so a name found in both the query and the fragment
			// keeps the fragment's value. A missing part decodes to nothing.
			b.putAll(decodeUrl(u.getRawFragment()));
			return b;
		} catch (Exception e) {
			// A malformed URL gives an empty Bundle instead of an exception.
			return new Bundle();
		}
	}

	public static JSONObject stringToJSONObject(String s) throws CaldanexException {
		try {
			return new JSONObject(s);
		} catch (JSONException e) {
			throw new CaldanexException(e.getMessage(), e, -1);
		} catch (NullPointerException e) {
			// A NullPointerException from parsing, as for a null string, is reported as an empty
			// response.
			throw new CaldanexException("Response is empty", e, -1);
		}
	}

	public static String convertStreamToString(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		try {
			while ((n = is.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} finally {
			// Closed in finally, so the caller's stream is closed even when a read fails.
			is.close();
		}
		// Decoded once at the end, so a UTF-8 character split across two 4096-byte reads stays
		// whole.
		return out.toString("UTF-8");
	}

	public static String getSdcardPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * Makes the folder (a path under the sd card) with its parents.
	 */
	public static boolean createFolder(String path) {
		File dir = new File(getSdcardPath(), path);
		// True if the folder already exists or was made; a plain file at that path gives false.
		return dir.isDirectory() || dir.mkdirs();
	}

	/**
	 * Copies a file, making the target's folders; false when it cannot be read or written.
	 */
	public static boolean copyFile(File from, File to) {
		File parent = to.getParentFile();
		if (parent != null && !parent.exists()) {
			// The mkdirs result is ignored; if it fails, opening the target throws and the method
			// returns false.
			parent.mkdirs();
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(from);
			out = new FileOutputStream(to);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			// The finally block closes both streams after this; a failure on close is only
			// printed, and true is still returned.
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			closeQuietly(in);
			closeQuietly(out);
		}
	}

	public static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Deletes a file, or a folder with everything in it.
	 */
	public static boolean deleteFile(File file) {
		// listFiles gives null for a plain file, so the recursion stops there.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		// If any child could not be deleted, the folder is not empty and this returns false.
		return file.delete();
	}

	/**
	 * The extension of the link's last path part, without query or fragment: ".../a/book.TXT?x=1"
	 * gives "TXT". A last part without a dot is returned whole.
	 */
	public static String getLinkPostfix(String link) {
		String s = link;
		// The query is cut before the fragment: "a/b.c.txt#p" becomes "b.c.txt" and gives "txt". A
		// link ending in '/' gives "".
		int cut = s.indexOf('?');
		if (cut >= 0) {
			s = s.substring(0, cut);
		}
		cut = s.indexOf('#');
		if (cut >= 0) {
			s = s.substring(0, cut);
		}
		s = s.substring(s.lastIndexOf('/') + 1);
		return s.substring(s.lastIndexOf('.') + 1);
	}

	/**
	 * Drops punctuation, symbols and spaces (ASCII and full-width) so the text can be a file name.
	 */
	public static String filtratePunctuation(String s) {
		// \p{P} and \p{S} are Unicode categories, so full-width marks go too, while letters and
		// digits of any script stay: "A, b!" gives "Ab".
		return s.replaceAll("[\\p{P}\\p{S}\\s]", "");
	}

	public static String getMacAddress(Context context) throws CaldanexException {
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			String mac = info == null ? null : info.getMacAddress();
			if (mac == null) {
				throw new CaldanexException("Cannot read the MAC address");
			}
			return mac;
		} catch (RuntimeException e) {
			throw asCaldanex(e, "Cannot read the MAC address");
		}
	}

	public static String getPhoneNumber(Context context) throws CaldanexException {
		try {
			String num = telephony(context).getLine1Number();
			if (num == null) {
				throw new CaldanexException("Cannot read the phone number");
			}
			return num;
		} catch (RuntimeException e) {
			throw asCaldanex(e, "Cannot read the phone number");
		}
	}

	public static String getIMSI(Context context) throws CaldanexException {
		try {
			String imsi = telephony(context).getSubscriberId();
			if (imsi == null) {
				throw new CaldanexException("Cannot read the IMSI");
			}
			return imsi;
		} catch (RuntimeException e) {
			throw asCaldanex(e, "Cannot read the IMSI");
		}
	}

	private static TelephonyManager telephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	private static CaldanexException asCaldanex(RuntimeException e, String message) {
		// An existing CaldanexException is kept as it is, so it is never wrapped twice.
		return e instanceof CaldanexException ? (CaldanexException) e : new CaldanexException(message, e, -1);
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Unreachable in practice, as every Java platform must support UTF-8.
			throw new RuntimeException(e);
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
