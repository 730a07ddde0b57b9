package com.belritro.book.reader.android.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.belritro.book.reader.android.bean.BookShelfBookInfo;

import org.geometerplus.android.fbreader.FBReader;

final class OpenBookClickListener implements DialogInterface.OnClickListener {
    final FileItemClickListener parent;
    private final int position;

    OpenBookClickListener(FileItemClickListener clickListener, int position) {
        this.parent = clickListener;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        BookShelfBookInfo bookInfo = new BookShelfBookInfo();
        bookInfo.bookName = parent.parent.browser.items.get(position).fileName;
        bookInfo.bookPath = parent.parent.browser.items.get(position).filePath;
        bookInfo.bookCoverPath = "";
        bookInfo.downloadProgress = 100;
        bookInfo.downloadUrl = parent.parent.browser.items.get(position).filePath;

        if(!parent.parent.browser.bookShelfManager.containsBook(bookInfo.bookPath)){
            parent.parent.browser.bookShelfManager.addBook(bookInfo);
        }

        //跳转
        Intent intent =
                new Intent(parent.parent.browser, FBReader.class).setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(bookInfo.bookPath));
        parent.parent.browser.startActivity(intent);
    }
}
