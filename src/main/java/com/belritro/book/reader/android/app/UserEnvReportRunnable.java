package com.belritro.book.reader.android.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Process;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.belritro.book.reader.android.utils.AppSetup;

final class UserEnvReportRunnable implements Runnable {
	final WelcomeActivity activity;
	private final Context context;
	private final String longitude;
	private final String latitude;
	private final String address;

	UserEnvReportRunnable(WelcomeActivity activity, Context context, String longitude, String latitude, String address) {
		this.activity = activity;
		this.context = context;
		this.longitude = longitude;
		this.latitude = latitude;
		this.address = address;
	}

	@Override
	public final void run() {
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		String ip = AppSetup.getLocalIpAddress();
		String savedIp = context.getSharedPreferences("changyue_setting_params", Context.MODE_PRIVATE).getString("com.belritro.book.reader.android.user.ip",
				"");

		// Report only when the address differs from the last reported one
		if (ip == null || !ip.equals(savedIp)) {
			SharedPreferences.Editor editor = context.getSharedPreferences(
					"changyue_setting_params", Context.MODE_PRIVATE).edit();
			editor.putString("com.belritro.book.reader.android.user.ip", ip);
			editor.commit();
			SyncHttpClient client = new SyncHttpClient() {
				@Override
				public final String onRequestFailed(Throwable error, String content) {
					return null;
				}
			};

			RequestParams params = new RequestParams();
			params.put("jingdu", longitude);
			params.put("weidu", latitude);
			params.put("location", address);
			params.put("ip", ip == null ? "" : ip);
			params.put("phoneid", AppSetup.getDeviceId(context));
			params.put("phonename", Build.MODEL);
			params.put("phoneos", Build.VERSION.RELEASE);
			params.put("time", new StringBuilder(String.valueOf(System.currentTimeMillis())).toString());
			params.put("appver", AppSetup.getVersionName(context));
			params.put("pic", "");
			client.post("http://reader.example/userEnv.jsp", params);
		}
	}
}
