/*
 * Closes the update dialog when the user declines; no download starts, and the stored manager is
 * not used.
 */
package com.belritro.book.reader.android.utils;

import android.content.DialogInterface;

final class CancelClickListener implements
		android.content.DialogInterface.OnClickListener {
	final UpdateManager manager;

	CancelClickListener(final UpdateManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
