/*
 * Receives download messages on the manager's handler and turns them into UI: it scales and shows
 * progress in the foreground dialog, and on completion either launches the package installer or,
 * for a background download, posts a notification. Only messages whose what is 127 are acted on,
 * with arg1 as the state and arg2 as its value. The foreground branches assume
 * DownloadClickListener has already created progressDialog.
 */
package com.belritro.book.reader.android.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.belritro.book.reader.android.R;

import java.io.File;

final class UpdateHandler extends Handler {
	final UpdateManager manager;

	UpdateHandler(final UpdateManager manager) {
		super();
		this.manager = manager;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 127:
			// arg1: 1 = total size, 2 = progress, 3 = finished, 4 = stopped
			final int state = msg.arg1;
			final int value = msg.arg2;
			switch (state) {
			case 1:
				if (!this.manager.inBackground) {
					// Integer division sets the raw units per percent: a total of 250000 gives
					// 2500. Totals under 100 give 0, which is clamped to 1 so the division in
					// state 2 never divides by zero.
					manager.progressScale = value / 100;
					if (manager.progressScale == 0) {
						manager.progressScale = 1;
					}
				}
				break;
			case 2:
				if (!this.manager.inBackground) {
					// With a scale of 2500, raw progress of 125000 shows as 50 of the dialog's
					// maximum of 100.
					manager.progressDialog.setProgress(value
							/ manager.progressScale);
				}
				break;
			case 3:
				if (this.manager.inBackground) {
					Log.e("sp", "bg success:" + manager.apkPath);
					notifyUser(manager);
				} else {
					Log.e("sp", "fg success:" + manager.apkPath);
					startInstall(manager, manager.apkPath);
					manager.progressDialog.dismiss();
				}
				break;
			case 4:
				if (!this.manager.inBackground) {
					this.manager.progressDialog.dismiss();
				}
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	private static void startInstall(UpdateManager manager, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(manager.apkPath)),
				"application/vnd.android.package-archive");
		manager.context.startActivity(intent);
	}

	private static void notifyUser(UpdateManager manager) {

		NotificationManager notificationManager = (NotificationManager) manager.context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		long when = System.currentTimeMillis();
		Notification notification = new Notification(R.drawable.app_icon,
				"下载完成", when);
		// Auto-cancel removes the notification once it is tapped; the id 1 used below means a
		// later completion replaces it instead of adding another.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_SOUND;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(manager.apkPath)),
				"application/vnd.android.package-archive");
		PendingIntent contentIntent = PendingIntent.getActivity(
				manager.context, 0, intent, 0);
		notification = Notification.Builder.recoverBuilder(manager.context, notification).setContentTitle("畅阅小说 客户端下载完成！")
				.setContentText("点击安装新版本!").setContentIntent(contentIntent).build();
		notificationManager.notify(1, notification);
	}
}
