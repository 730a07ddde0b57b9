/*
 * Checks a server-supplied update map against the installed version code and, when the server's is
 * newer, shows a non-cancelable dialog offering a foreground upgrade, a background upgrade or
 * cancel. The three click listeners and UpdateHandler read and write its package-private fields as
 * shared state. updateInfo must be set before a listener runs, and progressDialog exists only
 * after a foreground download starts.
 */
package com.belritro.book.reader.android.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;

import java.io.File;
import java.util.HashMap;

public final class UpdateManager {
	String apkPath = "";
	Context context = null;
	boolean pending = false;
	boolean inBackground = false;
	HashMap<String, String> updateInfo = null;
	Dialog updateDialog = null;
	ProgressDialog progressDialog = null;
	int progressScale = 1;

	final Handler handler;

	public UpdateManager(Context context) {
		// A Handler built with no arguments binds to the constructing thread's Looper, so the
		// manager must be created on a thread that has one, normally the UI thread.
		this.handler = new UpdateHandler(this);
		this.context = context;
		apkPath = Environment.getExternalStorageDirectory().getPath()
				+ "/changyue/reader/app/changyue.apk";
		File fileDir = new File(Environment.getExternalStorageDirectory()
				.getPath() + "/changyue/reader/app/");
		if (!fileDir.exists()) {
			fileDir.mkdirs();
		}
	}

	public final int getVersionCode() {
		int versionCode = 0;
		try {
			versionCode = context.getPackageManager().getPackageInfo(
					context.getPackageName(),
					PackageManager.GET_CONFIGURATIONS).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		// Stays 0 when the package lookup fails, so any positive server version counts as newer.
		return versionCode;
	}

	public final String getVersionName() {
		String versionName = "";
		try {
			versionName = context.getPackageManager().getPackageInfo(
					context.getPackageName(),
					PackageManager.GET_CONFIGURATIONS).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionName;
	}

	public final boolean showUpdateDialog(HashMap<String, String> update) {
		boolean hasNewVersion = false;
		int serverVersion = 0;
		// A missing or empty version_code leaves serverVersion at 0, so no dialog is shown;
		// non-numeric text makes Integer.valueOf throw NumberFormatException.
		if (update != null && update.get("version_code") != null
				&& !update.get("version_code").equals("")) {
			serverVersion = Integer.valueOf(update.get("version_code"))
					.intValue();
		}

		if (update != null && serverVersion > getVersionCode()) {
			this.updateInfo = update;
			AlertDialog.Builder updateDialogBuilder = new AlertDialog.Builder(
					context);
			updateDialogBuilder.setCancelable(false);
			updateDialogBuilder.setTitle("发现新版本");
			updateDialogBuilder.setMessage(update.get("descr"));
			updateDialogBuilder.setPositiveButton("升级",
					new DownloadClickListener(this));
			updateDialogBuilder.setNeutralButton("后台升级",
					new BackgroundDownloadClickListener(this));
			updateDialogBuilder.setNegativeButton("取消",
					new CancelClickListener(this));
			this.updateDialog = updateDialogBuilder.create();
			this.updateDialog.show();
			hasNewVersion = true;
		}
		return hasNewVersion;
	}
}
