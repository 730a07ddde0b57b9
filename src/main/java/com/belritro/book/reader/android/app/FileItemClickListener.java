/*
 * Reacts to a tap on a browser row. A folder is opened by loading its path into the browser. A
 * file gets a dialog offering to add it to the shelf or open it at once, and each button's
 * listener receives the same position.
 */
package com.belritro.book.reader.android.app;

import android.app.AlertDialog;
import android.view.View;

/**
 * 文件点击
 */
final class FileItemClickListener implements View.OnClickListener {

	private final int position;
	final FileListAdapter parent;

	FileItemClickListener(FileListAdapter fileListAdapter, int position) {
		parent = fileListAdapter;
		this.position = position;
	}

	public final void onClick(View v) {
		if (parent.browser.items.get(position).isDir) {
			parent.browser.loadDirectory(parent.browser.items.get(position).filePath);
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(parent.browser);// 创建对话框构造器
			// The title is the name up to its last dot, e.g. "story.txt" gives "story", and the
			// full name becomes the message.
			builder.setTitle(parent.browser.items.get(position).fileName.substring(0,parent.browser.items.get(position).fileName.lastIndexOf("."))).setMessage(parent.browser.items.get(position).fileName)
					.setPositiveButton("加入书架", new AddToShelfListener(this, position))
					.setNegativeButton("直接阅读",new OpenBookClickListener(this, position)).show();
		}
	}
}
