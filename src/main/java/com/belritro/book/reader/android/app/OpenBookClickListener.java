package com.belritro.book.reader.android.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.belritro.book.reader.android.bean.BookShelfBookInfo;

import org.geometerplus.android.fbreader.FBReader;

final class OpenBookClickListener implements DialogInterface.OnClickListener {
    final FileItemClickListener adapterHolder;
    private final int position;

    OpenBookClickListener(FileItemClickListener clickListener, int position) {
        this.adapterHolder = clickListener;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        BookShelfBookInfo bookInfo = new BookShelfBookInfo();
        bookInfo.bookName = adapterHolder.parent.browser.items.get(position).fileName;
        bookInfo.bookPath = adapterHolder.parent.browser.items.get(position).filePath;
        bookInfo.bookCoverPath = "";
        bookInfo.downloadProgress = 100;
        bookInfo.downloadUrl = adapterHolder.parent.browser.items.get(position).filePath;

        if(!adapterHolder.parent.browser.bookShelfManager.containsBook(bookInfo.bookPath)){
            adapterHolder.parent.browser.bookShelfManager.addBook(bookInfo);
        }

        //跳转
        Intent intent =
                new Intent(adapterHolder.parent.browser, FBReader.class).setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(bookInfo.bookPath));
        adapterHolder.parent.browser.startActivity(intent);
    }
}
