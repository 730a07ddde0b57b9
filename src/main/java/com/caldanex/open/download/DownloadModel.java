/*
 * Maps DownloadFileInfo records to and from rows of a content provider table, reached through a
 * ContentResolver. The base URI is built once from the package name and kept in a static field
 * that every instance shares. Single-row calls append "/" and the row id to that URI, while
 * filtered calls pass a selection against the collection URI. Reads turn cursor rows into
 * DownloadFileInfo objects through setFileInfoFromCursor and close the cursor. Writes go the other
 * way through setContentValues, which save and update both use.
 */
package com.caldanex.open.download;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.caldanex.open.util.DBModel;

import java.util.ArrayList;
import java.util.List;

public class DownloadModel implements DBModel<DownloadFileInfo> {
	/**
	 * Table path segment and the column names used by every selection, read and write below. These
	 * fields are not final, so reassigning one changes every query that uses it.
	 */
	public static String DOWNLOAD = "download";
	public static String _ID = "_id";
	public static String FILENAME = "filename";
	public static String DOWNLOAD_PATH = "download_path";
	public static String LOCAL_PATH = "local_path";
	public static String COUNT_SIZE = "count_size";
	public static String CURRENT_SIZE = "current_size";
	public static String START_DATE = "start_date";
	public static String DOWNLOAD_STATUS = "download_status";
	public static String POSTFIX = "postfix";
	public static String SPEED = "speed";
	public static String DOWNLOAD_START_TIME = "download_start_time";
	public static String DOWNLOAD_END_TIME = "download_end_time";
	public static String CONTENT_TYPE = "content_type";
	public static String RANGE = "range";

	/**
	 * Static, so the URI built by the first constructor call is reused by every later instance,
	 * even one created from a different Context.
	 */
	private static String mUri;
	/**
	 * Static and written only through setmCategory, so a value set through one instance is seen by
	 * all of them.
	 */
	private static String mCategory;

	private ContentResolver mCResolver;
	private Context mContext;

	public DownloadModel(Context context) {
		mContext = context;
		if (mUri == null || "".equals(mUri)) {
			mUri = "content://" + context.getPackageName()
					+ ".authority/" + DOWNLOAD;
		}
		mCResolver = mContext.getContentResolver();
	}

	/**
	 * Reads only the first row and always closes the cursor. It returns null when there is no row
	 * or when mapping throws, and a null cursor also yields null because the resulting exception
	 * is caught.
	 */
	private DownloadFileInfo cursorToDownloadFileInfo(Cursor c) {
		DownloadFileInfo downloadFile = null;
		try {
			if (c.moveToNext()) {
				downloadFile = setFileInfoFromCursor(c);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return downloadFile;
	}

	/**
	 * Expects a non-null cursor, and closes it; no rows gives an empty list.
	 */
	private List<DownloadFileInfo> cursorToDownloadFileInfoList(Cursor c) {
		List<DownloadFileInfo> downloadFileList = new ArrayList<DownloadFileInfo>();
		while (c.moveToNext()) {
			downloadFileList.add(setFileInfoFromCursor(c));
		}
		c.close();
		return downloadFileList;
	}

	/**
	 * Looks each column up by name, so the cursor must carry all of these columns. The id, status
	 * and range are read as int; the sizes and start date as long; the rest as strings.
	 */
	private DownloadFileInfo setFileInfoFromCursor(Cursor c) {
		DownloadFileInfo downloadFile = new DownloadFileInfo();
		downloadFile.setId(c.getInt(c.getColumnIndex(_ID)));
		downloadFile.setCountSize(c.getLong(c.getColumnIndex(COUNT_SIZE)));
		downloadFile.setCurrentSize(c.getLong(c.getColumnIndex(CURRENT_SIZE)));
		downloadFile.setDownloadPath(c.getString(c
				.getColumnIndex(DOWNLOAD_PATH)));
		downloadFile.setDownloadStatus(c.getInt(c
				.getColumnIndex(DOWNLOAD_STATUS)));
		downloadFile.setFileName(c.getString(c.getColumnIndex(FILENAME)));
		downloadFile.setLocalPath(c.getString(c.getColumnIndex(LOCAL_PATH)));
		downloadFile.setStartDate(c.getLong(c.getColumnIndex(START_DATE)));
		downloadFile.setRange(c.getInt(c.getColumnIndex(RANGE)));
		downloadFile.setPostfix(c.getString(c.getColumnIndex(POSTFIX)));
		downloadFile
				.setStartTime(c.getString(c.getColumnIndex(DOWNLOAD_START_TIME)));
		downloadFile
				.setEndTime(c.getString(c.getColumnIndex(DOWNLOAD_END_TIME)));
		downloadFile.setContentType(c.getString(c
				.getColumnIndex(CONTENT_TYPE)));
		return downloadFile;
	}

	@Override
	public int delete(DownloadFileInfo downloadFile) {
		// Addresses one row by id in the path, so id 7 gives ".../download/7". Returns the count
		// the provider reports.
		Uri uri = Uri.parse(mUri + "/" + downloadFile.getId());
		return mCResolver.delete(uri, null, null);
	}

	/**
	 * Removes every row whose status differs from the COMPLETED id, which is written straight into
	 * the selection text.
	 */
	public int deleteAllUncompleted() {
		Uri uri = Uri.parse(mUri + "/");
		return mCResolver.delete(uri, "download_status != "
				+ TaskStatus.COMPLETED.getId(), null);
	}

	/**
	 * Matches download_path exactly, with the URL bound as an argument.
	 */
	public int deleteByUrl(String url) {
		Uri uri = Uri.parse(mUri + "/");
		return mCResolver.delete(uri, "download_path = ?",
				new String[] { url });
	}

	/**
	 * Counts rows that match both filename and postfix, and returns 0 when the provider gives no
	 * cursor.
	 */
	public int getCount(String fileName, String postfix) {
		Uri uri = Uri.parse(mUri + "/");
		Cursor c = mCResolver.query(uri, null,
				"filename = ? and postfix = ?", new String[] {
				fileName, postfix }, null);

		if (c != null) {
			int count = c.getCount();
			c.close();
			return count;
		}

		return 0;
	}

	public String getmCategory() {
		return mCategory;
	}

	public DownloadFileInfo query(int id) {
		Uri uri = Uri.parse(mUri + "/" + id);
		Cursor c = mCResolver.query(uri, null, null, null, null);
		return cursorToDownloadFileInfo(c);
	}

	/**
	 * Returns the first row whose download_path equals the argument, or null. DownloadService uses
	 * this to choose between insert and update.
	 */
	public DownloadFileInfo query(String downloadPath) {
		Uri uri = Uri.parse(mUri + "/");
		Cursor c = mCResolver.query(uri, null, "download_path = ? ",
				new String[] { downloadPath }, null);
		return cursorToDownloadFileInfo(c);
	}

	public List<DownloadFileInfo> query() {
		Uri uri = Uri.parse(mUri);
		Cursor c = mCResolver.query(uri, null, null, null, null);
		return cursorToDownloadFileInfoList(c);
	}

	/**
	 * Both arguments are joined into the sort order, so ("download_start_time", "desc") gives
	 * "download_start_time desc".
	 */
	public List<DownloadFileInfo> query(String column, String dir) {
		Uri uri = Uri.parse(mUri);
		Cursor c = mCResolver.query(uri, null, null, null, column + " " + dir);
		return cursorToDownloadFileInfoList(c);
	}

	/**
	 * The status is bound as a string, and the newest start time comes first.
	 */
	public List<DownloadFileInfo> queryByDownloadStatus(
			int downloadStatus) {
		Uri uri = Uri.parse(mUri);
		Cursor c = mCResolver.query(uri, null, "download_status = ?",
				new String[] { String.valueOf(downloadStatus) },
				DOWNLOAD_START_TIME + " desc");
		return cursorToDownloadFileInfoList(c);
	}

	/**
	 * Sort is passed through as given; null leaves the provider's order.
	 */
	public List<DownloadFileInfo> queryExceptDownloadStatus(
			int downloadStatus, String sort) {
		Uri uri = Uri.parse(mUri);
		Cursor c = mCResolver.query(uri, null, "download_status != ?",
				new String[] { String.valueOf(downloadStatus) }, sort);
		return cursorToDownloadFileInfoList(c);
	}

	/**
	 * The caller owns the returned cursor and must close it.
	 */
	public Cursor queryReturnCursor() {
		Uri uri = Uri.parse(mUri);
		return mCResolver.query(uri, null, null, null, null);
	}

	@Override
	public Uri save(DownloadFileInfo downloadFile) {
		Uri uri = Uri.parse(mUri);
		ContentValues values = new ContentValues();
		setContentValues(downloadFile, values);
		return mCResolver.insert(uri, values);
	}

	/**
	 * Fills every mapped column except _id, so the same values serve both insert and update.
	 */
	public void setContentValues(DownloadFileInfo downloadFile,
			ContentValues values) {
		values.put(FILENAME, downloadFile.getFileName());
		values.put(DOWNLOAD_PATH, downloadFile.getDownloadPath());
		values.put(LOCAL_PATH, downloadFile.getLocalPath());
		values.put(COUNT_SIZE, downloadFile.getCountSize());
		values.put(CURRENT_SIZE, downloadFile.getCurrentSize());
		values.put(START_DATE, downloadFile.getStartDate());
		values.put(CONTENT_TYPE, downloadFile.getContentType());
		values.put(DOWNLOAD_STATUS, downloadFile.getDownloadStatus());
		values.put(POSTFIX, downloadFile.getPostfix());
		values.put(DOWNLOAD_START_TIME, downloadFile.getStartTime());
		values.put(DOWNLOAD_END_TIME, downloadFile.getEndTime());
		values.put(RANGE, downloadFile.getRange());
	}

	public void setmCategory(String mCategory) {
		DownloadModel.mCategory = mCategory;
	}

	@Override
	public int update(DownloadFileInfo downloadFile) {
		Uri uri = Uri.parse(mUri + "/"
				+ downloadFile.getId());
		ContentValues values = new ContentValues();
		setContentValues(downloadFile, values);
		return mCResolver.update(uri, values, null, null);
	}
}
