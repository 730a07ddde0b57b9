package com.belritro.book.reader.android.app;

import android.view.View;
import android.view.ViewGroup;

final class HelpDismissListener implements View.OnClickListener {
	final BookShelfActivity activity;

	HelpDismissListener(BookShelfActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		if (activity.helpLayout != null) {
			activity.helpLayout.setVisibility(View.GONE);
			try {
				ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
				decorView.removeView(activity.helpLayout);
			} catch (Exception e) {
				e.printStackTrace();
			}
			activity.helpLayout = null;
		}
	}
}
