/*
 * Maps rows of the zodiac, friends, prognoz, etag and admancache tables in one SQLite database,
 * opened through MySQLiteHelper, to and from model objects. open must run before any query,
 * because every table method reads mDatabase, which stays null until then. The twelve signs come
 * from string resources, not from the zodiac table. They are kept in a static list that all
 * instances share: reloadZodiacs fills it, and getZodiacs, getZodiac and getZodiacByName read it.
 * The signed-in account is cached in mCachedUser, and the methods that delete friends or rewrite
 * their images reset it so getUser rereads the account rows.
 */
package ru.pelraro.horo.android.db;

import ru.pelraro.horo.android.domain.model.Zodiac;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ru.pelraro.logging.AdLogger;
import ru.pelraro.horo.android.HoroApp;
import ru.pelraro.horo.android.HoroTools;
import ru.pelraro.horo.android.domain.model.LongPrognoz;
import ru.pelraro.horo.android.domain.model.Prognoz;
import ru.pelraro.horo.android.R;
import ru.pelraro.horo.android.oauth.authorizer.AuthorizerFactory;
import ru.pelraro.utils.cache.CacheKeys;

public class HoroDataSource{
	public static final String LOG_TAG = HoroDataSource.class.getSimpleName();
	
	/**
	 * Account returned by getUser without a query. storeFriend and updateFriendBday set it only
	 * while it is empty and the given user is an account. clearUsers, deleteUser,
	 * deleteUsersForAccount, storeUserImage, getAccoutns and clearUserData set it back to null.
	 */
	private User mCachedUser;
	private MySQLiteHelper mDbHelper;
	private SQLiteDatabase mDatabase;
	
	/**
	 * The order matches the positions cursorToZodiac reads: sign_id is 0, month_stop is 10, and
	 * bitmap at 6 is the only index it skips.
	 */
	private String[] mZodiacTableAllColumns = {"sign_id", "name", "url", "image", "date_start", "date_stop"
			, "bitmap", "day_start", "month_start", "day_stop", "month_stop" };
	
	/**
	 * This order fixes the indexes cursorToUser reads, from 0 for user_id to 15 for COLUMN_SEX.
	 * name_lower is written by storeFriend but is not selected here, so it takes no index.
	 */
	private String[] mFriendsTableAllColumns = new String[]{ "user_id", "name", "image", "bdate", "bitmap", "bdate_day"
			, "bdate_month", "bdate_year", "auth_type", "is_account", "account_ref", "account_ref_type", "force_zodiac_sign"
			, "COLUMN_ZODIAC_NAME", "COLUMN_BDSEX", "COLUMN_SEX"};
	
	public HoroDataSource( Context context )
	{
		mDbHelper = new MySQLiteHelper( context );
	}//HoroDataSource
	
	/**
	 * Returns null until open has run.
	 */
	public SQLiteDatabase getDb(){
		return mDatabase;
	}
	
	public void open()
	{
		AdLogger.d(LOG_TAG, "opening " + HoroDataSource.class.getSimpleName());
		// SQLiteOpenHelper creates the file or runs onCreate or onUpgrade on this call when
		// needed, so the first open may take longer than later ones.
		mDatabase = mDbHelper.getWritableDatabase();	
	}//open
    
	public void close(){
    	AdLogger.d(LOG_TAG, "closing " + HoroDataSource.class.getSimpleName());
		// mDatabase still holds the closed handle afterwards, so open has to run again before the
		// next query.
		mDbHelper.close();
	}//close
		
	public void clearTable() {
		// Passing equal versions 0 and 0 sends MySQLiteHelper.onUpgrade into its equal-version
		// branch. That runs the zodiac, friends and adman cache upgrades, then the languages,
		// prognoz, etag and tokens steps.
		mDbHelper.onUpgrade( mDatabase,0,0 );
	}//clearTable
	
	public int clearZodiacs(){
		return new DbUtils.Select("zodiac").deleteOpt(mDatabase);
	}
	
	public long storeZodiac( Zodiac i_zodiac ) {
		AdLogger.d(LOG_TAG, "storing zodiac " + i_zodiac.toString());
		
		ContentValues t_values = new ContentValues();
		t_values.put( "sign_id", i_zodiac.sign_id);
		t_values.put("name",i_zodiac.name);
		t_values.put("url",i_zodiac.url);
		t_values.put("image",i_zodiac.image);
		t_values.put("date_start",i_zodiac.date_start);
		t_values.put("date_stop",i_zodiac.date_stop);
		
		// Day and month go into integer columns next to the raw date text, so cursorToZodiac can
		// read them back as ints without parsing.
		int t_dayStart = HoroTools.getDay(i_zodiac.date_start);
		int t_monthStart = HoroTools.getMonth(i_zodiac.date_start);
		
		int t_dayStop = HoroTools.getDay(i_zodiac.date_stop);
		int t_monthStop = HoroTools.getMonth(i_zodiac.date_stop);
	
		AdLogger.d(LOG_TAG, "converting zodiac day from " + i_zodiac.date_start + " to dat start" + t_dayStart);
		AdLogger.d(LOG_TAG, "converting zodiac day from " + i_zodiac.date_start + " to month start" + t_monthStart);

		AdLogger.d(LOG_TAG, "converting zodiac day from " + i_zodiac.date_stop + " to dat stop" + t_dayStop);
		AdLogger.d(LOG_TAG, "converting zodiac day from " + i_zodiac.date_stop + " to month stop" + t_monthStop);
		
		t_values.put("day_start", t_dayStart );
		t_values.put("month_start", t_monthStart );
		
		t_values.put("day_stop", t_dayStop );
		t_values.put("month_stop", t_monthStop );
		
		// SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
		long t_insertId = mDatabase.insert("zodiac", null,t_values);

		return t_insertId;
	}//storeZodiac
	
	
	public void storeAdmanImageCache( String i_url, byte[] i_data ){
		AdLogger.d(LOG_TAG, "storing admin image. url: " + i_url + " data length: " + i_data.length);
		
		ContentValues t_values = new ContentValues();
		t_values.put( "bitmap",i_data);
		// The same CacheKeys.fromUrl key is used in checkAdmanImageCache and getAdmanImageCache,
		// so a lookup with the same url finds this row.
		t_values.put( "url", CacheKeys.fromUrl(i_url));
		
		// A second store for the same url adds another row instead of replacing the first; lookups
		// read whichever matching row the cursor returns first.
		mDatabase.insert("admancache", null,t_values);
	}
	
	public boolean checkAdmanImageCache( String i_url ){
		AdLogger.d(LOG_TAG, "checking for adman image cache for url " + i_url );
		
		boolean t_ret = false;
		
		// Any Throwable, including one from a null mDatabase, is swallowed, and the method reports
		// false as if no entry existed.
		try {

			String[] t_columns = new String[]{"bitmap"};
			
			Cursor cursor = mDatabase.query(
					"admancache", t_columns, "url = ?", new String[] {String.valueOf(CacheKeys.fromUrl(i_url))}, null, null, null);
	
			if (cursor.moveToFirst()) {
				AdLogger.d(LOG_TAG, "found adman image cache for url " + i_url );
				t_ret = true;
			}
			else {
				AdLogger.d(LOG_TAG, "not found adman image cache for url " + i_url );
			}
			cursor.close();
		} catch (Throwable e) {
		}
		
		return t_ret;
	}//checkAdmanImageCache
		
	public byte[] getAdmanImageCache(String i_url) {
		AdLogger.d(LOG_TAG, "get for adman image cache for url " + i_url );
		
		byte[] t_bitmap = null;
		String[] t_columns = new String[]{"bitmap"};
		
		// Unlike checkAdmanImageCache, this query is not wrapped, so exceptions reach the caller.
		// When no row matches, the method returns null.
		Cursor cursor = mDatabase.query(
			"admancache",t_columns, "url = ?", new String[] {String.valueOf(CacheKeys.fromUrl(i_url))}, null, null, null);

		if (cursor.moveToFirst()) {
			t_bitmap = cursor.getBlob(0);
			AdLogger.d(LOG_TAG, "found adman image cache for url " + i_url );
		}
		else {
			AdLogger.d(LOG_TAG, "not found adman image cache for url " + i_url );
		}
		cursor.close();
		
		return t_bitmap;
	}//getAdmanImageCache


	/**
	 * Reads by position, so the cursor must list its columns in the mZodiacTableAllColumns order.
	 * Index 6 is not read, so the returned object gets no bitmap.
	 */
	public Zodiac cursorToZodiac( Cursor cursor, boolean i_getBlob ){
		Zodiac zodiac = new Zodiac();
		zodiac.sign_id = cursor.getInt(0);
		zodiac.name = cursor.getString(1);
		zodiac.url =  cursor.getString(2);
		zodiac.image = cursor.getString(3);
		zodiac.date_start = cursor.getString(4);
		zodiac.date_stop = cursor.getString(5);
		
		zodiac.mDayStart = cursor.getInt( 7 );
		zodiac.mMonthStart = cursor.getInt( 8 );
		
		zodiac.mDayStop = cursor.getInt( 9 );
		zodiac.mMonthStop = cursor.getInt( 10 );
		
		return zodiac;
	}//cursorToZodiac
	
	public void reloadZodiacs(){
		// Replaces the static list shared by every instance. Until this runs, getZodiacs returns
		// null, and getZodiac and getZodiacByName return null.
		mZodiacs = loadZodiacs();
	}

	public void clearUsers(){
		mCachedUser = null;
		new DbUtils.Select("friends").deleteOpt(mDatabase);
	}
	
	private static List<Zodiac> mZodiacs;
	
	protected List<Zodiac> loadZodiacs(){
		List<Zodiac> l_ret = new ArrayList<Zodiac>();
		
		// Builds exactly twelve signs with ids 1 through 12, matching the loop counter.
		for( int i = 1; i <= 12; i++ ){
			Zodiac zodiac = new Zodiac();
			
			zodiac.sign_id = i;
			// Resource ids are computed by offset, so the twelve name strings, and likewise the
			// twelve date strings, must have consecutive ids in sign order. For example, i = 3
			// reads zodiac1_string + 2.
			zodiac.name = HoroApp.instance().getString(R.string.zodiac1_string + i - 1 );
			String t_temp = HoroApp.instance().getString( R.string.zodiac1_start + i - 1 );
			// Expects the form day.month-day.month. For a value shaped like 21.03-20.04,
			// date_start is 21.03 and date_stop is 20.04, and each half is then split on the dot.
			String[] t_dates = t_temp.split("-");
			zodiac.date_start = t_dates[0];
			zodiac.date_stop = t_dates[1];
			
			t_dates = zodiac.date_start.split("\\.");
			
			zodiac.mDayStart = Integer.decode(t_dates[0]);
			// Integer.decode reads a leading 0 as octal, so 08 or 09 would throw. One leading zero
			// is therefore stripped from the month: 03 becomes 3 and 09 becomes 9.
			if ( t_dates[1].indexOf('0') == 0 )
				t_dates[1] = t_dates[1].substring(1);		
			
			zodiac.mMonthStart = Integer.decode(t_dates[1]);
			
			t_dates = zodiac.date_stop.split("\\.");
			
			zodiac.mDayStop = Integer.decode(t_dates[0]);
			if ( t_dates[1].indexOf('0') == 0 )
				t_dates[1] = t_dates[1].substring(1);		
			
			zodiac.mMonthStop = Integer.decode(t_dates[1]);

			l_ret.add( zodiac );
		}
		
		return l_ret;
	}

	/**
	 * Returns the shared static list itself, which is null before reloadZodiacs.
	 */
	public List<Zodiac> getZodiacs() {
		return mZodiacs;
	}//getZodiacs
	
	

	public long storeFriend( User i_friend ) {
		
		// Only the first account stored while the cache is empty is kept; friends that are not
		// accounts never enter the cache.
		if( mCachedUser ==  null && i_friend != null &&  i_friend.pAccount == true )
			mCachedUser = i_friend;
			
		AdLogger.d(LOG_TAG, "storing user " + i_friend.toString());
		
		ContentValues t_values = new ContentValues();
		t_values.put( "user_id", i_friend.id);
		t_values.put( "name", i_friend.name);
		// Lower-casing with Locale.US keeps the stored value independent of the device locale. A
		// null name is stored as an empty string.
		t_values.put( "name_lower", i_friend.name == null ? "" : i_friend.name.toLowerCase(Locale.US) );
		t_values.put( "image", i_friend.image);
		t_values.put( "bdate", i_friend.bdate);
		t_values.put( "bitmap", i_friend.bitmap);
		
		t_values.put( "bdate_day", i_friend.bdate_day);
		t_values.put( "bdate_month", i_friend.bdate_month);
		t_values.put( "bdate_year", i_friend.bdate_year);
		
		// The enum name is read back with valueOf in cursorToUser, so renaming a constant makes
		// older rows throw IllegalArgumentException on read.
		t_values.put( "auth_type", i_friend.pType.name() );
		// Stored as 1 or 0 to match the is_account = ? filters, which pass the strings 0 for
		// friends and 1 for accounts.
		t_values.put( "is_account", i_friend.pAccount ? 1 : 0 );
		t_values.put( "account_ref", i_friend.pAccountRef );	
		t_values.put( "account_ref_type", i_friend.pAccountRefType );	

		t_values.put( "force_zodiac_sign", i_friend.pForceZodiacSignId );
		t_values.put( "COLUMN_ZODIAC_NAME", i_friend.pZodiacName );
		
		t_values.put( "COLUMN_BDSEX", i_friend.pBdSex );
		
		t_values.put( "COLUMN_SEX", i_friend.sex );

		long t_insertId = mDatabase.insert("friends", null,t_values);
		return t_insertId;
	}//storeFriend
	
	/**
	 * When i_getBlob is false, bitmap is left unset, which avoids loading image data for list
	 * views.
	 */
	public User cursorToUser( Cursor cursor, boolean i_getBlob ){
		User friend = new User();
		friend.id = cursor.getString(0);
		friend.name = cursor.getString(1);
		friend.image = cursor.getString(2);
		friend.bdate = cursor.getString(3);
		
		if( i_getBlob )
			friend.bitmap = cursor.getBlob(4);
		
		friend.bdate_day = cursor.getInt(5);
		friend.bdate_month = cursor.getInt(6);
		friend.bdate_year = cursor.getInt(7);
		
		friend.pType = AuthorizerFactory.Type.valueOf(cursor.getString(8));
		// Only the stored value 1 counts as an account; 0 and any other value give false.
		friend.pAccount = cursor.getInt(9) != 1 ? false : true;
		
		friend.pAccountRef = cursor.getString(10);
		friend.pAccountRefType = cursor.getString(11);
		
		friend.pForceZodiacSignId = cursor.getInt( 12 );
		friend.pZodiacName = cursor.getString( 13 );
		
		friend.pBdSex = cursor.getString( 14 );
		// Checked first so a missing value maps to UNKNOWN_SEX rather than to whatever getInt
		// yields for null.
		if( cursor.isNull( 15 ) )
			friend.sex = User.UNKNOWN_SEX;
		else
			friend.sex = cursor.getInt( 15 );

		return friend;
	}//cursorToUser
	
	public  List<User> getUsers( boolean i_includeBitmap ) {
		List<User> l_ret = new ArrayList<User>();
		
		// Only non-account friends (is_account 0) are returned; account rows come from
		// getAccoutns.
		Cursor cursor = mDatabase.query(
				"friends", mFriendsTableAllColumns, "is_account = ?", new String[] {"0"}, null, null, null );
		
		// On an empty result moveToFirst fails, isAfterLast is already true, and the loop returns
		// an empty list.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			User friend = cursorToUser(cursor, i_includeBitmap );
			l_ret.add(friend);
			cursor.moveToNext();
		}
		cursor.close();
		
		return l_ret;
	}//getUsers

	public int getUsersCount(  ) {
		
		Cursor cursor = mDatabase.query(
				"friends", mFriendsTableAllColumns, "is_account = ?", new String[] {"0"}, null, null, null );
		
		// Counts the same non-account rows that getUsers returns, without building any User
		// objects.
		int t_ret = cursor.getCount();
		cursor.close();
		
		return t_ret;
	}//getUsersCount

	public  List<User> getUsers( boolean i_includeBitmap, int i_maxCount ) {
		List<User> l_ret = new ArrayList<User>();
		
		Cursor cursor = mDatabase.query(
				"friends", mFriendsTableAllColumns, "is_account = ?", new String[] {"0"}, null, null, null );
		
		cursor.moveToFirst();
		// Stops as soon as i_maxCount users are collected; a zero or negative limit yields an
		// empty list.
		while (!cursor.isAfterLast() && l_ret.size() < i_maxCount ) {
			User friend = cursorToUser(cursor, i_includeBitmap );
			l_ret.add(friend);
			cursor.moveToNext();
		}
		cursor.close();
		
		return l_ret;
	}//getUsers
	
	public User getUser(String i_id, boolean i_includeBitmap ){
		User t_ret = null;
		// Matches user_id under any auth type, so when ids repeat across auth types the first row
		// the cursor returns wins.
		Cursor cursor = mDatabase.query(
				"friends", mFriendsTableAllColumns,"user_id = ?", new String[] {i_id}, null, null, null);
		if( cursor.moveToFirst() ){
			t_ret =  cursorToUser(cursor, i_includeBitmap );
		}
		cursor.close();
		
		return t_ret;
	}//getUser
		
	public User getUser( AuthorizerFactory.Type i_type, String i_id, boolean i_includeBitmap ){
		User t_ret = null;
		// Adding auth_type picks the one user whose id comes from the given provider.
		Cursor cursor = mDatabase.query(
				"friends", mFriendsTableAllColumns,"user_id = ? AND auth_type = ?", new String[] {i_id, i_type.name()}, null, null, null);
		if( cursor.moveToFirst() ){
			t_ret =  cursorToUser(cursor, i_includeBitmap );
		}
		cursor.close();
		
		return t_ret;
	}//getUser

	
	
	public boolean deleteUser( AuthorizerFactory.Type i_type, String i_id ){
		mCachedUser = null;
		// Returns true when at least one row was removed.
		return mDatabase.delete(
				  "friends", "user_id = ? AND auth_type = ?", new String[] {i_id, i_type.name()}) > 0;
	}//deleteUser
	
	public int deleteUsersForAccount(AuthorizerFactory.Type i_type, String i_account ){
		mCachedUser = null;
		// Removes every friend linked to the given account and provider, and returns how many rows
		// were deleted.
		return mDatabase.delete(
				  "friends", "account_ref = ? AND account_ref_type = ?", new String[] {i_account, i_type.name()});
	}//deleteUsersForAccount
	
	public List<User> getAccoutns(){

		List<User> l_users = new ArrayList<User>();

		// Reads account rows with their images. It also resets mCachedUser, so a getUser call that
		// falls back here returns the first row without caching it.
		Cursor cursor = mDatabase.query(
			"friends", mFriendsTableAllColumns, "is_account = ?", new String[] {"1"}, null, null, null );
		
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				User friend = cursorToUser(cursor, true );
				l_users.add(friend);
				cursor.moveToNext();
			}
		cursor.close();

		mCachedUser = null;
		return l_users;
	}//getAccoutns
	
	public boolean storeUserImage( String i_id, byte[] data){
		ContentValues cv = new ContentValues();
		cv.put("bitmap", data);
		mCachedUser = null;
		
		// Updates every row with this user_id, whatever its auth type. Returns true when at least
		// one row changed.
		return mDatabase.update(
				"friends", cv
				, "user_id = ?", new String[] { i_id }) > 0;
	}//storeUserImage		
	
	public byte[] getUserImage( String i_id ){
		
		byte[] t_bitmap = null;
		
		String[] t_columns = new String[]{ "bitmap" };
		
		Cursor cursor = mDatabase.query(
				"friends", t_columns,"user_id = ?", new String[] {i_id}, null, null, null);

		if (cursor.moveToFirst()) {
			t_bitmap = cursor.getBlob(0);
		}
		
		cursor.close();
		return t_bitmap;
	}//getUserImage


	/////PROGNOZES
	public boolean  storePrognozList(LongPrognoz.LongPrognozList list){
		// An empty list returns false and leaves the stored forecasts untouched.
		if (list.isEmpty()) return false;

		list.normalizeVirtualDates();
		
		// Every stored forecast is deleted before the new ones are inserted, so the table ends up
		// holding only this list.
		new DbUtils.Select("prognoz").delete(mDatabase);
		for(Prognoz p:list.getArray()){
			storePrognoz(p);
		}
		return true;
	}//storePrognozList
	
	public long storePrognoz( Prognoz i_prognoz ) {
		AdLogger.d(LOG_TAG, "storing prognoz: " + i_prognoz.toString() ); 
		
		ContentValues t_values = new ContentValues();
		t_values.put( "url", i_prognoz.url );
		t_values.put( "text", i_prognoz.text );
		t_values.put( "date", i_prognoz.date );
		t_values.put( "virtual_date", i_prognoz.virtualDate );
		t_values.put( "zodiac_id", i_prognoz.sign_id );
		t_values.put( "store_date", i_prognoz.prognozTimeStamp);
		
		long t_insertId = mDatabase.insert("prognoz", null,t_values);
		
		return t_insertId;
	}//storePrognoz
	
	public Prognoz getPrognoz( String i_data, int zodiac_sign_id ){
		Prognoz i_prognoz = null;
		
		// i_data is compared with virtual_date, which is what storePrognozList writes after
		// normalizeVirtualDates.
		Cursor t_cursor = new DbUtils.Select("prognoz").where()
				.eq("virtual_date", i_data).and()
				.eq("zodiac_id",String.valueOf(zodiac_sign_id)).select(mDatabase);
  
		// moveToLast means that when several rows match, the one the cursor returns last is used.
		if (t_cursor.moveToLast()) {
			i_prognoz = PrognozTable.cursorToPrognoz(t_cursor);
		}
		
		t_cursor.close();
		
		return i_prognoz;
	}//getPrognoz
	
	
	
	////uid etag table
	public void setEtag(String url, String etag){
		ContentValues values = DbUtils.makeContentValues("text", etag);
		// Updates the row for this url and inserts a new row only when no row changed, so each url
		// keeps one etag.
		int upd = new DbUtils.Select("etag").where().eq("url", url).update(mDatabase, values);
		if (upd<1)
			mDatabase.insert("etag", etag,
				DbUtils.makeContentValues(
					"url", url,
					"text", etag));

	}
	
	public String getEtag(String url){
		// An empty string is returned when no row exists or selectOrNull gives no cursor.
		String res = "";
		Cursor c = new DbUtils.Select("etag").where().eq("url", url).selectOrNull(mDatabase);
		if (c!=null){
			if (c.moveToFirst())
				res =  c.getString(c.getColumnIndex("text"));
			c.close();
		}
		return res;
	}	
	
	
	///RESET CACHES
	public void clearUserData() {
		
		AdLogger.d(LOG_TAG, "clearing user data" );
		mCachedUser = null;
		// The friends table is dropped and recreated with its schema written inline. These columns
		// must stay in step with mFriendsTableAllColumns and storeFriend, or inserts and index
		// reads will fail.
		mDatabase.execSQL("DROP TABLE IF EXISTS friends");
		mDatabase.execSQL("create table friends(_id integer primary key autoincrement, user_id text, name text , name_lower text , image text, bdate text, bitmap BLOB, bdate_day integer, bdate_month integer, bdate_year integer, auth_type text, is_account integer, account_ref text, account_ref_type text, force_zodiac_sign integer, COLUMN_ZODIAC_NAME text, COLUMN_BDSEX text,COLUMN_SEX integer);");
	}//clearUserData
	
	public void clearPrognozesTable(){
		new DbUtils.Select("prognoz").delete(mDatabase);
	}
	public void clearZodiakTable(){
		new DbUtils.Select("zodiac").delete(mDatabase);
	}
	
	public User getUser(){
		User t_ret = null;
		
		// Without a cached user, the first account row is returned, or null when there are no
		// accounts.
		if( mCachedUser != null ){
			t_ret = mCachedUser;
		}
		else {
			
		List<User> t_accounts = getAccoutns();
		 if( t_accounts.size() > 0 )
			 t_ret =  t_accounts.get(0);
		}
		
		
		
		return t_ret;
	}//getUser
	
	public void updateFriendBday( User i_friend ){
		// Caches the user under the same rule as storeFriend, before the row is written.
		if( mCachedUser == null && i_friend.pAccount )
			mCachedUser = i_friend;
		
		AdLogger.d(LOG_TAG, "updating user " + i_friend.toString());
		
		ContentValues t_values = new ContentValues();

		t_values.put( "bdate_day", i_friend.bdate_day);
		t_values.put( "bdate_month", i_friend.bdate_month);
		t_values.put( "bdate_year", i_friend.bdate_year);

		// Only the three birth-date columns change, on every row with this user_id.
		mDatabase.update("friends",t_values,"user_id = ?", new String[]{i_friend.id} );
	}//updateFriendBday
	
	
	public void updateUserForceSignId( User i_user ) {
		AdLogger.d(LOG_TAG, "updating user " + i_user.toString());
		
		ContentValues t_values = new ContentValues();

		// mCachedUser is left as it is, so a cached account object keeps whatever sign id it
		// already had.
		t_values.put(  "force_zodiac_sign", i_user.pForceZodiacSignId );

		mDatabase.update("friends",t_values,"user_id = ?", new String[]{i_user.id} );
	}
	
	public Zodiac getZodiac( int i_signId ){
		// Returns null when the list is not loaded or is empty. An id with no match falls back to
		// the first sign in the list.
		if( mZodiacs == null || mZodiacs.isEmpty() )
			return null;
		
		for( Zodiac z : mZodiacs ){
			if( z.sign_id == i_signId )
				return z;
		}
		
		return mZodiacs.get(0);
	}
	
	public Zodiac getZodiacByName( String i_name ){
		if( mZodiacs == null || mZodiacs.isEmpty() )
			return null;
		
		for( Zodiac z : mZodiacs ){
			// Names must match exactly, including case. A name with no match also returns the
			// first sign.
			if( i_name.equals( z.name ) )
				return z;
		}
		
		return mZodiacs.get(0);
	}//getZodiacByName
	
	public List<LanguagesTable.Language> getAllLanguages(){
		// Each call builds a new LanguagesTable and reads every stored language through it.
		return new LanguagesTable().getAllLanguages();
	}
	
	

}
