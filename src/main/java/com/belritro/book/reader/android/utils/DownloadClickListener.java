/*
 * Starts a foreground APK download: builds a horizontal progress dialog on the update dialog's
 * context, then runs an ApkDownloader thread whose messages to the manager's handler drive that
 * dialog.
 */
package com.belritro.book.reader.android.utils;

import android.app.ProgressDialog;
import android.content.DialogInterface;

final class DownloadClickListener implements
		android.content.DialogInterface.OnClickListener {
	final UpdateManager manager;

	DownloadClickListener(final UpdateManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		manager.progressDialog = new ProgressDialog(
				this.manager.updateDialog.getContext());
		manager.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		manager.progressDialog.setMessage("Loading...");
		manager.progressDialog.setCancelable(true);
		// Progress is kept on a 0 to 100 scale; UpdateHandler divides raw progress by
		// progressScale to fit it.
		manager.progressDialog.setMax(100);
		manager.progressDialog.setProgress(0);
		manager.progressDialog.show();
		ApkDownloader downloader = new ApkDownloader(this.manager.updateInfo
				.get("url"), this.manager.apkPath,
				this.manager.handler);
		Thread thread = new Thread(downloader);
		thread.start();
	}
}
