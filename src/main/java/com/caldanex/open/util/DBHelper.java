/*
 * Creates and versions the caldanex.db SQLite database, which holds the single download table
 * named and columned by DownloadModel's constants. On an upgrade the table is dropped and created
 * again, so stored download rows do not survive a version increase.
 */
package com.caldanex.open.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.caldanex.open.download.DownloadModel;

public class DBHelper extends SQLiteOpenHelper {
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing databases, and
	 * onUpgrade here wipes the download table.
	 */
	private static final int VERSION = 2;
	private static final String DBNAME = "caldanex.db";

	public DBHelper(Context context) {
		super(context, DBNAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 数据库创建
		// 如果表格已经存在则不执行创建操作
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ DownloadModel.DOWNLOAD
				+ " ("
				+ DownloadModel._ID
				+ " integer primary key autoincrement, "
				+ DownloadModel.FILENAME + " varchar(100), "
				+ DownloadModel.DOWNLOAD_PATH + " varchar(100), "
				+ DownloadModel.LOCAL_PATH + " varchar(100), "
				+ DownloadModel.COUNT_SIZE + " varchar(100), "
				+ DownloadModel.CURRENT_SIZE + " varchar(100), "
				+ DownloadModel.START_DATE + " varchar(100), "
				+ DownloadModel.DOWNLOAD_STATUS + " integer, "
				+ DownloadModel.POSTFIX + " varchar(100), "
				+ DownloadModel.SPEED + " varchar(100), "
				+ DownloadModel.CONTENT_TYPE + " varchar(100), "
				+ DownloadModel.DOWNLOAD_START_TIME + " varchar(100), "
				+ DownloadModel.DOWNLOAD_END_TIME + " varchar(100), "
				+ DownloadModel.RANGE + " integer " + ") ");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + DownloadModel.DOWNLOAD);
		onCreate(db);
	}

}
