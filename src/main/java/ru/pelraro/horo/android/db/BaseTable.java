/*
 * Base for table helpers: each subclass names its table, and every helper shares the app-wide
 * database handle.
 */
package ru.pelraro.horo.android.db;

import android.database.sqlite.SQLiteDatabase;

import ru.pelraro.horo.android.HoroApp;

public abstract class BaseTable implements DbUtils.StrConst
{
	protected DbUtils.Select select()
	{
		// Each call builds a new query object for this subclass's table.
		return new DbUtils.Select(getTableName());
	}

	public final SQLiteDatabase getDb()
	{
		return HoroApp.getData().getDb();
	}

	public abstract String getTableName();
}
