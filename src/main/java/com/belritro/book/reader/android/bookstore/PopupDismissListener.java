/*
 * Click handler that only dismisses the PopupWindow it was built with. The stored activity is not
 * used in onClick.
 */
package com.belritro.book.reader.android.bookstore;

import android.view.View;
import android.widget.PopupWindow;

final class PopupDismissListener implements View.OnClickListener {
	final BookStoreBookDetailActivity activity;
	private final PopupWindow popup;

	PopupDismissListener(BookStoreBookDetailActivity activity,
			PopupWindow popup) {
		this.activity = activity;
		this.popup = popup;
	}

	@Override
	public final void onClick(View v) {
		popup.dismiss();
	}
}
