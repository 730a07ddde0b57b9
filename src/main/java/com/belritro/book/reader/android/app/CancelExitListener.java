package com.belritro.book.reader.android.app;

import android.content.DialogInterface;

final class CancelExitListener implements DialogInterface.OnClickListener {
	final BookShelfActivity activity;

	CancelExitListener(BookShelfActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
