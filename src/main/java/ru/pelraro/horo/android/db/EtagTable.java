/*
 * Creates a two-column text table that pairs a URL with a stored text value; an upgrade drops it
 * and creates it again.
 */
package ru.pelraro.horo.android.db;

import android.database.sqlite.SQLiteDatabase;

public class EtagTable {

    public static final String TABLE_ETAG = "etag";

    public static final String COLUMN_URL = "url";
    public static final String COLUMN_TEXT = "text";

    /**
     * There is no "if not exists" and no key, so onCreate throws if the table exists, and
     * duplicate URLs are allowed.
     */
    public static final String DATABASE_CREATE = "create table " + TABLE_ETAG + "(" + COLUMN_URL + " text, " + COLUMN_TEXT + " text);";

    public static void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE);
    }

    public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_ETAG);
        onCreate(database);
    }

}
