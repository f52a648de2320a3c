/*
 * Stores access and refresh tokens per user in a "tokens" table, keyed by the pair of user id and
 * the name of the user's auth type. storeToken deletes any row for that pair before inserting, so
 * as long as all writes go through it there is one row per pair. getAccessToken and
 * getRefreshToken each run their own query for that pair, and getAuthResponse joins the two
 * results into one response object. Query building and the database handle come from BaseTable and
 * DbUtils.
 */
package ru.pelraro.horo.android.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ru.pelraro.horo.android.oauth.authorizer.Authorizer;

public class TokensTable extends BaseTable {

	public static String TABLE_NAME = "tokens";

	public static final String COLUMN_AUTH_TYPE = "auth_type";
	public static final String COLUMN_USER_ID = "user_id";
	public static final String COLUMN_ACCESS_TOKEN = "access_token";
	public static final String COLUMN_REFRESH_TOKEN = "refresh_token";

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	public static void createTable(SQLiteDatabase db){
		new DbUtils.CreateTable(TABLE_NAME, true).addIdRow()
		.addRow(COLUMN_AUTH_TYPE, "TEXT")
		.addRow(COLUMN_USER_ID, "TEXT")
		.addRow(COLUMN_ACCESS_TOKEN, "TEXT")
		.addRow(COLUMN_REFRESH_TOKEN, "TEXT").create(db);
	}

	public Authorizer.AuthResponse getAuthResponse(User u){
		Authorizer.AuthResponse r = new Authorizer.AuthResponse();
		r.access_token = getAccessToken(u);
		r.refresh_token = getRefreshToken(u);
		return r;
	}

	/**
	 * selectOrNull may return a null cursor. The cursor is handed to the helper, which reads
	 * access_token and closes it.
	 */
	public String getAccessToken(User u){
		Cursor cs = select().where().eq(COLUMN_USER_ID,u.id).and()
		.eq(COLUMN_AUTH_TYPE, u.pType.name()).selectOrNull(getDb());
		return DbUtils.getStringFromCursorAndClose(cs, COLUMN_ACCESS_TOKEN);
	}

	public String getRefreshToken(User u){
		Cursor cs = select().where().eq(COLUMN_USER_ID, u.id).and()
		.eq(COLUMN_AUTH_TYPE, u.pType.name()).selectOrNull(getDb());
		return DbUtils.getStringFromCursorAndClose(cs, COLUMN_REFRESH_TOKEN);
	}

	public boolean storeToken(User u,String token,String refresh_token){
		//чтобы избежать дублирования записей
		select().where().eq(COLUMN_USER_ID,u.id).and().eq(COLUMN_AUTH_TYPE, u.pType.name())
				.deleteOpt(getDb());
		ContentValues values = DbUtils.makeContentValues(
		COLUMN_USER_ID,u.id
		,COLUMN_AUTH_TYPE,u.pType.name()
		,COLUMN_ACCESS_TOKEN,token);
		if (refresh_token != null){
			// The refresh column is set only when a refresh token is given. With null, the new row
			// has no refresh token, and the old row, with its old refresh token, is already gone.
			values.put(COLUMN_REFRESH_TOKEN, refresh_token);
		}
		// SQLiteDatabase.insert returns the new row id, or -1 on error, so the result is true only
		// when a row was written.
		return getDb().insert(TABLE_NAME, refresh_token, values) >= 0;
	}

	/**
	 * Deletes every row, for all users and all auth types.
	 */
	public void clear(){
		select().deleteOpt(getDb());
	}

}
