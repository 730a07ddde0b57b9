package com.belritro.book.reader.android.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;

import com.baidu.mobstat.StatService;
import com.belritro.book.reader.android.download.DownloadProgressCallback;
import com.belritro.book.reader.android.download.FileDownloader;
import com.belritro.book.reader.android.utils.ToastUtil;

import java.net.HttpURLConnection;
import java.net.URL;

final class DownloadConfirmListener implements DialogInterface.OnClickListener {
	final SettingsActivity activity;

	DownloadConfirmListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		StatService.onEvent(this.activity, "幽默中心", "幽默中心下载");
		ToastUtil.show(activity.getApplicationContext(),
				"开始下载，请稍等...");
		SettingsActivity.notification = new Notification();
		SettingsActivity.notification.icon = android.R.drawable.stat_sys_download;
		SettingsActivity.notification.tickerText = "百笑天下开始下载";
		SettingsActivity.notification.when = System.currentTimeMillis();
		SettingsActivity.notification.defaults = Notification.DEFAULT_LIGHTS;
		SettingsActivity.notification.flags = Notification.FLAG_NO_CLEAR
				                       | Notification.FLAG_ONGOING_EVENT;
		Intent intent = new Intent(activity.getApplicationContext(), SettingsActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(activity.getApplicationContext(), SettingsActivity.notificationId, intent, 0);
		SettingsActivity.notification = Notification.Builder.recoverBuilder(activity.getApplicationContext(), SettingsActivity.notification)
                .setContentTitle("百笑天下").setContentText("0%").setContentIntent(pendingIntent).build();
		SettingsActivity.notificationManager.notify(SettingsActivity.notificationId, SettingsActivity.notification);
		new Thread(new Runnable() {
			@Override
			public final void run() {
				Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL("http://apps.example/download.php").openConnection();
					connection.setConnectTimeout(10 * 1000);
					connection.setReadTimeout(10 * 1000);
					System.setProperty("http.keepAlive", "false");
					connection.connect();
					if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
						connection.disconnect();
						activity.runOnUiThread(new Runnable() {
							@Override
							public final void run() {
								ToastUtil.show(activity.getApplicationContext(), "下载失败，请稍后再试!");
							}
						});
						return;
					}
					// The final URL after redirects is the one actually downloaded
					URL finalUrl = connection.getURL();
					connection.disconnect();
					final FileDownloader downloader = new FileDownloader(activity.getApplicationContext(),
							finalUrl.toString(),
							Environment.getExternalStorageDirectory().getAbsolutePath() + "/changyue/reader/app/",
							"baixiaotianxia.apk", 5);
					if (downloader.startDownload(new DownloadProgressCallback() {
						@Override
						public final void onProgress(int downloaded) {
							SettingsActivity.notification = Notification.Builder.recoverBuilder(
									activity.getApplicationContext(), SettingsActivity.notification).setContentTitle(
									"百笑天下").setContentText(
									"正在下载 " + ((int) (((float) downloaded / downloader.getFileSize()) * 100)) + "%").setContentIntent(
									PendingIntent.getActivity(
											activity.getApplicationContext(),
											SettingsActivity.notificationId,
											new Intent(activity.getApplicationContext(), BookShelfActivity.class),
											0)).build();
							SettingsActivity.notificationManager.notify(SettingsActivity.notificationId, SettingsActivity.notification);
						}
					})) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public final void run() {
								Intent installIntent = new Intent("android.intent.action.VIEW");
								installIntent.setDataAndType(
										Uri.fromFile(downloader.getSaveFile()),
										"application/vnd.android.package-archive");
								activity.startActivity(installIntent);
							}
						});
					} else {
						activity.runOnUiThread(new Runnable() {
							@Override
							public final void run() {
								ToastUtil.show(activity.getApplicationContext(), "下载失败，请稍后再试!");
							}
						});
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					activity.runOnUiThread(new Runnable() {
						@Override
						public final void run() {
							ToastUtil.show(activity.getApplicationContext(), "下载失败，请稍后再试!");
						}
					});
				}
				// after the last progress update, which the downloader posts to the main thread
				activity.runOnUiThread(new Runnable() {
					@Override
					public final void run() {
						SettingsActivity.notificationManager.cancel(SettingsActivity.notificationId);
					}
				});
			}
		}).start();
	}
}
