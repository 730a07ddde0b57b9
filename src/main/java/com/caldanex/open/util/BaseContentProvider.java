/*
 * Generic ContentProvider exposing one SQLite table under one authority, with subclasses choosing
 * both. onCreate first calls the subclass's init, which must set them through setAuthority and
 * setTableName. It then registers two URI patterns: the bare table path for the whole table and
 * the table path plus a numeric id for one row. Every operation matches the URI against these
 * patterns, runs against the database opened through DBHelper, and throws IllegalArgumentException
 * for any other URI. Writes notify observers of the URI afterwards.
 */
package com.caldanex.open.util;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public abstract class BaseContentProvider extends ContentProvider {
	// 单条数据，多条数据的标志
	private static final int SINGLE = 1;
	/**
	 * Match codes returned by matcher; any URI matching neither pattern gets NO_MATCH and falls to
	 * each switch's default branch.
	 */
	private static final int MULTIPLE = 2;
	// 授权
	private String authority;
	// 表名
	private String tableName;

	private DBHelper dbOpenHelper;
	/**
	 * Holds no patterns until onCreate registers them.
	 */
	private UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = 0;
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		switch (matcher.match(uri)) {
		case SINGLE:
			// For a URI ending in /7 the condition starts as _id=7, and a non-empty caller
			// selection is joined with and, so both must hold.
			String where = "_id=" + ContentUris.parseId(uri);
			if (selection != null && !"".equals(selection)) {
				where += " and " + selection;
			}
			count = db.delete(tableName, where, selectionArgs);
			break;

		case MULTIPLE:
			count = db.delete(tableName, selection, selectionArgs);
			break;

		default:
			throw new IllegalArgumentException("Unkown Uri:" + uri);
		}
		// Observers of the URI as given are notified even when no row was deleted.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	public String getAuthority() {
		return authority;
	}

	@Override
	public String getType(Uri uri) {
		String ct = null;
		switch (matcher.match(uri)) {
		case SINGLE:
			// The MIME type is built from the table name: item for a single row, dir for the whole
			// table.
			ct = "vnd.android.cursor.item/" + this.tableName;
			break;
		case MULTIPLE:
			ct = "vnd.android.cursor.dir/" + this.tableName;
			break;

		default:
			throw new IllegalArgumentException("Unkown Uri:" + uri);
		}
		return ct;
	}

	public abstract void init();

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		Uri newUri = null;
		long id;
		switch (matcher.match(uri)) {
		case SINGLE:
			// Passing _id as the null-column hack lets an empty ContentValues still insert a row.
			id = db.insert(tableName, "_id", values);
			String uriStr = uri.toString();
			// An id URI is cut back to its table URI, so .../table/5 becomes .../table and the
			// returned URI carries the new id instead of the one passed in.
			uriStr = uriStr.substring(0, uriStr.lastIndexOf("/"));
			uri = Uri.parse(uriStr);
			getContext().getContentResolver().notifyChange(uri, null);
			// If the insert fails, db.insert returns -1 and that value is appended unchanged.
			newUri = ContentUris.withAppendedId(uri, id);
			break;

		case MULTIPLE:
			id = db.insert(tableName, "_id", values);
			getContext().getContentResolver().notifyChange(uri, null);
			newUri = ContentUris.withAppendedId(uri, id);

			break;

		default:
			throw new IllegalArgumentException("Unkown Uri:" + uri);
		}
		return newUri;
	}

	@Override
	public boolean onCreate() {
		// init must run first because both patterns below are built from the authority and table
		// name it sets.
		this.init();
		matcher.addURI(authority, tableName, MULTIPLE);
		matcher.addURI(authority, tableName + "/#", SINGLE);
		// SQLiteOpenHelper opens the database lazily, so the first get...Database call in an
		// operation creates or upgrades it.
		dbOpenHelper = new DBHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = null;
		switch (matcher.match(uri)) {
		case SINGLE:
			String where = "_id = " + ContentUris.parseId(uri);
			if (selection != null && !"".equals(selection)) {
				where += " and " + selection;
			}
			cursor = db.query(tableName, projection, where, selectionArgs,
					null, null, sortOrder);
			break;

		case MULTIPLE:
			cursor = db.query(tableName, projection, selection, selectionArgs,
					null, null, sortOrder);
			break;

		default:
			throw new IllegalArgumentException("Unkown Uri:" + uri);
		}
		return cursor;
	}

	public void setAuthority(String authority) {
		this.authority = authority;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int count = 0;
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		switch (matcher.match(uri)) {
		case SINGLE:
			String where = "_id=" + ContentUris.parseId(uri);
			if (selection != null && !"".equals(selection)) {
				where += " and " + selection;
			}
			count = db.update(tableName, values, where, selectionArgs);
			break;

		case MULTIPLE:
			count = db.update(tableName, values, selection, selectionArgs);
			break;

		default:
			throw new IllegalArgumentException("Unkown Uri:" + uri);
		}

		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
}
