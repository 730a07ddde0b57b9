/*
 * Reads and writes the changyueBook table, copying each column to or from a field of
 * BookShelfBookInfo. Every method gets a database from the helper, runs one statement or query and
 * closes it before returning, so no connection is held between calls. A row is matched either by
 * its server bookid or by its bookPath. saveBook inserts only when neither matches and otherwise
 * hands the book to updateBook, which picks its WHERE column by whether bookid is zero.
 */
package com.belritro.book.reader.android.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belritro.book.reader.android.bean.BookShelfBookInfo;

import java.util.ArrayList;

/**
 * 书籍数据库操作
 *
 */
public final class BookShelfBookDao {

    private BookDatabaseHelper helper;

    public BookShelfBookDao(final Context context) {
        helper = new BookDatabaseHelper(context);
    }

    /**
     * 通过书籍id查询书籍信息
     *
     * @param bookid 书籍id
     */
    public BookShelfBookInfo findByBookId(final String bookid) {
        // Stays null when no row has this bookid, so callers receive null rather than an empty
        // object.
        BookShelfBookInfo book = null;
        SQLiteDatabase db = helper.getReadableDatabase();
        // The text argument is compared with an integer-affinity column, so SQLite converts it to
        // a number first and "5" matches a stored 5.
        Cursor cursor = db.rawQuery("SELECT * FROM changyueBook WHERE bookid=?",
                new String[]{bookid});
        // Only the first matching row is read; other rows with the same bookid are ignored.
        if (cursor.moveToFirst()) {
            book = new BookShelfBookInfo();
            book.id = cursor.getInt(cursor.getColumnIndex("id"));
            book.bookid = cursor.getInt(cursor.getColumnIndex("bookid"));
            book.readUrl = cursor.getString(cursor.getColumnIndex("readUrl"));
            book.chaptersUrl = cursor.getString(cursor.getColumnIndex("chaptersUrl"));
            book.bookName = cursor.getString(cursor.getColumnIndex("bookName"));
            book.bookDescr = cursor.getString(cursor.getColumnIndex("bookDescr"));
            book.bookPath = cursor.getString(cursor.getColumnIndex("bookPath"));
            book.bookCoverPath = cursor.getString(cursor.getColumnIndex("bookCoverPath"));
            book.bookExt = cursor.getString(cursor.getColumnIndex("bookExt"));
            book.downloadProgress = cursor.getInt(cursor.getColumnIndex("downloadProgress"));
            book.downloadUrl = cursor.getString(cursor.getColumnIndex("downloadUrl"));
            book.bookCellX = cursor.getInt(cursor.getColumnIndex("bookCellX"));
            book.bookCellY = cursor.getInt(cursor.getColumnIndex("bookCellY"));
        }
        db.close();
        cursor.close();
        return book;
    }

    /**
     * 获取所有书
     *
     */
    public ArrayList<BookShelfBookInfo> getAllBooks() {
        // Returns an empty list, not null, when the table is empty; the order is whatever SQLite
        // yields, since the query has no ORDER BY.
        ArrayList<BookShelfBookInfo> books = new ArrayList<BookShelfBookInfo>();
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM changyueBook", null);

        // The cursor starts before the first row, so the first call lands on it and the loop ends
        // once past the last row.
        while (cursor.moveToNext()) {
            BookShelfBookInfo book = new BookShelfBookInfo();
            book.id = cursor.getInt(cursor.getColumnIndex("id"));
            book.bookid = cursor.getInt(cursor.getColumnIndex("bookid"));
            book.readUrl = cursor.getString(cursor.getColumnIndex("readUrl"));
            book.chaptersUrl = cursor.getString(cursor.getColumnIndex("chaptersUrl"));
            book.bookName = cursor.getString(cursor.getColumnIndex("bookName"));
            book.bookDescr = cursor.getString(cursor.getColumnIndex("bookDescr"));
            book.bookPath = cursor.getString(cursor.getColumnIndex("bookPath"));
            book.bookCoverPath = cursor.getString(cursor.getColumnIndex("bookCoverPath"));
            book.bookExt = cursor.getString(cursor.getColumnIndex("bookExt"));
            book.downloadProgress = cursor.getInt(cursor.getColumnIndex("downloadProgress"));
            book.downloadUrl = cursor.getString(cursor.getColumnIndex("downloadUrl"));
            book.bookCellX = cursor.getInt(cursor.getColumnIndex("bookCellX"));
            book.bookCellY = cursor.getInt(cursor.getColumnIndex("bookCellY"));
            books.add(book);
        }
        db.close();
        cursor.close();
        return books;
    }

    /**
     * 根据bookid删除这本书
     *
     * @param bookid id
     */
    public void deleteByBookId(final int bookid) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Removes every row with this bookid; no row matching is not an error.
        db.execSQL("DELETE FROM changyueBook WHERE bookid=?", new Object[]{bookid});
        db.close();
    }

    /**
     * 更新一本书
     *
     */
    public void updateBook(final BookShelfBookInfo book) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // A bookid of 0 means no server id, so the row is found by bookPath; otherwise bookid is
        // the key and bookPath may itself be rewritten.
        if (book.bookid == 0) {
            // bookid is written back as 0 and bookPath is both set and matched, so these two
            // columns keep their values here.
            db.execSQL("UPDATE changyueBook SET bookid=?,readUrl=?,chaptersUrl=?," +
                            "bookName=?,bookDescr=?,bookPath=?,bookCoverPath=?," +
                            "bookExt=?,downloadProgress=?,downloadUrl=?," +
                            "bookCellX=?,bookCellY=? WHERE bookPath=?",
                    new Object[]{book.bookid, book.readUrl, book.chaptersUrl, book.bookName, book.bookDescr,
                            book.bookPath, book.bookCoverPath, book.bookExt,
                            book.downloadProgress, book.downloadUrl,
                            book.bookCellX, book.bookCellY, book.bookPath});
        } else {
            // Every row with this bookid is overwritten; if none exists nothing changes and no row
            // is created.
            db.execSQL("UPDATE changyueBook SET bookid=?,readUrl=?,chaptersUrl=?," +
                            "bookName=?,bookDescr=?,bookPath=?,bookCoverPath=?," +
                            "bookExt=?,downloadProgress=?,downloadUrl=?," +
                            "bookCellX=?,bookCellY=? WHERE bookid=?",
                    new Object[]{book.bookid, book.readUrl, book.chaptersUrl, book.bookName, book.bookDescr,
                            book.bookPath, book.bookCoverPath, book.bookExt,
                            book.downloadProgress, book.downloadUrl,
                            book.bookCellX, book.bookCellY, book.bookid});
        }

        db.close();
    }

    /**
     * 获取数据库的书籍总数
     *
     */
    public int getBookCount() {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT count(*) FROM changyueBook", null);
        // count(*) yields one row even on an empty table, so the result is 0 there, not an error.
        int result = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        db.close();
        cursor.close();
        return result;
    }

    /**
     * 保存书籍
     *
     */
    public void saveBook(final BookShelfBookInfo book) {
        // A row is inserted only when neither this bookPath nor this real (positive) bookid is
        // already stored. Otherwise the call falls through to updateBook.
        if (!existsByBookPath(book.bookPath)) {
            // Example: bookid 12 and a bookPath not yet stored; a row with bookid 12 sends the
            // book to updateBook by bookid, none means a new row is inserted.
            int bookid = book.bookid;
            SQLiteDatabase readableDatabase = helper.getReadableDatabase();
            Cursor cursor = readableDatabase.rawQuery("SELECT id FROM changyueBook WHERE bookid=?",
                    new String[]{bookid + ""});
            // A bookid of 0 or below never counts as a match, so such a book with an unknown path
            // is always inserted, even if other rows also hold that bookid.
            boolean result = bookid > 0 && cursor.moveToFirst();
            readableDatabase.close();
            cursor.close();

            if (!result) {
                SQLiteDatabase db = helper.getWritableDatabase();
                // id is left out so SQLite assigns the autoincrement key.
                db.execSQL("INSERT INTO changyueBook" +
                                " (bookid,readUrl,chaptersUrl,bookName,bookDescr," +
                                "bookPath,bookCoverPath,bookExt,downloadProgress," +
                                "downloadUrl,bookCellX,bookCellY)" +
                                " VALUES (?,?,?,?,?,?,?,?,?,?,?,?)",
                        new Object[]{book.bookid, book.readUrl, book.chaptersUrl, book.bookName, book.bookDescr,
                                book.bookPath, book.bookCoverPath, book.bookExt,
                                book.downloadProgress, book.downloadUrl,
                                book.bookCellX, book.bookCellY});
                db.close();
                // Returning here keeps a freshly inserted book from also going through updateBook.
                return;
            }
        }
        // Reached when the bookPath is already stored or a row with this positive bookid exists.
        updateBook(book);
    }

    /**
     * 根据bookPath删除这本书
     *
     */
    public void deleteByBookPath(final String bookPath) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Deletes every row stored with exactly this path.
        db.execSQL("DELETE FROM changyueBook WHERE bookPath=?", new String[]{bookPath});
        db.close();
    }

    /**
     * Removes every shelf row recorded with this download address, whatever its bookid or
     * bookPath.
     */
    public void deleteByDownloadUrl(final String downloadUrl) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL("DELETE FROM changyueBook WHERE downloadUrl=?", new String[]{downloadUrl});
        db.close();
    }

    /**
     * 判断书籍是否存在
     *
     */
    public boolean existsByBookPath(final String bookPath) {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT id FROM changyueBook WHERE bookPath=?",
                new String[]{bookPath == null ? "" : bookPath});
        boolean exists = cursor.moveToFirst();
        db.close();
        cursor.close();
        return exists;
    }

}
