/*
 * Bridges scan events to the browser screen. A progress dialog appears when a scan starts, and
 * found files replace the browser's item list before the list is shown and the dialog closed.
 */
package com.belritro.book.reader.android.app;

import com.belritro.book.reader.android.bean.NativeBookBrowserItemBean;

import java.util.ArrayList;

final class NativeBrowserListener implements BrowserListener {

	final NativeBookBrowser browser;

	NativeBrowserListener(NativeBookBrowser nativeBrowser) {
		browser = nativeBrowser;
	}

	@Override
	public final void onScanStarted() {
		browser.showProgressDialog();
	}

	@Override
	public final void onFilesFound(ArrayList<NativeBookBrowserItemBean> files) {
		// Clearing first makes the found files replace the list rather than append to it, so a
		// rescan adds no duplicate rows.
		browser.items.clear();
		browser.items.addAll(files);
		NativeBookBrowser.showFileList(browser);
		browser.dismissProgressDialog();
	}
}
