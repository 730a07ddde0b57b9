/*
 * Creates the SQLite database that both book DAOs open, with two tables: changyueBook for shelf
 * books with file path, cover, download state and grid cell, and changyueNetBook for online books
 * placed by a sort value. A version change wipes both tables and recreates them empty.
 */
package com.belritro.book.reader.android.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 书籍数据库帮助类
 *
 */
public final class BookDatabaseHelper extends SQLiteOpenHelper {

    private static String databaseName = "changyue_books.db";

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, which discards
     * every stored row in both tables.
     */
    private static int databaseVersion = 1;

    public BookDatabaseHelper(final Context context) {
        super(context, databaseName, null, databaseVersion);
    }

    @Override
    public void onCreate(final SQLiteDatabase database) {
        database.execSQL("CREATE TABLE IF NOT EXISTS changyueBook(id integer primary key autoincrement," +
                "bookid integer,readUrl varchar(100),chaptersUrl varchar(100),bookName varchar(100)," +
                "bookExt varchar(50),bookPath varchar(100),bookCoverPath varchar(100),bookDescr varchar(100)," +
                "bookCellX integer,bookCellY integer,downloadProgress integer,downloadUrl varchar(100) )");

        database.execSQL("CREATE TABLE IF NOT EXISTS changyueNetBook(id integer primary key autoincrement," +
                "bookid integer,sort integer,readUrl varchar(100),chaptersUrl varchar(100)," +
                "bookName varchar(100)," +
                "bookCoverPath varchar(100),bookDescr varchar(100))");
    }

    @Override
    public void onUpgrade(final SQLiteDatabase database, final int oldVersion, final int newVersion) {
        // Tables are dropped rather than altered, so nothing survives an upgrade.
        database.execSQL("DROP TABLE IF EXISTS changyueBook");
        database.execSQL("DROP TABLE IF EXISTS changyueNetBook");
        onCreate(database);
    }
}
