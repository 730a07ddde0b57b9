/*
 * Controls download tasks kept in one static map keyed by URL and shared by every instance; each
 * instance holds the context used to build tasks and post notifications. setDownloadModel must run
 * before the remove and save methods, since the model is static and null until set. Access to the
 * map is synchronized on the map itself. Starting and pausing tasks happen outside that lock,
 * except in removeAllUncompleted.
 */
package com.caldanex.open.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the running download tasks by URL and starts, pauses and removes them; rows live in the
 * DownloadModel that DownloadService hands in. Files are written under the sd card: the temp folder
 * while loading, then a folder named by the file's postfix.
 */
public class DownloadManagerCore {
	public static final String DOWNLOAD_FILE_PATH_TEMP = "caldanex/download/temp/";
	public static final String DOWNLOAD_FILE_PATH_FORMAT = "caldanex/download/";

	private static DownloadManagerCore instance;
	private static DownloadModel mDownloadModel;
	/**
	 * Holds at most one task per URL.
	 */
	private static final Map<String, DownloadTask> mTaskMap = new HashMap<String, DownloadTask>();

	private final Context mContext;

	private DownloadManagerCore(Context context) {
		mContext = context;
	}

	/**
	 * One manager per context: a call with another context replaces it; the task map is shared.
	 */
	public static synchronized DownloadManagerCore getInstance(Context context) {
		// Contexts are compared by identity, so any different context object makes a new manager.
		if (instance == null || instance.mContext != context) {
			instance = new DownloadManagerCore(context);
		}
		return instance;
	}

	public static void setDownloadModel(DownloadModel model) {
		mDownloadModel = model;
	}

	public static void clearTaskMap() {
		synchronized (mTaskMap) {
			mTaskMap.clear();
		}
	}

	public void addDownloadTask(String filename, String url) {
		DownloadTask task = new DownloadTask(filename, url, mContext);
		synchronized (mTaskMap) {
			// put replaces any task already held for the URL without pausing it; startDownloadTask
			// is the path that reuses a known task.
			mTaskMap.put(url, task);
		}
		// Started after the lock is released, so other users of the map are not held up by the
		// start.
		task.start();
	}

	/**
	 * Restarts a known task unless it is running; an unknown URL becomes a new task.
	 */
	public void startDownloadTask(String filename, String url) {
		DownloadTask task;
		synchronized (mTaskMap) {
			task = mTaskMap.get(url);
		}
		if (task == null) {
			addDownloadTask(filename, url);
		} else if (!task.isRunning()) {
			task.start();
		}
	}

	public void pauseDownloadTask(String url) {
		DownloadTask task;
		synchronized (mTaskMap) {
			task = mTaskMap.get(url);
		}
		if (task != null) {
			task.pause();
		}
	}

	/**
	 * Stops the URL's task and deletes its row and its temp file, unless it has completed.
	 */
	public void removeOneUnCompleted(String url) {
		DownloadTask task;
		synchronized (mTaskMap) {
			task = mTaskMap.remove(url);
		}
		if (task != null) {
			task.pause();
		}
		DownloadFileInfo info = mDownloadModel.query(url);
		// With no row (null) or a completed row, the row and the file stay.
		if (info != null && info.getDownloadStatus() != TaskStatus.COMPLETED.getId()) {
			deleteLocalFile(info);
			mDownloadModel.delete(info);
		}
	}

	/**
	 * Stops every task and deletes all rows that have not completed, with their temp files.
	 */
	public void removeAllUncompleted() {
		synchronized (mTaskMap) {
			// Iterates over a copy, so removing entries in the loop cannot throw
			// ConcurrentModificationException. Completed tasks stay in the map.
			for (DownloadTask task : new ArrayList<DownloadTask>(mTaskMap.values())) {
				if (!task.isCompleted()) {
					task.pause();
					mTaskMap.remove(task.getmUrl());
				}
			}
		}
		// Files are deleted before rows, because the rows hold the paths.
		for (DownloadFileInfo info : mDownloadModel.queryExceptDownloadStatus(TaskStatus.COMPLETED.getId(), null)) {
			deleteLocalFile(info);
		}
		mDownloadModel.deleteAllUncompleted();
	}

	/**
	 * A completed task leaves the map; its row stays.
	 */
	public void removeCompleted(String url) {
		synchronized (mTaskMap) {
			mTaskMap.remove(url);
		}
	}

	/**
	 * Writes every task's current record (sizes, status, paths) to its row.
	 */
	public void saveAllTaskStatus() {
		synchronized (mTaskMap) {
			for (DownloadTask task : mTaskMap.values()) {
				DownloadFileInfo info = task.getDownloadFileInfo();
				if (info != null) {
					mDownloadModel.update(info);
				}
			}
		}
	}

	/**
	 * A notification per task: title, content and the status code; ongoing, or else cleared by a tap.
	 */
	public void sendNotification(String title, String content, String code, boolean ongoing, DownloadTask task) {
		NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder = new Notification.Builder(mContext);
		builder.setSmallIcon(android.R.drawable.stat_notify_error).setContentTitle(title).setContentText(content)
				.setContentInfo(code).setOngoing(ongoing).setAutoCancel(!ongoing);
		// The id is the URL's hashCode, so each new notification for a task replaces its last one.
		manager.notify(task.getmUrl().hashCode(), builder.build());
	}

	private static void deleteLocalFile(DownloadFileInfo info) {
		if (info.getLocalPath() != null) {
			// The delete result is ignored, so a missing file is no error.
			new File(info.getLocalPath()).delete();
		}
	}
}
