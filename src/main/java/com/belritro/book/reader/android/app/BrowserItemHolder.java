package com.belritro.book.reader.android.app;

import android.widget.ImageView;
import android.widget.TextView;

final class BrowserItemHolder {
    TextView name, count;
    ImageView image;
    final FileListAdapter adapter;

    BrowserItemHolder(FileListAdapter adapter) {
        this.adapter = adapter;
    }
}
