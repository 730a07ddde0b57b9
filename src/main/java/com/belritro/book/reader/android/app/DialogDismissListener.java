package com.belritro.book.reader.android.app;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {
	final SettingsActivity activity;

	DialogDismissListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
