/*
 * Defines the friends table schema and how it changes: creation, drop and recreate on upgrade, and
 * an in-place migration that adds the sex column to a table lacking it. checkSexColumn runs a
 * select to read the table's columns, issues an ALTER only when the column is missing, and sets a
 * static flag if that ALTER succeeds.
 */
package ru.pelraro.horo.android.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class FriendsTable {

    /**
     * Stays false unless the ALTER in checkSexColumn succeeds during this process; nothing shown
     * here resets it.
     */
    public static boolean isColumnSexAdded = false;

    public static void checkSexColumn(SQLiteDatabase db) {
        DbUtils.Select userInfoSelect = new DbUtils.Select(TABLE_FRIENDS);
        Cursor cursor = userInfoSelect.selectOrNull(db);
        // A null cursor skips the migration entirely and leaves the flag unchanged.
        if (cursor != null) {
            // getColumnIndex returns -1 for a missing column, which triggers the ALTER; the cursor
            // is closed first so it is not left open across the schema change.
            int column = cursor.getColumnIndex(COLUMN_SEX);
            cursor.close();
            if (column < 0) {
                try {
                    String alter = "ALTER TABLE " + TABLE_FRIENDS + " ADD COLUMN " + COLUMN_SEX + " integer";
                    db.execSQL(alter);
                    isColumnSexAdded = true;
                } catch (Throwable ignored) {
                    // A failed ALTER is only logged, and the flag stays false.
                    ignored.printStackTrace();
                }
            }
        }
    }

    public static final String TABLE_FRIENDS = "friends";
    public static final String COLUMN_SEX = "COLUMN_SEX";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_USER_ID = "user_id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_NAME_LOWER = "name_lower";
    public static final String COLUMN_IMAGE = "image";
    public static final String COLUMN_BDATE = "bdate";
    public static final String COLUMN_BITMAP = "bitmap";
    public static final String COLUMN_BDSEX = "COLUMN_BDSEX";
    public static final String COLUMN_ZODIAC_NAME = "COLUMN_ZODIAC_NAME";

    public static final String COLUMN_FORCE_ZODIAC_SIGN_ID = "force_zodiac_sign";
    public static final String COLUMN_BDATE_DAY = "bdate_day";
    public static final String COLUMN_BDATE_MONTH = "bdate_month";
    public static final String COLUMN_BDATE_YEAR = "bdate_year";
    public static final String COLUMN_AUTH_TYPE = "auth_type";
    public static final String COLUMN_IS_ACCOUNT = "is_account";

    public static final String COLUMN_ACCOUNT_REF = "account_ref";
    public static final String COLUMN_ACCOUNT_REF_TYPE = "account_ref_type";

    /**
     * New tables already include COLUMN_SEX, so checkSexColumn finds it and does nothing on them.
     */
    public static final String DATABASE_CREATE = "create table " + TABLE_FRIENDS + "(" + COLUMN_ID + " integer primary key autoincrement, " + COLUMN_USER_ID + " text, " + COLUMN_NAME + " text , " + COLUMN_NAME_LOWER + " text , " + COLUMN_IMAGE + " text, " + COLUMN_BDATE + " text" + ", " + COLUMN_BITMAP + " BLOB" + ", " + COLUMN_BDATE_DAY + " integer" + ", " + COLUMN_BDATE_MONTH + " integer" + ", " + COLUMN_BDATE_YEAR + " integer" + ", " + COLUMN_AUTH_TYPE + " text" + ", " + COLUMN_IS_ACCOUNT + " integer" +
            ", " + COLUMN_ACCOUNT_REF + " text" +
            ", " + COLUMN_ACCOUNT_REF_TYPE + " text" +
            ", " + COLUMN_FORCE_ZODIAC_SIGN_ID + " integer" + ", " + COLUMN_ZODIAC_NAME + " text" +
            ", " + COLUMN_BDSEX + " text" +
            "," + COLUMN_SEX + " integer" +
            ");";

    public static void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE);
    }

    public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // An upgrade discards every stored row, whatever oldVersion and newVersion are.
        database.execSQL("DROP TABLE IF EXISTS " + FriendsTable.TABLE_FRIENDS);
        onCreate(database);
    }

}
