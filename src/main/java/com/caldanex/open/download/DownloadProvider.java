/*
 * Sets its authority from the package name, and its table to DownloadModel.DOWNLOAD, when
 * BaseContentProvider calls init.
 */
package com.caldanex.open.download;

import com.caldanex.open.util.BaseContentProvider;

/**
 * The provider behind DownloadModel's "content://<package>.authority/download" URIs.
 */
public class DownloadProvider extends BaseContentProvider {
	@Override
	public void init() {
		setAuthority(getContext().getPackageName() + ".authority");
		setTableName(DownloadModel.DOWNLOAD);
	}
}
