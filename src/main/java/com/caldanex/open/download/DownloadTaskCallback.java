package com.caldanex.open.download;

/**
 * What a DownloadThread reports back about its task.
 */
public abstract class DownloadTaskCallback {
	public abstract boolean downloadComplete(String n);

	public abstract boolean downloadException(String n, int r, Exception e);

	public abstract boolean downloadPause(String n);

	public abstract boolean downloadSocketTimeoutException(String n, int r, Exception e);
}
