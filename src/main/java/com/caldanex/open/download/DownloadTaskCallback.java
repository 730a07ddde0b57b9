/*
 * A DownloadThread calls these for completion, pause and failure; failures get the file name, a
 * status code and the exception.
 */
package com.caldanex.open.download;

/**
 * What a DownloadThread reports back about its task.
 */
public abstract class DownloadTaskCallback {
	public abstract boolean downloadComplete(String url);

	public abstract boolean downloadException(String fileName, int statusCode, Exception e);

	public abstract boolean downloadPause(String url);

	public abstract boolean downloadSocketTimeoutException(String fileName, int statusCode, Exception e);
}
