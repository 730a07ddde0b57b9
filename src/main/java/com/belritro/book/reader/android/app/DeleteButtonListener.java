package com.belritro.book.reader.android.app;

import android.view.View;
import android.widget.RelativeLayout;

import com.belritro.book.reader.android.download.BookDownloader;
import com.belritro.book.reader.android.download.FileDownloader;
import com.belritro.book.reader.android.bean.BookShelfBookInfo;
import com.belritro.book.reader.android.widget.CellLayout;

import java.io.File;

final class DeleteButtonListener implements View.OnClickListener {
	final BookShelfActivity activity;
	private final BookShelfBookInfo info;

	DeleteButtonListener(BookShelfActivity activity, BookShelfBookInfo info) {
		this.activity = activity;
		this.info = info;
	}

	@Override
	public final void onClick(View view) {
		RelativeLayout bookView = (RelativeLayout) view.getParent().getParent();
		CellLayout.LayoutParams layoutParams = (CellLayout.LayoutParams) bookView.getLayoutParams();
		BookShelfBookInfo tag = (BookShelfBookInfo) bookView.getTag();

		if (tag != null) {
			// A book still downloading is only stopped, not removed
			FileDownloader downloader = BookDownloader.activeTasks.get(info.downloadUrl);
			if (downloader != null) {
				downloader.stop();
			} else {
				tag.bookCellX = layoutParams.cellX;
				tag.bookCellY = layoutParams.cellY;
				activity.shelfMode.removeBook(tag);
				File bookFile = new File(tag.bookPath == null ? "" : tag.bookPath);

				if (bookFile.exists() && bookFile.isFile()) {
					bookFile.delete();
				} else if (bookFile.exists() && bookFile.isDirectory()) {
					File[] children = bookFile.listFiles();
					int i = children.length;
					int j = 0;

					while (j < i) {
						File child = children[j];
						child.delete();
						++j;
					}

					bookFile.delete();
				}

				File coverFile = new File(tag.bookCoverPath == null ? "" : tag.bookCoverPath);
				if (coverFile.exists()) {
					coverFile.delete();
				}
			}
		}
	}
}
