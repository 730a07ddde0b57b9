package com.belritro.book.reader.android.app;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

final class WelcomeLocationListener implements BDLocationListener {
	final WelcomeActivity activity;

	WelcomeLocationListener(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceiveLocation(BDLocation location) {
		String latitude = "0";
		String longitude = "0";
		String address = "";

		if (location != null) {
			latitude = new StringBuilder(String.valueOf(location.getLatitude())).toString();
			longitude = new StringBuilder(String.valueOf(location.getLongitude())).toString();
			address = location.getAddrStr();
		}

		WelcomeActivity.submitUserInfo(activity, activity.getApplicationContext(), latitude, longitude, address);
		if (activity.locationClient != null && activity.locationClient.isStarted()) {
			activity.locationClient.stop();
		}
	}

	@Override
	public final void onReceivePoi(BDLocation poiLocation) {}
}
