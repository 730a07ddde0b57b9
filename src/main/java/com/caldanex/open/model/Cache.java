/*
 * Stores each URL's response and its expiry in one private SharedPreferences file: the text under
 * the URL as key, and the expiry in milliseconds under the URL plus "#expires".
 */
package com.caldanex.open.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The response kept for one URL until its Cache-Control max-age runs out.
 */
public class Cache {

	private static final String PREFS = "caldanex_cache";

	private SharedPreferences mPrefs;
	private String mUrl;

	public Cache(Context context, String url) {
		mPrefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		mUrl = url;
	}

	/**
	 * The kept response, or "" when there is none or it has expired.
	 */
	public String getCacheResponse() {
		// A missing expiry reads as 0, which is always past, so a URL that was never set gives "".
		// Set with a max-age of 60000 at time T, the entry already misses at T+60000.
		if (mPrefs.getLong(mUrl + "#expires", 0L) <= System.currentTimeMillis()) {
			return "";
		}
		return mPrefs.getString(mUrl, "");
	}

	public void setCache(String response, long maxAgeMillis) {
		mPrefs.edit().putString(mUrl, response)
				.putLong(mUrl + "#expires", System.currentTimeMillis() + maxAgeMillis).commit();
	}
}
