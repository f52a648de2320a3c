/*
 * Defines the SQLite table that caches image bytes as BLOBs next to their URL, with static hooks
 * that create the table and rebuild it on a schema upgrade.
 */
package ru.pelraro.horo.android.db;

import android.database.sqlite.SQLiteDatabase;

public class AdmanImageCacheTable
{
	public static final String TABLE_ADMANIMAGECACHE = "admancache";

	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_URL = "url";
	public static final String COLUMN_BITMAP = "bitmap";

	/**
	 * The "if not exists" clause lets onCreate run again without failing when the table is already
	 * present.
	 */
	public static final String DATABASE_CREATE = "create table if not exists " + TABLE_ADMANIMAGECACHE + "(" + COLUMN_ID + " integer primary key autoincrement, " + COLUMN_URL + " text, " + COLUMN_BITMAP + " BLOB);";

	public static void onCreate(SQLiteDatabase database)
	{
		database.execSQL(DATABASE_CREATE);
	}

	public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
	{
		// Every cached row is lost here, and the old and new version numbers are never consulted.
		database.execSQL("DROP TABLE IF EXISTS " + TABLE_ADMANIMAGECACHE);
		onCreate(database);
	}
}
