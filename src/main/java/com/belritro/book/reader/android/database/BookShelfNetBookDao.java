/*
 * Keeps the changyueNetBook table of online shelf books, where bookid identifies a book and an
 * integer sort value gives its position. Books are listed in ascending sort order, repositioned by
 * rewriting that value, added only when their bookid is absent, and removed by bookid. Each method
 * gets and closes its own database from a helper opening the same file BookShelfBookDao uses.
 */
package com.belritro.book.reader.android.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belritro.book.reader.android.bean.BookShelfNetBookInfo;

import java.util.ArrayList;

/**
 * 网络书籍数据库
 *
 */
public final class BookShelfNetBookDao {

    private BookDatabaseHelper helper;

    public BookShelfNetBookDao(final Context context) {
        helper = new BookDatabaseHelper(context);
    }

    /**
     * 获取所有的网络书籍
     *
     */
    public ArrayList<BookShelfNetBookInfo> getAllNetBooks() {
        ArrayList<BookShelfNetBookInfo> netBooks = new ArrayList<BookShelfNetBookInfo>();
        SQLiteDatabase db = helper.getReadableDatabase();
        // Rows with equal sort values come back in no fixed order relative to each other.
        Cursor cursor = db.rawQuery("SELECT * FROM changyueNetBook ORDER BY sort ASC", null);

        while (cursor.moveToNext()) {
            BookShelfNetBookInfo netBook = new BookShelfNetBookInfo();
            netBook.id = cursor.getInt(cursor.getColumnIndex("id"));
            netBook.sort = cursor.getInt(cursor.getColumnIndex("sort"));
            netBook.bookid = cursor.getInt(cursor.getColumnIndex("bookid"));
            netBook.readUrl = cursor.getString(cursor.getColumnIndex("readUrl"));
            netBook.chaptersUrl = cursor.getString(cursor.getColumnIndex("chaptersUrl"));
            netBook.bookName = cursor.getString(cursor.getColumnIndex("bookName"));
            netBook.bookDescr = cursor.getString(cursor.getColumnIndex("bookDescr"));
            netBook.bookCoverPath = cursor.getString(cursor.getColumnIndex("bookCoverPath"));
            netBooks.add(netBook);
        }
        db.close();
        cursor.close();
        return netBooks;
    }

    /**
     * 更新网络书籍的排序值
     *
     * @param netBookId 网络书籍的书籍id
     * @param netBookSort 网络书籍的排序值
     */
    public void updateSort(final int netBookSort, final int netBookId) {
        // Arguments come sort first, bookid second, and are bound in that order to SET and WHERE;
        // every row with this bookid gets the new value.
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL("UPDATE changyueNetBook SET sort=? WHERE bookid=?", new Object[]{netBookSort, netBookId});
        db.close();
    }

    /**
     * 插入一本网络书籍
     *
     */
    public void insertNetBook(final BookShelfNetBookInfo netBook) {
        // The check and the insert use the same writable connection.
        SQLiteDatabase db = helper.getWritableDatabase();
        // A book already on the online shelf keeps its one row.
        Cursor existing = db.rawQuery("SELECT id FROM changyueNetBook WHERE bookid=?", new String[]{"" + netBook.bookid});
        boolean onShelf = existing.moveToFirst();
        existing.close();
        if (!onShelf) {
            // sort is stored as passed in; no position is computed here, so the caller chooses
            // where the book appears.
            db.execSQL("INSERT INTO changyueNetBook" +
                        " (bookid,sort,readUrl,chaptersUrl,bookName,bookDescr,bookCoverPath)" +
                        " VALUES (?,?,?,?,?,?,?)",
                new Object[]{netBook.bookid, netBook.sort, netBook.readUrl,
                        netBook.chaptersUrl, netBook.bookName,
                        netBook.bookDescr, netBook.bookCoverPath});
        }
        db.close();
    }

    /**
     * 删除指定书籍id的网络书籍记录
     *
     * @param netId 网络书籍id
     */
    public void deleteByBookId(final String netId) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // The string id is compared numerically against the integer bookid column, so "7" removes
        // rows stored with 7.
        db.execSQL("DELETE FROM changyueNetBook WHERE bookid=?", new String[]{"" + netId});
        db.close();
    }

    /**
     * 获取网络书籍的书籍数目
     *
     */
    public int getNetBookCount() {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT count(*) FROM changyueNetBook", null);
        // count(*) always yields one row, so an empty table gives 0.
        int result = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        db.close();
        cursor.close();
        return result;
    }
}
