package com.belritro.book.reader.android.app;

import android.os.Handler;
import android.os.Message;

import com.belritro.book.reader.android.utils.ToastUtil;
import com.belritro.book.reader.android.utils.UpdateManager;

final class VersionCheckHandler extends Handler {
	final SettingsActivity activity;

	VersionCheckHandler(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		if (message.what == 1) {
			UpdateManager updateManager = new UpdateManager(activity);
			if (!updateManager.showUpdateDialog(activity.app.updateInfo)) {
				ToastUtil.show(activity, "您的版本已经是最新的！");
			} else {
				activity.updateHint = "有新版本";
				activity.settingsAdapter.notifyDataSetChanged();
			}

			if (activity.waitDialog != null && activity.waitDialog.isShowing()) {
				activity.waitDialog.dismiss();
			}
		} else if (message.what == 0) {
			ToastUtil.show(activity, "网络超时，请稍后再试！");
			if (activity.waitDialog != null && activity.waitDialog.isShowing()) {
				activity.waitDialog.dismiss();
			}
		}
	}
}
