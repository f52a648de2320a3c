/*
 * Room migration from schema version 11 to 12. It rebuilds languages, friends and tokens with
 * explicit column types, a NOT NULL key and a declared primary key, so the tables match what Room
 * expects for the entity classes. It then adds the predictions table. The old rows are carried
 * over column by column.
 */
package ru.pelraro.horo.android.data.storage.db.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class MigrationFrom11to12 : Migration(11, 12) {
    // Each table is copied to a temporary table, recreated with the new schema and refilled.
    override fun migrate(database: SupportSQLiteDatabase) {

        database.execSQL("""CREATE TABLE temp_table AS SELECT * FROM languages""")

        database.execSQL("""DROP TABLE languages""")

        database.execSQL("""CREATE TABLE languages(name TEXT, code TEXT PRIMARY KEY NOT NULL)""")

        // The INSERT fails if an old row has a null code or two rows share a code, because the new
        // key is NOT NULL and unique.
        database.execSQL("""INSERT INTO languages( name, code) SELECT  name,code from temp_table """)

        // temp_table must be dropped here, because the next step creates a table with the same
        // name.
        database.execSQL("""DROP TABLE temp_table""")

        database.execSQL("""CREATE TABLE temp_table AS SELECT * FROM friends""")

        database.execSQL("""DROP TABLE friends""")

        database.execSQL("""CREATE TABLE friends(`user_id` TEXT NOT NULL, `name` TEXT, `name_lower` TEXT, `image` TEXT, `bdate` TEXT, `bitmap` BLOB, `bdate_day` INTEGER, `bdate_month` INTEGER, `bdate_year` INTEGER, `auth_type` TEXT, `is_account` INTEGER, `account_ref` TEXT, `account_ref_type` TEXT, `force_zodiac_sign` INTEGER, `COLUMN_ZODIAC_NAME` TEXT, `COLUMN_BDSEX` TEXT, `COLUMN_SEX` INTEGER, PRIMARY KEY(`user_id`))""")

        // The columns are named on both sides, so the copy does not depend on the column order of
        // the old table.
        database.execSQL("""INSERT INTO friends(user_id, name, name_lower, image, bdate, bitmap, bdate_day, bdate_month, bdate_year, auth_type, is_account, account_ref, account_ref_type, force_zodiac_sign, COLUMN_ZODIAC_NAME, COLUMN_BDSEX, COLUMN_SEX) SELECT user_id, name, name_lower, image, bdate, bitmap, bdate_day, bdate_month, bdate_year, auth_type, is_account, account_ref, account_ref_type, force_zodiac_sign, COLUMN_ZODIAC_NAME, COLUMN_BDSEX, COLUMN_SEX from temp_table """)

        database.execSQL("""DROP TABLE temp_table""")

        database.execSQL("""CREATE TABLE temp_table AS SELECT * FROM tokens""")

        database.execSQL("""DROP TABLE tokens""")

        database.execSQL("""CREATE TABLE tokens(`auth_type` TEXT, `user_id` TEXT NOT NULL, `access_token` TEXT, `refresh_token` TEXT, PRIMARY KEY(`user_id`))""")

        // If an old token row has a null user_id, this copy fails, because the new key column is
        // NOT NULL.
        database.execSQL("""INSERT INTO tokens( auth_type, user_id, access_token, refresh_token) SELECT  auth_type, user_id, access_token, refresh_token from temp_table """)

        database.execSQL("""DROP TABLE temp_table""")

        // Version 11 had no predictions cache, so PredictionEntity's table is created here.
        database.execSQL("""CREATE TABLE IF NOT EXISTS `predicitions` (`zodiac` INTEGER, `url` TEXT, `text` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT, `virtual_date` TEXT, `date` TEXT, `store_date` INTEGER)""")
    }
}
