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

    /**
     * Each DAO builds its own helper. Every method opens the database and closes it again within
     * the same call.
     */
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
        BookShelfBookInfo book = null;
        SQLiteDatabase readableDatabase = helper.getReadableDatabase();
        // The text argument matches the integer column through SQLite's type affinity, as in
        // saveBook.
        Cursor rawQuery = readableDatabase.rawQuery("SELECT * FROM changyueBook WHERE bookid=?",
                new String[]{bookid});
        // Only the first matching row is read. Returns null when no row has this bookid.
        if (rawQuery.moveToFirst()) {
            book = new BookShelfBookInfo();
            book.id = rawQuery.getInt(rawQuery.getColumnIndex("id"));
            book.bookid = rawQuery.getInt(rawQuery.getColumnIndex("bookid"));
            book.readUrl = rawQuery.getString(rawQuery.getColumnIndex("readUrl"));
            book.chaptersUrl = rawQuery.getString(rawQuery.getColumnIndex("chaptersUrl"));
            book.bookName = rawQuery.getString(rawQuery.getColumnIndex("bookName"));
            book.bookDescr = rawQuery.getString(rawQuery.getColumnIndex("bookDescr"));
            book.bookPath = rawQuery.getString(rawQuery.getColumnIndex("bookPath"));
            book.bookCoverPath = rawQuery.getString(rawQuery.getColumnIndex("bookCoverPath"));
            book.bookExt = rawQuery.getString(rawQuery.getColumnIndex("bookExt"));
            book.downloadProgress = rawQuery.getInt(rawQuery.getColumnIndex("downloadProgress"));
            book.downloadUrl = rawQuery.getString(rawQuery.getColumnIndex("downloadUrl"));
            book.bookCellX = rawQuery.getInt(rawQuery.getColumnIndex("bookCellX"));
            book.bookCellY = rawQuery.getInt(rawQuery.getColumnIndex("bookCellY"));
        }
        readableDatabase.close();
        rawQuery.close();
        return book;
    }

    /**
     * 获取所有书
     *
     */
    public ArrayList<BookShelfBookInfo> getAllBooks() {
        ArrayList<BookShelfBookInfo> books = new ArrayList<BookShelfBookInfo>();
        SQLiteDatabase readableDatabase = helper.getReadableDatabase();
        Cursor rawQuery = readableDatabase.rawQuery("SELECT * FROM changyueBook", null);

        // An empty table gives an empty list, never null.
        while (rawQuery.moveToNext()) {
            BookShelfBookInfo book = new BookShelfBookInfo();
            book.id = rawQuery.getInt(rawQuery.getColumnIndex("id"));
            book.bookid = rawQuery.getInt(rawQuery.getColumnIndex("bookid"));
            book.readUrl = rawQuery.getString(rawQuery.getColumnIndex("readUrl"));
            book.chaptersUrl = rawQuery.getString(rawQuery.getColumnIndex("chaptersUrl"));
            book.bookName = rawQuery.getString(rawQuery.getColumnIndex("bookName"));
            book.bookDescr = rawQuery.getString(rawQuery.getColumnIndex("bookDescr"));
            book.bookPath = rawQuery.getString(rawQuery.getColumnIndex("bookPath"));
            book.bookCoverPath = rawQuery.getString(rawQuery.getColumnIndex("bookCoverPath"));
            book.bookExt = rawQuery.getString(rawQuery.getColumnIndex("bookExt"));
            book.downloadProgress = rawQuery.getInt(rawQuery.getColumnIndex("downloadProgress"));
            book.downloadUrl = rawQuery.getString(rawQuery.getColumnIndex("downloadUrl"));
            book.bookCellX = rawQuery.getInt(rawQuery.getColumnIndex("bookCellX"));
            book.bookCellY = rawQuery.getInt(rawQuery.getColumnIndex("bookCellY"));
            books.add(book);
        }
        readableDatabase.close();
        rawQuery.close();
        return books;
    }

    /**
     * 根据bookid删除这本书
     *
     * @param bookid id
     */
    public void deleteByBookId(final int bookid) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Removes every row carrying this bookid, not just one.
        db.execSQL("DELETE FROM changyueBook WHERE bookid=?", new Object[]{bookid});
        db.close();
    }

    /**
     * 更新一本书
     *
     */
    public void updateBook(final BookShelfBookInfo book) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // A bookid of 0 is treated as absent, so the row is found by bookPath. Otherwise every row
        // with this bookid is overwritten, including its bookPath.
        if (book.bookid == 0) {
            db.execSQL("UPDATE changyueBook SET bookid=?,readUrl=?,chaptersUrl=?," +
                            "bookName=?,bookDescr=?,bookPath=?,bookCoverPath=?," +
                            "bookExt=?,downloadProgress=?,downloadUrl=?," +
                            "bookCellX=?,bookCellY=? WHERE bookPath=?",
                    new Object[]{book.bookid, book.readUrl, book.chaptersUrl, book.bookName, book.bookDescr,
                            book.bookPath, book.bookCoverPath, book.bookExt,
                            book.downloadProgress, book.downloadUrl,
                            book.bookCellX, book.bookCellY, book.bookPath});
        } else {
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
        SQLiteDatabase readableDatabase = helper.getReadableDatabase();
        Cursor rawQuery = readableDatabase.rawQuery("SELECT count(*) FROM changyueBook", null);
        // count(*) always yields exactly one row. The 0 fallback only covers an empty cursor.
        int result = rawQuery.moveToFirst() ? rawQuery.getInt(0) : 0;
        readableDatabase.close();
        rawQuery.close();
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
            int bookid = book.bookid;
            SQLiteDatabase readableDatabase = helper.getReadableDatabase();
            // bookid is bound as text. SQLite applies the column's integer affinity, so "5" still
            // matches a stored 5.
            Cursor rawQuery = readableDatabase.rawQuery("SELECT id FROM changyueBook WHERE bookid=?",
                    new String[]{bookid + ""});
            boolean result = bookid > 0 && rawQuery.moveToFirst();
            readableDatabase.close();
            rawQuery.close();

            if (!result) {
                SQLiteDatabase db = helper.getWritableDatabase();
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
                return;
            }
        }
        updateBook(book);
    }

    /**
     * 根据bookPath删除这本书
     *
     */
    public void deleteByBookPath(final String bookPath) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // A null path binds SQL NULL, and bookPath = NULL is never true, so nothing is deleted.
        db.execSQL("DELETE FROM changyueBook WHERE bookPath=?", new String[]{bookPath});
        db.close();
    }

    public void deleteByDownloadUrl(final String downloadUrl) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Every row sharing this downloadUrl is removed. A null URL matches no row.
        db.execSQL("DELETE FROM changyueBook WHERE downloadUrl=?", new String[]{downloadUrl});
        db.close();
    }

    /**
     * 判断书籍是否存在
     *
     */
    public boolean existsByBookPath(final String bookPath) {
        SQLiteDatabase readableDatabase = helper.getReadableDatabase();
        Cursor rawQuery = readableDatabase.rawQuery("SELECT id FROM changyueBook WHERE bookPath=?",
                new String[]{bookPath == null ? "" : bookPath});
        boolean moveToFirst = rawQuery.moveToFirst();
        readableDatabase.close();
        rawQuery.close();
        return moveToFirst;
    }

}
