package com.belritro.book.reader.android.app;

import android.widget.ImageView;
import android.widget.TextView;

final class BrowserItemHolder {
    TextView nameText, countText;
    ImageView coverView;
    final FileListAdapter adapter;

    BrowserItemHolder(FileListAdapter adapter) {
        this.adapter = adapter;
    }
}
