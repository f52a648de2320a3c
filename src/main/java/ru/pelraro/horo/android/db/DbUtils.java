/*
 * Wraps android.database.sqlite calls in small builders so callers don't write SQL by hand. Select
 * gathers a WHERE clause and its arguments in matching order, then runs it as a query, delete or
 * update. CreateTable joins column definitions into one CREATE TABLE statement, and Transaction
 * runs a callback between begin and end calls and reports success. The static helpers build
 * ContentValues from pairs and read one string from a cursor.
 */
package ru.pelraro.horo.android.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Small SQLite helpers of the old tables: a query builder whose values go in as parameters, a table
 * builder, a transaction wrapper and ContentValues from key/value pairs.
 */
public final class DbUtils {

    private DbUtils() {
    }

    /** Marks the old table classes. */
    public interface StrConst {
    }

    /** Pairs of column name and value: a null value is stored as NULL. */
    public static ContentValues makeContentValues(Object... pairs) {
        // Pairs are read two at a time, and a trailing unpaired element is ignored. For example,
        // ("name", "a", "age", 5, "x") gives name="a" and age=5 as an Integer. Types other than
        // Integer, Long and byte[] are stored as their toString text.
        ContentValues values = new ContentValues();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            String key = String.valueOf(pairs[i]);
            Object value = pairs[i + 1];
            if (value == null) {
                values.putNull(key);
            } else if (value instanceof Integer) {
                values.put(key, (Integer) value);
            } else if (value instanceof Long) {
                values.put(key, (Long) value);
            } else if (value instanceof byte[]) {
                values.put(key, (byte[]) value);
            } else {
                values.put(key, value.toString());
            }
        }
        return values;
    }

    /** The column of the first row, or null with no cursor, no row or no such column. */
    public static String getStringFromCursorAndClose(Cursor cursor, String column) {
        if (cursor == null) {
            return null;
        }
        try {
            // The index is checked before moving, so a missing column returns null without reading
            // a row; the finally closes the cursor on every path.
            int index = cursor.getColumnIndex(column);
            return index >= 0 && cursor.moveToFirst() ? cursor.getString(index) : null;
        } finally {
            cursor.close();
        }
    }

    public static class Select {
        private final String mTable;
        private String[] mColumns;
        /**
         * mWhere and mArgs grow together: each condition appends one '?' and one argument, so the
         * n-th '?' binds the n-th entry of mArgs.
         */
        private final StringBuilder mWhere = new StringBuilder();
        private final List<String> mArgs = new ArrayList<>();
        private String mOrderBy;

        public Select(String table) {
            mTable = table;
        }

        public Select columns(String[] columns) {
            mColumns = columns;
            return this;
        }

        public Select where() {
            // Adds nothing; it only lets a chain read like SQL before its first condition.
            return this;
        }

        private Select condition(String column, String operator, Object value) {
            mWhere.append(column).append(operator).append('?');
            // The value is bound as text through String.valueOf rather than spliced into the SQL;
            // only the column and operator go into the clause itself.
            mArgs.add(String.valueOf(value));
            return this;
        }

        public Select eq(String column, Object value) {
            return condition(column, " = ", value);
        }

        public Select notEqual(String column, Object value) {
            return condition(column, " != ", value);
        }

        public Select like(String column, String pattern) {
            return condition(column, " LIKE ", pattern);
        }

        public Select and() {
            // Connectors are not checked, so callers must place and() or or() between conditions.
            // For example, eq("a", 1).and().bracket(true).eq("b", 2).or().eq("c",
            // 3).bracket(false) builds "a = ? AND (b = ? OR c = ?)" with arguments "1", "2", "3".
            mWhere.append(" AND ");
            return this;
        }

        public Select or() {
            mWhere.append(" OR ");
            return this;
        }

        /** true opens a bracket, false closes it. */
        public Select bracket(boolean open) {
            mWhere.append(open ? "(" : ")");
            return this;
        }

        public Select orderBy(String column, boolean ascending) {
            // A later call replaces the earlier order, so only one sort column is kept.
            mOrderBy = column + (ascending ? " ASC" : " DESC");
            return this;
        }

        private String whereClause() {
            // An empty builder yields null, which means no WHERE clause: select returns every row
            // and delete removes every row.
            return mWhere.length() == 0 ? null : mWhere.toString();
        }

        private String[] whereArgs() {
            return mArgs.isEmpty() ? null : mArgs.toArray(new String[0]);
        }

        public Cursor select(SQLiteDatabase db) {
            return db.query(mTable, mColumns, whereClause(), whereArgs(), null, null, mOrderBy);
        }

        /** As select, with null when the query fails. */
        public Cursor selectOrNull(SQLiteDatabase db) {
            try {
                return select(db);
            } catch (Throwable t) {
                t.printStackTrace();
                return null;
            }
        }

        public int delete(SQLiteDatabase db) {
            return db.delete(mTable, whereClause(), whereArgs());
        }

        /** As delete, with 0 when the delete fails. */
        public int deleteOpt(SQLiteDatabase db) {
            try {
                return delete(db);
            } catch (Throwable t) {
                t.printStackTrace();
                return 0;
            }
        }

        public int update(SQLiteDatabase db, ContentValues values) {
            return db.update(mTable, values, whereClause(), whereArgs());
        }
    }

    public static class CreateTable {
        private final StringBuilder mSql;
        private boolean mFirst = true;

        public CreateTable(String table, boolean ifNotExists) {
            mSql = new StringBuilder("CREATE TABLE ").append(ifNotExists ? "IF NOT EXISTS " : "")
                    .append(table).append(" (");
        }

        public CreateTable addIdRow() {
            return addRow("_id", "INTEGER PRIMARY KEY AUTOINCREMENT");
        }

        public CreateTable addRow(String column, String type) {
            // mFirst keeps the comma out before the first column. For example, new
            // CreateTable("t", true).addIdRow().addRow("name", "TEXT").create(db) runs "CREATE
            // TABLE IF NOT EXISTS t (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)".
            mSql.append(mFirst ? "" : ", ").append(column).append(' ').append(type);
            mFirst = false;
            return this;
        }

        public void create(SQLiteDatabase db) {
            // The closing bracket is added only here, so rows can keep being added until create is
            // called.
            db.execSQL(mSql.toString() + ")");
        }
    }

    /** Runs call() in one transaction: true when it ended without an exception. */
    public abstract static class Transaction {
        private final SQLiteDatabase mDb;

        public Transaction(SQLiteDatabase db) {
            mDb = db;
        }

        public abstract void call(SQLiteDatabase db);

        public boolean execute() {
            mDb.beginTransaction();
            try {
                call(mDb);
                // Reached only when call returns normally. On any throwable this is skipped, so
                // endTransaction rolls back what call changed and execute returns false.
                mDb.setTransactionSuccessful();
                return true;
            } catch (Throwable t) {
                t.printStackTrace();
                return false;
            } finally {
                mDb.endTransaction();
            }
        }
    }
}
