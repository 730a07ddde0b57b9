/*
 * Mutable bean for one download row, filled and read by DownloadModel and DownloadManagerCore. The
 * setters store values as given, with no checks. Serializable lets a whole row be passed on in
 * serialized form.
 */
package com.caldanex.open.download;

import java.io.Serializable;

/**
 * One row of the download table; see DownloadModel for the columns.
 */
public class DownloadFileInfo implements Serializable {
	/**
	 * A fixed version, so serialized rows stay readable as long as the fields do not change
	 * incompatibly.
	 */
	private static final long serialVersionUID = 1L;
	private int id;
	private String fileName;
	private String downloadPath;
	/**
	 * The file that DownloadManagerCore deletes when an uncompleted row is removed; null means
	 * there is nothing to delete.
	 */
	private String localPath;
	private long countSize;
	/**
	 * Written back to the row, with the other fields, by saveAllTaskStatus.
	 */
	private long currentSize;
	private long startDate;
	/**
	 * Holds a TaskStatus id; the removal methods in DownloadManagerCore keep rows that carry
	 * COMPLETED's id.
	 */
	private int downloadStatus;
	private String postfix;
	private String startTime;
	private String endTime;
	private String contentType;
	private int range;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getDownloadPath() {
		return downloadPath;
	}

	public void setDownloadPath(String downloadPath) {
		this.downloadPath = downloadPath;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public long getCountSize() {
		return countSize;
	}

	public void setCountSize(long countSize) {
		this.countSize = countSize;
	}

	public long getCurrentSize() {
		return currentSize;
	}

	public void setCurrentSize(long currentSize) {
		this.currentSize = currentSize;
	}

	public long getStartDate() {
		return startDate;
	}

	public void setStartDate(long startDate) {
		this.startDate = startDate;
	}

	public int getDownloadStatus() {
		return downloadStatus;
	}

	public void setDownloadStatus(int downloadStatus) {
		this.downloadStatus = downloadStatus;
	}

	public String getPostfix() {
		return postfix;
	}

	public void setPostfix(String postfix) {
		this.postfix = postfix;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public int getRange() {
		return range;
	}

	public void setRange(int range) {
		this.range = range;
	}
}
