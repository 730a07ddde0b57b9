/*
 * Handles the dialog's add-to-shelf button. It builds a shelf entry from the browser item at the
 * stored position, marked fully downloaded with an empty cover. The entry is added to the shelf
 * manager unless one with the same path is already there, and a toast reports which case happened.
 */
package com.belritro.book.reader.android.app;

import android.content.DialogInterface;

import com.belritro.book.reader.android.bean.BookShelfBookInfo;
import com.belritro.book.reader.android.utils.ToastUtil;

final class AddToShelfListener implements DialogInterface.OnClickListener {

	private final int position;
	final FileItemClickListener parent;

	AddToShelfListener(FileItemClickListener fileItemClickListener, int position) {
		parent = fileItemClickListener;
		this.position = position;
	}

	public final void onClick(DialogInterface dialog, int which) {
		BookShelfBookInfo bookInfo = new BookShelfBookInfo();
		bookInfo.bookName = parent.parent.browser.items.get(position).fileName;
		bookInfo.bookPath = parent.parent.browser.items.get(position).filePath;
		bookInfo.bookCoverPath = "";
		// 100 is the value the download code sets on completion, and a local file needs no
		// transfer.
		bookInfo.downloadProgress = 100;
		// The file path also fills downloadUrl; RemoveBookRunnable only uses it when bookPath is
		// empty.
		bookInfo.downloadUrl = parent.parent.browser.items.get(position).filePath;
		// Duplicates are detected by book path alone, so the file name plays no part in refusing
		// an entry.
		if (!parent.parent.browser.bookShelfManager.containsBook(bookInfo.bookPath)) {
			parent.parent.browser.bookShelfManager.addBook(bookInfo);
			ToastUtil.show(parent.parent.browser.getApplicationContext(), "添加成功，请继续添加");
		} else {
			ToastUtil.show(parent.parent.browser.getApplicationContext(), "已经在书架中了");
		}
	}
}
