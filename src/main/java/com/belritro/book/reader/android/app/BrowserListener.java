package com.belritro.book.reader.android.app;

import com.belritro.book.reader.android.bean.NativeBookBrowserItemBean;

import java.util.ArrayList;

interface BrowserListener {
	void onFilesFound(ArrayList<NativeBookBrowserItemBean> foundItems);

	void onScanStarted();
}
