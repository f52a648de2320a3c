/*
 * Holds the column names and create statement for the SQLite zodiac table, with a BLOB column for
 * image bytes and integer columns for the start and stop day and month.
 */
package ru.pelraro.horo.android.db;

import android.database.sqlite.SQLiteDatabase;

public class ZodiacTable {

		public static final String TABLE_ZODIAC = "zodiac";

		public static final String COLUMN_ID = "_id";
		public static final String COLUMN_SIGN_ID = "sign_id";
		public static final String COLUMN_NAME = "name";
		public static final String COLUMN_URL = "url";
		public static final String COLUMN_IMAGE = "image";
		public static final String COLUMN_DATE_START = "date_start";
		public static final String COLUMN_DATE_STOP = "date_stop";
		public static final String COLUMN_BITMAP = "bitmap";
		public static final String COLUMN_DAY_START = "day_start";
		public static final String COLUMN_MONTH_START = "month_start";
		public static final String COLUMN_DAY_STOP = "day_stop";
		public static final String COLUMN_MONTH_STOP = "month_stop";
		// Database creation sql statement
		public static final String DATABASE_CREATE = "create table "
				+ TABLE_ZODIAC + "(" + COLUMN_ID
				+ " integer primary key autoincrement, " + COLUMN_SIGN_ID
				+ " integer, " + COLUMN_NAME + " text, " + COLUMN_URL
				+ " text, " + COLUMN_IMAGE + " text, " + COLUMN_DATE_START
				+ " text, " + COLUMN_DATE_STOP + " text, " + COLUMN_BITMAP
				+ " BLOB, "+COLUMN_DAY_START+" integer, "
				+COLUMN_MONTH_START+" integer, "
				+COLUMN_DAY_STOP+" integer, "
				+COLUMN_MONTH_STOP+" integer);";

		public static void onCreate(SQLiteDatabase db)
		{
			db.execSQL(DATABASE_CREATE);
		}

		/**
		 * The version numbers are not consulted. Any upgrade drops the table and recreates it,
		 * losing all stored zodiac rows, including bitmaps.
		 */
		public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_ZODIAC);
			onCreate(db);
		}
	
}
