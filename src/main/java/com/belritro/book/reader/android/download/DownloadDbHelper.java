/*
 * Opens the filedownload.db SQLite database at version 1, which holds one filedown table of path,
 * thread id and position rows.
 */
package com.belritro.book.reader.android.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DownloadDbHelper extends SQLiteOpenHelper {
	public DownloadDbHelper(Context context) {
		super(context, "filedownload.db", null, 1);
	}

	public final void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS filedown (id integer primary key autoincrement, downpath varchar(100), threadid INTEGER, position INTEGER)");
	}

	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table and recreates it empty, so saved rows are lost rather
		// than migrated.
		db.execSQL("DROP TABLE IF EXISTS filedown");
		onCreate(db);
	}
}
