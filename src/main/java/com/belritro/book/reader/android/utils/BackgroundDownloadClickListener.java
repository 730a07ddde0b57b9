/*
 * Starts the APK download without a progress dialog: inBackground is set before the download
 * thread starts, so UpdateHandler skips progress updates and posts a notification when the
 * download finishes.
 */
package com.belritro.book.reader.android.utils;

import android.content.DialogInterface;

final class BackgroundDownloadClickListener implements
		android.content.DialogInterface.OnClickListener {
	final UpdateManager manager;

	BackgroundDownloadClickListener(final UpdateManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		manager.inBackground = true;
		ApkDownloader downloader = new ApkDownloader(
				manager.updateInfo.get("url"), manager.apkPath,
				manager.handler);
		Thread thread = new Thread(downloader);
		thread.start();
		dialog.dismiss();
	}
}
