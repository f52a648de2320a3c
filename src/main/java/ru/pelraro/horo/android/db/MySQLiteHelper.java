/*
 * Opens horo_v11.db at schema version 11 and hands table creation and upgrades to each table
 * class's static hooks, so adding a table means adding a call in both onCreate and onUpgrade.
 */
package ru.pelraro.horo.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MySQLiteHelper extends SQLiteOpenHelper {
    /**
     * The current app's Room database takes horo.db to version 12 without the zodiac, prognoz and
     * etag tables; both generations are built together, so the older tables keep their own file.
     */
    private static final String DATABASE_NAME = "horo_v11.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade with the old and new versions on
     * the next open.
     */
    private static final int DATABASE_VERSION = 11;

    public MySQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        ZodiacTable.onCreate(db);
        FriendsTable.onCreate(db);
        PrognozTable.onCreate(db);
        EtagTable.onCreate(db);
        AdmanImageCacheTable.onCreate(db);

        LanguagesTable.onCreate(db);
        TokensTable.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // SQLiteOpenHelper only calls onUpgrade with differing versions; equal values come from
        // HoroDataSource.clearTable, which passes 0 and 0.
        if (oldVersion == newVersion){
            ZodiacTable.onUpgrade(db, oldVersion, newVersion);
            FriendsTable.onUpgrade(db, oldVersion, newVersion);
            AdmanImageCacheTable.onUpgrade(db, oldVersion, newVersion);
        } else {
            // The only version-specific step here adds the adman cache table when moving from
            // version 1 to version 2.
            if (oldVersion == 1 && newVersion == 2)
                AdmanImageCacheTable.onCreate(db);
        }
        LanguagesTable.onUpgrade(db);
        PrognozTable.onUpgrade(db, oldVersion, newVersion);
        EtagTable.onUpgrade(db, oldVersion, newVersion);
        TokensTable.createTable(db);
    }

}
