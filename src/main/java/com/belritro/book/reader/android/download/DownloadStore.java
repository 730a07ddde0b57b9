/*
 * Keeps, per download path, one filedown row per thread id with that thread's byte position,
 * through a DownloadDbHelper. save replaces all rows of a path, update only changes positions of
 * rows already there, getData reads them back and delete drops them, so save must run before
 * update for any row to change.
 */
package com.belritro.book.reader.android.download;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

/**
 * 各线程下载位置的记录，按下载路径保存在filedown表中
 */
public final class DownloadStore {
	private final DownloadDbHelper openHelper;

	public DownloadStore(Context context) {
		openHelper = new DownloadDbHelper(context);
	}

	/**
	 * 获取每条线程已经下载到的位置，按线程id
	 */
	public Map<Integer, Integer> getData(String path) {
		SQLiteDatabase db = openHelper.getReadableDatabase();
		// The path is bound as a parameter, so it is matched exactly as given.
		Cursor cursor = db.rawQuery("SELECT threadid, position FROM filedown WHERE downpath=?", new String[] { path });
		Map<Integer, Integer> data = new HashMap<Integer, Integer>();
		while (cursor.moveToNext()) {
			// A thread id seen twice keeps the position of its last row.
			data.put(cursor.getInt(0), cursor.getInt(1));
		}
		cursor.close();
		return data;
	}

	/**
	 * 保存每条线程的位置，替换该路径以前的记录
	 */
	public void save(String path, Map<Integer, Integer> map) {
		SQLiteDatabase db = openHelper.getWritableDatabase();
		// The delete and all inserts commit together or not at all.
		db.beginTransaction();
		try {
			db.execSQL("DELETE FROM filedown WHERE downpath=?", new Object[] { path });
			for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
				db.execSQL("INSERT INTO filedown(downpath, threadid, position) VALUES(?,?,?)",
						new Object[] { path, entry.getKey(), entry.getValue() });
			}
			// Without this mark endTransaction rolls everything back, as happens when an insert
			// throws.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 更新每条线程已经下载到的位置
	 */
	public void update(String path, Map<Integer, Integer> map) {
		SQLiteDatabase db = openHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
				// A thread with no saved row is not inserted; its update simply matches nothing.
				db.execSQL("UPDATE filedown SET position=? WHERE downpath=? AND threadid=?",
						new Object[] { entry.getValue(), path, entry.getKey() });
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 下载结束后删除该路径的记录
	 */
	public void delete(String path) {
		// Runs outside a transaction; a path with no rows is a no-op.
		openHelper.getWritableDatabase().execSQL("DELETE FROM filedown WHERE downpath=?", new Object[] { path });
	}
}
