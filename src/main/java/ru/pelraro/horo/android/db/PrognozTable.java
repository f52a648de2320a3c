/*
 * Defines the SQLite schema for stored forecasts and turns cursor rows back into Prognoz objects.
 * onCreate runs the create statement. onUpgrade drops the table and recreates it, so every stored
 * forecast is lost on any version change. cursorToPrognoz reads columns by name, so the cursor
 * must include each column it reads.
 */
package ru.pelraro.horo.android.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ru.pelraro.horo.android.domain.model.Prognoz;

public class PrognozTable
{

	public static final String TABLE_PROGNOZ = "prognoz";

	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_URL = "url";
	public static final String COLUMN_TEXT = "text";
	public static final String COLUMN_VIRTUAL_DATE = "virtual_date";
	public static final String COLUMN_DATE = "date";
	public static final String COLUMN_ZODIAC_ID = "zodiac_id";
	public static final String COLUMN_TIMESTAMP = "store_date";


	// Database creation sql statement
	public static final String DATABASE_CREATE = "create table "
			+ TABLE_PROGNOZ + "(" + COLUMN_ID
			+ " integer primary key autoincrement, " + COLUMN_URL
			+ " text, " + COLUMN_TEXT + " text, "
			+ COLUMN_VIRTUAL_DATE + " text, " + COLUMN_DATE + " text, "
			+ COLUMN_ZODIAC_ID + " integer, "
			+ COLUMN_TIMESTAMP + " integer"
			+");";

	public static void onCreate(SQLiteDatabase db)
	{
		db.execSQL(DATABASE_CREATE);
	}

	public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_PROGNOZ);
		onCreate(db);
	}

	/**
	 * Columns are found by name, so the query's column order doesn't matter, but all six read
	 * columns must be in the projection. The row's _id is not copied into the result.
	 */
	public static Prognoz cursorToPrognoz(Cursor cursor) {
		Prognoz p =new Prognoz();
		p.url = cursor.getString(cursor.getColumnIndex(COLUMN_URL));
		p.text = cursor.getString(cursor.getColumnIndex(COLUMN_TEXT));
		p.date =  cursor.getString(cursor.getColumnIndex(COLUMN_DATE));
		p.sign_id =  cursor.getInt(cursor.getColumnIndex(COLUMN_ZODIAC_ID));
		p.virtualDate = cursor.getString(cursor.getColumnIndex(COLUMN_VIRTUAL_DATE));
		// store_date is declared integer and read as a long into prognozTimeStamp.
		p.prognozTimeStamp = cursor.getLong(cursor.getColumnIndex(COLUMN_TIMESTAMP));
		return p;
	}
	
}
