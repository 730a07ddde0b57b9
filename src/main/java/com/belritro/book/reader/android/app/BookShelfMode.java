/*
 * Runs shelf work off the UI thread. Loading, rescanning, adding, updating, removing and saving
 * the layout each wrap their work in a runnable posted to one static background HandlerThread, so
 * tasks from every instance run one at a time in posting order. containsBook alone queries the
 * database directly on the caller's thread. Each runnable receives this model, through which the
 * listener set by setListener is reachable; onReceive does nothing.
 */
package com.belritro.book.reader.android.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import com.belritro.book.reader.android.bean.BookShelfBookInfo;
import com.belritro.book.reader.android.database.BookShelfBookDao;

import java.util.ArrayList;

/**
 * 书架模型
 */
public class BookShelfMode extends BroadcastReceiver {

    private static final HandlerThread loaderThread = new HandlerThread("bookshelf-loader", Process.THREAD_PRIORITY_BACKGROUND);

    static final Handler loaderHandler;

    /**
     * A Handler built with no looper binds to the looper of the thread that first initializes this
     * class.
     */
    static Handler uiHandler = new Handler();

    static {
        // The thread is started before getLooper, which waits until the looper is ready.
        loaderThread.start();
        loaderHandler = new Handler(loaderThread.getLooper());
    }

    BookShelfListener listener = null;

    BookShelfBookDao database;

    public BookShelfMode(Context context) {
        database = new BookShelfBookDao(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public final void loadBooks() {
        ReloadTask reloadTask = new ReloadTask(this);
        loaderHandler.post(reloadTask);
    }

    public final void setListener(BookShelfListener listener) {
        this.listener = listener;
    }

    public final void refreshBook(BookShelfBookInfo book) {
        RefreshBookTask refreshTask = new RefreshBookTask(this, book);
        loaderHandler.post(refreshTask);
    }

    public final void saveLayout(final ArrayList<BookShelfBookInfo> books) {
        AddBooksRunnable addbooks = new AddBooksRunnable(this, books);
        loaderHandler.post(addbooks);
    }

    public final boolean containsBook(String path) {
        boolean result = false;
        try {
            // Any exception counts as not found and returns false.
            result = database.existsByBookPath(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public final void rescanBooks() {
        RescanTask rescan = new RescanTask(this);
        loaderHandler.post(rescan);
    }

    public final void updateBook(BookShelfBookInfo book) {
        AddBookRunnable update = new AddBookRunnable(this, book);
        loaderHandler.post(update);
    }

    public final void removeBook(BookShelfBookInfo book) {
        RemoveBookRunnable remove = new RemoveBookRunnable(this, book);
        loaderHandler.post(remove);
    }

    public final void addBook(BookShelfBookInfo book) {
        QueryBookRunnable query = new QueryBookRunnable(this, book);
        loaderHandler.post(query);
    }

}
