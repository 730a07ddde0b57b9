/*
 * Represents one URL download: it holds the task name, the URL and a DownloadThread that does the
 * transfer, and answers status questions from that thread's status. start, pause and waiting
 * change the status under a lock. start replaces the thread with a new one each time. The
 * DownloadTaskCallback methods forward completion, pause and errors to the DownloadManagerCore
 * singleton, and each returns false.
 */
package com.caldanex.open.download;

import android.content.Context;

import java.io.Serializable;
import java.util.concurrent.locks.ReentrantLock;

public class DownloadTask extends DownloadTaskCallback implements
		Serializable {

	private static final long serialVersionUID = -2053113000421985616L;
	private String mTaskName;
	private String mUrl;
	private TaskStatus mTaskStatus;
	private DownloadThread mDownloadThread;
	/**
	 * Serializes start, pause and waiting, so a status change cannot interleave with swapping in a
	 * new thread.
	 */
	private ReentrantLock mStatusLock = new ReentrantLock();
	private Context mContext;

	public DownloadTask(String filename, String url,
			Context context) {
		this.mTaskName = filename;
		this.mUrl = url;
		this.mContext = context;
		// A thread exists from construction so that status queries and getDownloadFileInfo work
		// before start.
		mDownloadThread = new DownloadThread(url, context, this);
	}
	
	/**
	 * Reads the thread's status rather than mTaskStatus, so answers follow whatever the current
	 * thread holds.
	 */
	private boolean expectStatus(TaskStatus status){
		return mDownloadThread.getmDownloadStatus().equals(status);
	}

	@Override
	public boolean downloadComplete(String url) {
		DownloadManagerCore managerCore = DownloadManagerCore
				.getInstance(mContext);
		managerCore.removeCompleted(url);
		return false;
	}

	@Override
	public boolean downloadException(String fileName, int statusCode, Exception e) {
		DownloadManagerCore managerCore = DownloadManagerCore
				.getInstance(mContext);
		// The Exception text and statusCode, converted to a string, go into a notification that
		// refers back to this task.
		managerCore.sendNotification(fileName, "异常内容: " + e.toString(), statusCode + "", false,
				this);
		return false;
	}

	@Override
	public boolean downloadPause(String url) {
		DownloadManagerCore managerCore = DownloadManagerCore
				.getInstance(mContext);
		managerCore.pauseDownloadTask(url);
		return false;
	}

	@Override
	public boolean downloadSocketTimeoutException(String fileName, int statusCode, Exception e) {
		DownloadManagerCore managerCore = DownloadManagerCore
				.getInstance(mContext);
		managerCore.sendNotification(fileName, "异常内容: " + e.toString(), statusCode + "", false,
				this);
		return false;
	}

	/**
	 * After start, this comes from the replacement thread, not the one made in the constructor.
	 */
	public DownloadFileInfo getDownloadFileInfo() {
		if (mDownloadThread != null) {
			return mDownloadThread.getDownloadInfo();
		} else {
			return null;
		}
	}

	public String getmTaskName() {
		return mTaskName;
	}

	public String getmUrl() {
		return mUrl;
	}

	public boolean isCompleted() {
		return expectStatus(TaskStatus.COMPLETED);
	}

	public boolean isDeleted() {
		return expectStatus(TaskStatus.DELETE);
	}

	public boolean isPaused() {
		return expectStatus(TaskStatus.PAUSED);
	}

	public boolean isRetry() {
		return expectStatus(TaskStatus.RETRY);
	}

	public boolean isRunning() {
		return expectStatus(TaskStatus.RUNNING);
	}

	public boolean isWaiting() {
		return expectStatus(TaskStatus.WAITING);
	}

	public void pause() {
		mStatusLock.lock();
		try {
			// Only sets the status on the current thread; unlike start, it creates no new thread.
			mTaskStatus = TaskStatus.PAUSED;
			mDownloadThread.setmDownloadStatus(mTaskStatus);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mStatusLock.unlock();
		}
	}

	public void setmTaskName(String mTaskName) {
		this.mTaskName = mTaskName;
	}

	public void setmUrl(String mUrl) {
		this.mUrl = mUrl;
	}

	public void start() {
		mStatusLock.lock();
		try {
			mTaskStatus = TaskStatus.RUNNING;
			// Each start builds a new thread and sets RUNNING on it before starting it, so a
			// paused task resumes on a fresh object.
			mDownloadThread = new DownloadThread(mUrl, mContext,
					this);
			mDownloadThread.setmDownloadStatus(mTaskStatus);
			mDownloadThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mStatusLock.unlock();
		}
	}

	@Override
	public String toString() {
		return "DownloadTask [mTaskStatus=" + mTaskStatus + ", mUrl=" + mUrl
				+ ", mTaskName=" + mTaskName + "]";
	}

	public void waiting() {
		mStatusLock.lock();
		try {
			// Like pause, this only changes the status of the existing thread.
			mTaskStatus = TaskStatus.WAITING;
			mDownloadThread.setmDownloadStatus(mTaskStatus);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mStatusLock.unlock();
		}
	}
}
