/*
 * Android service driven by start intents whose extras carry a URL, an action flag and a file
 * name. onStart compares the flag with TaskStatus descriptions. START either inserts a new RUNNING
 * record and adds a task, or marks an existing record RUNNING and restarts its task; PAUSED and
 * DELETE act on one URL; DELETE_ALL needs no URL. Binding returns null.
 */
package com.caldanex.open.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DownloadService extends Service {
	public static final String URI = "uri";
	public static final String FLAG = "flag";
	public static final String CONTENTURI = "contentUri";
	public static final String FILENAME = "filename";
	public static final String POSTFIX = "postfix";
	private DownloadModel mDbService;
	/**
	 * Stays null until the first onStart, which is why onDestroy checks it.
	 */
	private DownloadManagerCore mDownloadManager;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mDbService = new DownloadModel(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Status is saved only if an intent was handled, but the static task map is cleared either
		// way.
		if (mDownloadManager != null) {
			mDownloadManager.saveAllTaskStatus();
		}
		DownloadManagerCore.clearTaskMap();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// Any failure, such as an intent without extras, is printed and swallowed, so
		// super.onStart still runs.
		try {
			String downloadUri = (String) intent.getExtras().get(URI);
			String flag = (String) intent.getExtras().get(FLAG);
			String filename = (String) intent.getExtras().get(FILENAME);
			// The model is handed over on every intent, before the manager instance is fetched.
			DownloadManagerCore.setDownloadModel(mDbService);
			mDownloadManager = DownloadManagerCore
					.getInstance(this);
			if (downloadUri != null) {
				if (TaskStatus.START.getDescription().equals(flag)
						&& mDbService != null) {
					DownloadFileInfo fileInfo = mDbService.query(downloadUri);
					// For a URL with no record, the new row gets an empty postfix and the current
					// millis as both start time and start date. The task is added only when the
					// insert returned a URI.
					if (fileInfo == null) {
						fileInfo = new DownloadFileInfo();
						fileInfo.setFileName(filename);
						fileInfo.setDownloadPath(downloadUri);
						fileInfo.setPostfix("");
						fileInfo.setDownloadStatus(TaskStatus.RUNNING
								.getId());
						fileInfo.setStartTime(System
								.currentTimeMillis() + "");
						fileInfo
								.setStartDate(System.currentTimeMillis());
						if (mDbService.save(fileInfo) != null) {
							mDownloadManager.addDownloadTask(
									filename, downloadUri);
						}
					} else {
						// An existing record is saved as RUNNING before its task is restarted.
						fileInfo.setDownloadStatus(TaskStatus.RUNNING
								.getId());
						mDbService.update(fileInfo);
						mDownloadManager.startDownloadTask(
								filename, downloadUri);
					}
				} else if (TaskStatus.PAUSED.getDescription().equals(flag)) {
					mDownloadManager.pauseDownloadTask(downloadUri);
				} else if (TaskStatus.DELETE.getDescription().equals(flag)) {
					mDownloadManager.removeOneUnCompleted(downloadUri);
				}
			}

			// Checked outside the URL test, so DELETE_ALL works even without a URL.
			if (TaskStatus.DELETE_ALL.getDescription().equals(flag)) {
				mDownloadManager.removeAllUncompleted();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onStart(intent, startId);
	}
}
