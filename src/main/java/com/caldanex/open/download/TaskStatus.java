/*
 * Lists the download task states, each pairing the numeric id stored in a task record through
 * setDownloadStatus with a display description.
 */
package com.caldanex.open.download;

// 任务状态
public enum TaskStatus {

	START(1, "下载"), RUNNING(2, "下载中"), PAUSED(3, "暂停"), WAITING(4, "等待"), DELETE(
			5, "删除"), RETRY(6, "重试"), COMPLETED(7, "下载完成"), DELETE_ALL(8,
			"删除全部");

	private int id;

	private String description;

	TaskStatus(int id, String description) {
		this.id = id;
		this.description = description;
	}

	public final String getDescription() {
		return description;
	}

	public final int getId() {
		return id;
	}
	
	
}
