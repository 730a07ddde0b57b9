package com.belritro.book.reader.android.app;

import android.os.Handler;
import android.os.Message;

import com.belritro.book.reader.android.utils.UpdateManager;

final class VersionCheckCallback extends Handler {
    final BookShelfActivity activity;
    private final UpdateManager manager;

    VersionCheckCallback(BookShelfActivity activity, UpdateManager manager) {
        this.activity = activity;
        this.manager = manager;
    }

    @Override
    public final void handleMessage(Message msg) {
        if ((msg.what == 1) && activity.active) {
            manager.showUpdateDialog(activity.app.updateInfo);
        }
    }
}
