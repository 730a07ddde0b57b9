package com.belritro.book.reader.android.app;

import com.belritro.book.reader.android.bean.NativeBookBrowserItemBean;

import java.io.File;
import java.util.Comparator;

final class ModifiedTimeComparator implements Comparator {
	final BookScanTask task;

	ModifiedTimeComparator(BookScanTask task) {
		this.task = task;
	}

	@Override
	public final int compare(Object first, Object second) {
		NativeBookBrowserItemBean firstBean = (NativeBookBrowserItemBean) first;
		NativeBookBrowserItemBean secondBean = (NativeBookBrowserItemBean) second;
		File firstFile = new File(firstBean.filePath);
		File secondFile = new File(secondBean.filePath);
		long diff = firstFile.lastModified() - secondFile.lastModified();
		return (diff < 0L) ? -1 : (diff == 0L ? 0 : 1);
	}
}
