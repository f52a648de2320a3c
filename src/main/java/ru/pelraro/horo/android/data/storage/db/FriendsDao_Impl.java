/*
 * Stores and reads two SQLite tables through Room. The `friends` table holds both account rows
 * (is_account = 1) and friend rows, and the `tokens` table holds token rows. The constructor
 * builds four shared statement adapters: two INSERT OR REPLACE adapters that bind all columns of
 * an entity, and two DELETE adapters that bind only user_id. Each write runs between
 * beginTransaction and endTransaction, so if a statement throws, none of that call's changes
 * commit. Each read takes a pooled query, binds its arguments and walks the cursor, turning each
 * SQL NULL into a Java null, then closes the cursor and releases the query in finally.
 */
package ru.pelraro.horo.android.data.storage.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements the abstract queries of FriendsDao. The superclass's own deleteUserAndFriends and
 * putFriends bodies are reused, but each runs inside a transaction opened here.
 */
@SuppressWarnings("unchecked")
public final class FriendsDao_Impl extends FriendsDao {
  /**
   * Database that every adapter and read query runs against. Its beginTransaction,
   * setTransactionSuccessful and endTransaction calls give each write method its all-or-nothing
   * behaviour.
   */
  private final RoomDatabase __db;

  /**
   * Writes all 17 `friends` columns. Both insertFriends and insertUser use it, so account rows and
   * friend rows are bound the same way and differ only by their isAccount value.
   */
  private final EntityInsertionAdapter<UserEntity> __insertionAdapterOfUserEntity;

  /**
   * Upsert statement for `tokens`, used only by putTokens.
   */
  private final EntityInsertionAdapter<TokenEntity> __insertionAdapterOfTokenEntity;

  /**
   * DELETE keyed on user_id alone, shared by deleteUser and deleteFriends. It removes matching
   * rows whatever their is_account value.
   */
  private final EntityDeletionOrUpdateAdapter<UserEntity> __deletionAdapterOfUserEntity;

  /**
   * Removes token rows by user_id; used only by deleteToken.
   */
  private final EntityDeletionOrUpdateAdapter<TokenEntity> __deletionAdapterOfTokenEntity;

  /**
   * Builds the four adapters once and keeps them for the object's lifetime. Each statement's SQL
   * and binding code lives in one place and is reused by every write that needs it.
   */
  public FriendsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Anonymous adapter: createQuery supplies the SQL and bind fills in one entity's values before
    // each execution.
    this.__insertionAdapterOfUserEntity = new EntityInsertionAdapter<UserEntity>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE makes this an upsert. If the new row collides with a stored one on a
        // uniqueness constraint of `friends`, SQLite deletes the old row and inserts this one, so
        // every column is overwritten rather than merged. The 17 placeholders are positional and
        // must stay in the same order as the bind indices below.
        return "INSERT OR REPLACE INTO `friends` (`user_id`,`name`,`name_lower`,`image`,`bdate`,`bitmap`,`bdate_day`,`bdate_month`,`bdate_year`,`auth_type`,`is_account`,`account_ref`,`account_ref_type`,`force_zodiac_sign`,`COLUMN_ZODIAC_NAME`,`COLUMN_BDSEX`,`COLUMN_SEX`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserEntity value) {
        // Each value is bound at its 1-based placeholder position. A null getter result is bound
        // through bindNull, because bindString needs a non-null String and bindLong would fail
        // when unboxing a null Integer.
        if (value.getUserId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUserId());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getNameLower() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getNameLower());
        }
        // Column names and getter names differ here and at several later positions. Examples are
        // `image` with getImageHref, `bdate` with getBirthday, and `COLUMN_SEX` with getGender, so
        // match them by position, not by name.
        if (value.getImageHref() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getImageHref());
        }
        // The birthday text is stored as given; the day, month and year below are kept in their
        // own integer columns beside it.
        if (value.getBirthday() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getBirthday());
        }
        // The bitmap is stored as a BLOB of raw bytes. Only a null array becomes NULL; an empty
        // array is bound as a zero-length blob.
        if (value.getBitmap() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindBlob(6, value.getBitmap());
        }
        // Day, month and year are Integer values bound through bindLong, which widens them to 64
        // bits. For example, a day of 7 is stored as the integer 7, and a null year stays NULL
        // rather than becoming 0.
        if (value.getBirthdayDay() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getBirthdayDay());
        }
        if (value.getBirthdayMonth() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getBirthdayMonth());
        }
        if (value.getBirthdayYear() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getBirthdayYear());
        }
        // Auth type is plain text; the token table has a column of the same name, but nothing in
        // this class joins the two.
        if (value.getAuthType() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getAuthType());
        }
        // SQLite has no boolean type, so isAccount becomes 1 for true, 0 for false and null for
        // null before binding. Every query on `friends` filters on is_account = 1 or is_account !=
        // 1, and NULL satisfies neither. A user saved with isAccount null is therefore returned by
        // none of the six `friends` reads.
        final Integer _tmp;
        if (value.isAccount() == null) {
          _tmp = null;
        } else {
          _tmp = value.isAccount() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, _tmp);
        }
        // Account reference and its type are free text. getFriendsByAccountId matches account_ref
        // exactly, so any difference in case or spacing makes a row miss that query.
        if (value.getAccountRef() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getAccountRef());
        }
        if (value.getAccountRefType() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getAccountRefType());
        }
        // The forced sign is an Integer. Null stays NULL, so "not set" remains distinct from a
        // stored 0 when it is read back.
        if (value.getForcedZodiacSign() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getForcedZodiacSign());
        }
        if (value.getZodiacName() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getZodiacName());
        }
        // getBirthdayString goes to `COLUMN_BDSEX` and getGender, next, goes to `COLUMN_SEX`. The
        // read methods map these same columns back to the same constructor arguments.
        if (value.getBirthdayString() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getBirthdayString());
        }
        if (value.getGender() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, value.getGender());
        }
      }
    };
    // Token upsert adapter with the same null-to-NULL binding as the user adapter.
    this.__insertionAdapterOfTokenEntity = new EntityInsertionAdapter<TokenEntity>(__db) {
      @Override
      public String createQuery() {
        // A token row that clashes with a stored one on a uniqueness constraint replaces it
        // wholesale. A refresh token left null here overwrites a stored value with NULL.
        return "INSERT OR REPLACE INTO `tokens` (`auth_type`,`user_id`,`access_token`,`refresh_token`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TokenEntity value) {
        // Positions 1 to 4 follow the column list above: auth type, user id, access token, refresh
        // token.
        if (value.getAuthType() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAuthType());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUserId());
        }
        if (value.getAccessToken() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAccessToken());
        }
        if (value.getRefreshToken() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getRefreshToken());
        }
      }
    };
    // Delete adapter for users, driven by handle and handleMultiple in the delete methods.
    this.__deletionAdapterOfUserEntity = new EntityDeletionOrUpdateAdapter<UserEntity>(__db) {
      @Override
      public String createQuery() {
        // Only user_id is matched, so every row with that id is removed, account or friend. When
        // getUserId is null the WHERE compares against NULL, matches nothing, and the delete does
        // nothing and raises no error.
        return "DELETE FROM `friends` WHERE `user_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserEntity value) {
        // Only the id is read from the entity; its other fields have no effect on which rows are
        // removed.
        if (value.getUserId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUserId());
        }
      }
    };
    this.__deletionAdapterOfTokenEntity = new EntityDeletionOrUpdateAdapter<TokenEntity>(__db) {
      @Override
      public String createQuery() {
        // Keyed on user_id only, though token rows also carry auth_type. Deleting one TokenEntity
        // therefore removes every token stored for that user, and a null user_id deletes nothing.
        return "DELETE FROM `tokens` WHERE `user_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TokenEntity value) {
        if (value.getUserId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUserId());
        }
      }
    };
  }

  /**
   * Deletes each listed friend inside one transaction: either all deletions commit, or, if any
   * statement throws, endTransaction rolls them all back. An empty list executes no DELETE and
   * commits an empty transaction, and an entity whose user_id matches no row is skipped without
   * error.
   */
  @Override
  public void deleteFriends(final List<UserEntity> friends) {
    // Room check that rejects this blocking call when it is made from a coroutine context
    // inherited from a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple reuses one compiled statement, binding and executing it once per entity.
      // The affected-row counts it returns are discarded because this method returns void.
      __deletionAdapterOfUserEntity.handleMultiple(friends);
      // Must come after all the work and before endTransaction; without it endTransaction rolls
      // the deletions back.
      __db.setTransactionSuccessful();
    } finally {
      // Sits in finally so the transaction is always closed. It commits only if
      // setTransactionSuccessful was reached, so an exception from the adapter propagates after a
      // rollback.
      __db.endTransaction();
    }
  }

  /**
   * Deletes by the token's user_id in a transaction of its own; see the token delete adapter for
   * which rows go.
   */
  @Override
  public void deleteToken(final TokenEntity token) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the DELETE once for this single entity.
      __deletionAdapterOfTokenEntity.handle(token);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Single-entity form of deleteFriends using the same adapter, so it removes any row, account or
   * friend, with that user_id.
   */
  @Override
  public void deleteUser(final UserEntity user) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfUserEntity.handle(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Runs the superclass implementation inside one transaction, so whatever it writes commits or
   * rolls back as one unit. Methods of this class that it calls open nested transactions that join
   * this one. If a nested one ends without success, the outer transaction also rolls back.
   */
  @Override
  public void deleteUserAndFriends(final UserEntity user) {
    __db.beginTransaction();
    try {
      // Delegates to FriendsDao's own body; its user argument is passed through unchanged.
      super.deleteUserAndFriends(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns every row whose is_account is not 1, that is, the friend rows. A row with is_account
   * NULL is left out, because NULL != 1 is not true in SQL. The returned list is empty, never
   * null, when nothing matches.
   */
  @Override
  public List<UserEntity> getFriends() {
    final String _sql = "SELECT * FROM friends WHERE is_account != 1";
    // Takes a query object from Room's shared pool, sized for 0 arguments. It must be handed back
    // with release, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not first copied into memory, and null means no cancellation
    // signal. The cursor stays open until the finally block closes it.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once before the loop, because SELECT * fixes no
      // order. getColumnIndexOrThrow throws IllegalArgumentException if a column is missing, so a
      // table lacking any of the 17 columns fails here before any row is read.
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfNameLower = CursorUtil.getColumnIndexOrThrow(_cursor, "name_lower");
      final int _cursorIndexOfImageHref = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final int _cursorIndexOfBirthday = CursorUtil.getColumnIndexOrThrow(_cursor, "bdate");
      final int _cursorIndexOfBitmap = CursorUtil.getColumnIndexOrThrow(_cursor, "bitmap");
      final int _cursorIndexOfBirthdayDay = CursorUtil.getColumnIndexOrThrow(_cursor, "bdate_day");
      final int _cursorIndexOfBirthdayMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "bdate_month");
      final int _cursorIndexOfBirthdayYear = CursorUtil.getColumnIndexOrThrow(_cursor, "bdate_year");
      final int _cursorIndexOfAuthType = CursorUtil.getColumnIndexOrThrow(_cursor, "auth_type");
      final int _cursorIndexOfIsAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "is_account");
      final int _cursorIndexOfAccountRef = CursorUtil.getColumnIndexOrThrow(_cursor, "account_ref");
      final int _cursorIndexOfAccountRefType = CursorUtil.getColumnIndexOrThrow(_cursor, "account_ref_type");
      final int _cursorIndexOfForceZodiacSign = CursorUtil.getColumnIndexOrThrow(_cursor, "force_zodiac_sign");
      final int _cursorIndexOfZodiacName = CursorUtil.getColumnIndexOrThrow(_cursor, "COLUMN_ZODIAC_NAME");
      final int _cursorIndexOfBirthdayString = CursorUtil.getColumnIndexOrThrow(_cursor, "COLUMN_BDSEX");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "COLUMN_SEX");
      // Sized from getCount, so a result of, say, 12 rows fills the list without it having to
      // grow.
      final List<UserEntity> _result = new ArrayList<UserEntity>(_cursor.getCount());
      // The cursor starts before the first row. A zero-row result skips the loop and returns the
      // empty list.
      while(_cursor.moveToNext()) {
        final String _tmpUserId;
        // getString would already give null for NULL here; the isNull check matters most for the
        // integer columns below.
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpNameLower;
        if (_cursor.isNull(_cursorIndexOfNameLower)) {
          _tmpNameLower = null;
        } else {
          _tmpNameLower = _cursor.getString(_cursorIndexOfNameLower);
        }
        final String _tmpImageHref;
        if (_cursor.isNull(_cursorIndexOfImageHref)) {
          _tmpImageHref = null;
        } else {
          _tmpImageHref = _cursor.getString(_cursorIndexOfImageHref);
        }
        final String _tmpBirthday;
        if (_cursor.isNull(_cursorIndexOfBirthday)) {
          _tmpBirthday = null;
        } else {
          _tmpBirthday = _cursor.getString(_cursorIndexOfBirthday);
        }
        final byte[] _tmpBitmap;
        if (_cursor.isNull(_cursorIndexOfBitmap)) {
          _tmpBitmap = null;
        } else {
          // Returns the bytes exactly as the insertion adapter stored them; a zero-length blob is
          // not NULL, so it does not take the null branch.
          _tmpBitmap = _cursor.getBlob(_cursorIndexOfBitmap);
        }
        final Integer _tmpBirthdayDay;
        // Checked before getInt because getInt returns 0 for a NULL column. Without the check, an
        // unset day could not be told apart from a stored 0.
        if (_cursor.isNull(_cursorIndexOfBirthdayDay)) {
          _tmpBirthdayDay = null;
        } else {
          _tmpBirthdayDay = _cursor.getInt(_cursorIndexOfBirthdayDay);
        }
        final Integer _tmpBirthdayMonth;
        if (_cursor.isNull(_cursorIndexOfBirthdayMonth)) {
          _tmpBirthdayMonth = null;
        } else {
          _tmpBirthdayMonth = _cursor.getInt(_cursorIndexOfBirthdayMonth);
        }
        final Integer _tmpBirthdayYear;
        if (_cursor.isNull(_cursorIndexOfBirthdayYear)) {
          _tmpBirthdayYear = null;
        } else {
          _tmpBirthdayYear = _cursor.getInt(_cursorIndexOfBirthdayYear);
        }
        final String _tmpAuthType;
        if (_cursor.isNull(_cursorIndexOfAuthType)) {
          _tmpAuthType = null;
        } else {
          _tmpAuthType = _cursor.getString(_cursorIndexOfAuthType);
        }
        final Boolean _tmpIsAccount;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsAccount)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsAccount);
        }
        // Reverses the insert-side encoding: NULL gives null, 0 gives false, and any other integer
        // gives true. For example, a stored 1 yields Boolean.TRUE.
        _tmpIsAccount = _tmp == null ? null : _tmp != 0;
        final String _tmpAccountRef;
        if (_cursor.isNull(_cursorIndexOfAccountRef)) {
          _tmpAccountRef = null;
        } else {
          _tmpAccountRef = _cursor.getString(_cursorIndexOfAccountRef);
        }
        final String _tmpAccountRefType;
        if (_cursor.isNull(_cursorIndexOfAccountRefType)) {
          _tmpAccountRefType = null;
        } else {
          _tmpAccountRefType = _cursor.getString(_cursorIndexOfAccountRefType);
        }
        final Integer _tmpForceZodiacSign;
        if (_cursor.isNull(_cursorIndexOfForceZodiacSign)) {
          _tmpForceZodiacSign = null;
        } else {
          _tmpForceZodiacSign = _cursor.getInt(_cursorIndexOfForceZodiacSign);
        }
        final String _tmpZodiacName;
        if (_cursor.isNull(_cursorIndexOfZodiacName)) {
          _tmpZodiacName = null;
        } else {
          _tmpZodiacName = _cursor.getString(_cursorIndexOfZodiacName);
        }
        final String _tmpBirthdayString;
        if (_cursor.isNull(_cursorIndexOfBirthdayString)) {
          _tmpBirthdayString = null;
        } else {
          _tmpBirthdayString = _cursor.getString(_cursorIndexOfBirthdayString);
        }
        final Integer _tmpGender;
        if (_cursor.isNull(_cursorIndexOfGender)) {
          _tmpGender = null;
        } else {
          _tmpGender = _cursor.getInt(_cursorIndexOfGender);
        }
        // Constructor arguments are positional and follow UserEntity's parameter order. Same-typed
        // neighbours such as name and nameLower would silently swap if that order and this call
        // ever diverged.
        _result.add(new UserEntity(_tmpUserId,_tmpName,_tmpNameLower,_tmpImageHref,_tmpBirthday,_tmpBitmap,_tmpBirthdayDay,_tmpBirthdayMonth,_tmpBirthdayYear,_tmpAuthType,_tmpIsAccount,_tmpAccountRef,_tmpAccountRefType,_tmpForceZodiacSign,_tmpZodiacName,_tmpBirthdayString,_tmpGender));
      }
      // Only reached after every row has been mapped; an exception part way through returns
      // nothing, and the finally block still runs.
      return _result;
    } finally {
      // Both calls run even if mapping throws, so neither the cursor nor the pooled query is left
      // open. The statement must not be used after release returns it to the pool.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the friend rows whose account_ref equals accountId exactly. With a null accountId the
   * comparison account_ref = NULL is never true, so the result is empty, not the friends whose
   * account_ref is NULL.
   */
  @Override
  public List<UserEntity> getFriendsByAccountId(final String accountId) {
    final String _sql = "SELECT * FROM friends WHERE is_account != 1 AND account_ref = ?";
    // Pooled query with room for one argument; the single ? is bound at index 1 below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Bound as NULL when null, because bindString rejects null; see the method comment for what
    // that matches.
    if (accountId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, accountId);
    }
    __db.assertNotSuspendingTransaction();
    // Arguments are bound before the query runs; the same statement object is executed and later
    // released.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfNameLower = CursorUtil.getColumnIndexOrThrow(_cursor, "name_lower");
      final int _cursorIndexOfImageHref = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final int _cursorIndexOfBirthday = CursorUtil.getColumnIndexOrThrow(_cursor, "bdate");
      final int _cursorIndexOfBitmap = CursorUtil.getColumnIndexOrThrow(_cursor, "bitmap");
      final int _cursorIndexOfBirthdayDay = CursorUtil.getColumnIndexOrThrow(_cursor, "bdate_day");
      final int _cursorIndexOfBirthdayMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "bdate_month");
      final int _cursorIndexOfBirthdayYear = CursorUtil.getColumnIndexOrThrow(_cursor, "bdate_year");
      final int _cursorIndexOfAuthType = CursorUtil.getColumnIndexOrThrow(_cursor, "auth_type");
      final int _cursorIndexOfIsAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "is_account");
      final int _cursorIndexOfAccountRef = CursorUtil.getColumnIndexOrThrow(_cursor, "account_ref");
      final int _cursorIndexOfAccountRefType = CursorUtil.getColumnIndexOrThrow(_cursor, "account_ref_type");
      final int _cursorIndexOfForceZodiacSign = CursorUtil.getColumnIndexOrThrow(_cursor, "force_zodiac_sign");
      final int _cursorIndexOfZodiacName = CursorUtil.getColumnIndexOrThrow(_cursor, "COLUMN_ZODIAC_NAME");
      final int _cursorIndexOfBirthdayString = CursorUtil.getColumnIndexOrThrow(_cursor, "COLUMN_BDSEX");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "COLUMN_SEX");
      final List<UserEntity> _result = new ArrayList<UserEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpNameLower;
        if (_cursor.isNull(_cursorIndexOfNameLower)) {
          _tmpNameLower = null;
        } else {
          _tmpNameLower = _cursor.getString(_cursorIndexOfNameLower);
        }
        final String _tmpImageHref;
        if (_cursor.isNull(_cursorIndexOfImageHref)) {
          _tmpImageHref = null;
        } else {
          _tmpImageHref = _cursor.getString(_cursorIndexOfImageHref);
        }
        final String _tmpBirthday;
        if (_cursor.isNull(_cursorIndexOfBirthday)) {
          _tmpBirthday = null;
        } else {
          _tmpBirthday = _cursor.getString(_cursorIndexOfBirthday);
        }
        final byte[] _tmpBitmap;
        if (_cursor.isNull(_cursorIndexOfBitmap)) {
          _tmpBitmap = null;
        } else {
          _tmpBitmap = _cursor.getBlob(_cursorIndexOfBitmap);
        }
        final Integer _tmpBirthdayDay;
        if (_cursor.isNull(_cursorIndexOfBirthdayDay)) {
          _tmpBirthdayDay = null;
        } else {
          _tmpBirthdayDay = _cursor.getInt(_cursorIndexOfBirthdayDay);
        }
        final Integer _tmpBirthdayMonth;
        if (_cursor.isNull(_cursorIndexOfBirthdayMonth)) {
          _tmpBirthdayMonth = null;
        } else {
          _tmpBirthdayMonth = _cursor.getInt(_cursorIndexOfBirthdayMonth);
        }
        final Integer _tmpBirthdayYear;
        if (_cursor.isNull(_cursorIndexOfBirthdayYear)) {
          _tmpBirthdayYear = null;
        } else {
          _tmpBirthdayYear = _cursor.getInt(_cursorIndexOfBirthdayYear);
        }
        final String _tmpAuthType;
        if (_cursor.isNull(_cursorIndexOfAuthType)) {
          _tmpAuthType = null;
        } else {
          _tmpAuthType = _cursor.getString(_cursorIndexOfAuthType);
        }
        final Boolean _tmpIsAccount;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsAccount)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsAccount);
        }
        _tmpIsAccount = _tmp == null ? null : _tmp != 0;
        final String _tmpAccountRef;
        if (_cursor.isNull(_cursorIndexOfAccountRef)) {
          _tmpAccountRef = null;
        } else {
          _tmpAccountRef = _cursor.getString(_cursorIndexOfAccountRef);
        }
        final String _tmpAccountRefType;
        if (_cursor.isNull(_cursorIndexOfAccountRefType)) {
          _tmpAccountRefType = null;
        } else {
          _tmpAccountRefType = _cursor.getString(_cursorIndexOfAccountRefType);
        }
        final Integer _tmpForceZodiacSign;
        if (_cursor.isNull(_cursorIndexOfForceZodiacSign)) {
          _tmpForceZodiacSign = null;
        } else {
          _tmpForceZodiacSign = _cursor.getInt(_cursorIndexOfForceZodiacSign);
        }
        final String _tmpZodiacName;
        if (_cursor.isNull(_cursorIndexOfZodiacName)) {
          _tmpZodiacName = null;
        } else {
          _tmpZodiacName = _cursor.getString(_cursorIndexOfZodiacName);
        }
        final String _tmpBirthdayString;
        if (_cursor.isNull(_cursorIndexOfBirthdayString)) {
          _tmpBirthdayString = null;
        } else {
          _tmpBirthdayString = _cursor.getString(_cursorIndexOfBirthdayString);
        }
        final Integer _tmpGender;
        if (_cursor.isNull(_cursorIndexOfGender)) {
          _tmpGender = null;
        } else {
          _tmpGender = _cursor.getInt(_cursorIndexOfGender);
        }
        // Each row becomes a new UserEntity, so changing a returned object does not touch the
        // database until it is written back through insertUser or insertFriends.
        _result.add(new UserEntity(_tmpUserId,_tmpName,_tmpNameLower,_tmpImageHref,_tmpBirthday,_tmpBitmap,_tmpBirthdayDay,_tmpBirthdayMonth,_tmpBirthdayYear,_tmpAuthType,_tmpIsAccount,_tmpAccountRef,_tmpAccountRefType,_tmpForceZodiacSign,_tmpZodiacName,_tmpBirthdayString,_tmpGender));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every token row with no filter and in no guaranteed order, since the SQL has no ORDER
   * BY. An empty table gives an empty list.
   */
  @Override
  public List<TokenEntity> getTokens() {
    final String _sql = "SELECT * FROM tokens";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Only four columns are mapped. A token table that lacks any of them throws here before any
      // row is read.
      final int _cursorIndexOfAuthType = CursorUtil.getColumnIndexOrThrow(_cursor, "auth_type");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfAccessToken = CursorUtil.getColumnIndexOrThrow(_cursor, "access_token");
      final int _cursorIndexOfRefreshToken = CursorUtil.getColumnIndexOrThrow(_cursor, "refresh_token");
      final List<TokenEntity> _result = new ArrayList<TokenEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpAuthType;
        if (_cursor.isNull(_cursorIndexOfAuthType)) {
          _tmpAuthType = null;
        } else {
          _tmpAuthType = _cursor.getString(_cursorIndexOfAuthType);
        }
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        final String _tmpAccessToken;
        if (_cursor.isNull(_cursorIndexOfAccessToken)) {
          _tmpAccessToken = null;
        } else {
          _tmpAccessToken = _cursor.getString(_cursorIndexOfAccessToken);
        }
        final String _tmpRefreshToken;
        if (_cursor.isNull(_cursorIndexOfRefreshToken)) {
          _tmpRefreshToken = null;
        } else {
          _tmpRefreshToken = _cursor.getString(_cursorIndexOfRefreshToken);
        }
        // Arguments follow TokenEntity's parameter order: auth type, user id, access token,
        // refresh token.
        _result.add(new TokenEntity(_tmpAuthType,_tmpUserId,_tmpAccessToken,_tmpRefreshToken));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns a list although it filters by user_id and is_account = 1. The list holds one entry per
   * matching account row, and is empty when no account has that id or when userId is null.
   */
  @Override
  public List<UserEntity> getUser(final String userId) {
    // is_account = 1 matches only the stored value 1, while the friend queries exclude exactly 1.
    // A stored 2 would therefore be a friend to those queries yet read back as isAccount true.
    final String _sql = "SELECT * FROM friends WHERE is_account = 1 AND user_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    __db.assertNotSuspendingTransaction();
    // Runs outside any transaction opened here; a concurrent write on another thread is seen or
    // not according to SQLite's own isolation.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfNameLower = CursorUtil.getColumnIndexOrThrow(_cursor, "name_lower");
      final int _cursorIndexOfImageHref = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final int _cursorIndexOfBirthday = CursorUtil.getColumnIndexOrThrow(_cursor, "bdate");
      final int _cursorIndexOfBitmap = CursorUtil.getColumnIndexOrThrow(_cursor, "bitmap");
      final int _cursorIndexOfBirthdayDay = CursorUtil.getColumnIndexOrThrow(_cursor, "bdate_day");
      final int _cursorIndexOfBirthdayMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "bdate_month");
      final int _cursorIndexOfBirthdayYear = CursorUtil.getColumnIndexOrThrow(_cursor, "bdate_year");
      final int _cursorIndexOfAuthType = CursorUtil.getColumnIndexOrThrow(_cursor, "auth_type");
      final int _cursorIndexOfIsAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "is_account");
      final int _cursorIndexOfAccountRef = CursorUtil.getColumnIndexOrThrow(_cursor, "account_ref");
      final int _cursorIndexOfAccountRefType = CursorUtil.getColumnIndexOrThrow(_cursor, "account_ref_type");
      final int _cursorIndexOfForceZodiacSign = CursorUtil.getColumnIndexOrThrow(_cursor, "force_zodiac_sign");
      final int _cursorIndexOfZodiacName = CursorUtil.getColumnIndexOrThrow(_cursor, "COLUMN_ZODIAC_NAME");
      final int _cursorIndexOfBirthdayString = CursorUtil.getColumnIndexOrThrow(_cursor, "COLUMN_BDSEX");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "COLUMN_SEX");
      final List<UserEntity> _result = new ArrayList<UserEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpNameLower;
        if (_cursor.isNull(_cursorIndexOfNameLower)) {
          _tmpNameLower = null;
        } else {
          _tmpNameLower = _cursor.getString(_cursorIndexOfNameLower);
        }
        final String _tmpImageHref;
        if (_cursor.isNull(_cursorIndexOfImageHref)) {
          _tmpImageHref = null;
        } else {
          _tmpImageHref = _cursor.getString(_cursorIndexOfImageHref);
        }
        final String _tmpBirthday;
        if (_cursor.isNull(_cursorIndexOfBirthday)) {
          _tmpBirthday = null;
        } else {
          _tmpBirthday = _cursor.getString(_cursorIndexOfBirthday);
        }
        final byte[] _tmpBitmap;
        if (_cursor.isNull(_cursorIndexOfBitmap)) {
          _tmpBitmap = null;
        } else {
          _tmpBitmap = _cursor.getBlob(_cursorIndexOfBitmap);
        }
        final Integer _tmpBirthdayDay;
        if (_cursor.isNull(_cursorIndexOfBirthdayDay)) {
          _tmpBirthdayDay = null;
        } else {
          _tmpBirthdayDay = _cursor.getInt(_cursorIndexOfBirthdayDay);
        }
        final Integer _tmpBirthdayMonth;
        if (_cursor.isNull(_cursorIndexOfBirthdayMonth)) {
          _tmpBirthdayMonth = null;
        } else {
          _tmpBirthdayMonth = _cursor.getInt(_cursorIndexOfBirthdayMonth);
        }
        final Integer _tmpBirthdayYear;
        if (_cursor.isNull(_cursorIndexOfBirthdayYear)) {
          _tmpBirthdayYear = null;
        } else {
          _tmpBirthdayYear = _cursor.getInt(_cursorIndexOfBirthdayYear);
        }
        final String _tmpAuthType;
        if (_cursor.isNull(_cursorIndexOfAuthType)) {
          _tmpAuthType = null;
        } else {
          _tmpAuthType = _cursor.getString(_cursorIndexOfAuthType);
        }
        final Boolean _tmpIsAccount;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsAccount)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsAccount);
        }
        _tmpIsAccount = _tmp == null ? null : _tmp != 0;
        final String _tmpAccountRef;
        if (_cursor.isNull(_cursorIndexOfAccountRef)) {
          _tmpAccountRef = null;
        } else {
          _tmpAccountRef = _cursor.getString(_cursorIndexOfAccountRef);
        }
        final String _tmpAccountRefType;
        if (_cursor.isNull(_cursorIndexOfAccountRefType)) {
          _tmpAccountRefType = null;
        } else {
          _tmpAccountRefType = _cursor.getString(_cursorIndexOfAccountRefType);
        }
        final Integer _tmpForceZodiacSign;
        if (_cursor.isNull(_cursorIndexOfForceZodiacSign)) {
          _tmpForceZodiacSign = null;
        } else {
          _tmpForceZodiacSign = _cursor.getInt(_cursorIndexOfForceZodiacSign);
        }
        final String _tmpZodiacName;
        if (_cursor.isNull(_cursorIndexOfZodiacName)) {
          _tmpZodiacName = null;
        } else {
          _tmpZodiacName = _cursor.getString(_cursorIndexOfZodiacName);
        }
        final String _tmpBirthdayString;
        if (_cursor.isNull(_cursorIndexOfBirthdayString)) {
          _tmpBirthdayString = null;
        } else {
          _tmpBirthdayString = _cursor.getString(_cursorIndexOfBirthdayString);
        }
        final Integer _tmpGender;
        if (_cursor.isNull(_cursorIndexOfGender)) {
          _tmpGender = null;
        } else {
          _tmpGender = _cursor.getInt(_cursorIndexOfGender);
        }
        _result.add(new UserEntity(_tmpUserId,_tmpName,_tmpNameLower,_tmpImageHref,_tmpBirthday,_tmpBitmap,_tmpBirthdayDay,_tmpBirthdayMonth,_tmpBirthdayYear,_tmpAuthType,_tmpIsAccount,_tmpAccountRef,_tmpAccountRefType,_tmpForceZodiacSign,_tmpZodiacName,_tmpBirthdayString,_tmpGender));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Lists every account row (is_account = 1) regardless of user_id. Friend rows and rows with
   * is_account NULL are excluded.
   */
  @Override
  public List<UserEntity> getUsers() {
    final String _sql = "SELECT * FROM friends WHERE is_account = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfNameLower = CursorUtil.getColumnIndexOrThrow(_cursor, "name_lower");
      final int _cursorIndexOfImageHref = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final int _cursorIndexOfBirthday = CursorUtil.getColumnIndexOrThrow(_cursor, "bdate");
      final int _cursorIndexOfBitmap = CursorUtil.getColumnIndexOrThrow(_cursor, "bitmap");
      final int _cursorIndexOfBirthdayDay = CursorUtil.getColumnIndexOrThrow(_cursor, "bdate_day");
      final int _cursorIndexOfBirthdayMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "bdate_month");
      final int _cursorIndexOfBirthdayYear = CursorUtil.getColumnIndexOrThrow(_cursor, "bdate_year");
      final int _cursorIndexOfAuthType = CursorUtil.getColumnIndexOrThrow(_cursor, "auth_type");
      final int _cursorIndexOfIsAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "is_account");
      final int _cursorIndexOfAccountRef = CursorUtil.getColumnIndexOrThrow(_cursor, "account_ref");
      final int _cursorIndexOfAccountRefType = CursorUtil.getColumnIndexOrThrow(_cursor, "account_ref_type");
      final int _cursorIndexOfForceZodiacSign = CursorUtil.getColumnIndexOrThrow(_cursor, "force_zodiac_sign");
      final int _cursorIndexOfZodiacName = CursorUtil.getColumnIndexOrThrow(_cursor, "COLUMN_ZODIAC_NAME");
      final int _cursorIndexOfBirthdayString = CursorUtil.getColumnIndexOrThrow(_cursor, "COLUMN_BDSEX");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "COLUMN_SEX");
      // Holds one UserEntity per account row; callers that expect a single account must choose
      // among the entries themselves.
      final List<UserEntity> _result = new ArrayList<UserEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpNameLower;
        if (_cursor.isNull(_cursorIndexOfNameLower)) {
          _tmpNameLower = null;
        } else {
          _tmpNameLower = _cursor.getString(_cursorIndexOfNameLower);
        }
        final String _tmpImageHref;
        if (_cursor.isNull(_cursorIndexOfImageHref)) {
          _tmpImageHref = null;
        } else {
          _tmpImageHref = _cursor.getString(_cursorIndexOfImageHref);
        }
        final String _tmpBirthday;
        if (_cursor.isNull(_cursorIndexOfBirthday)) {
          _tmpBirthday = null;
        } else {
          _tmpBirthday = _cursor.getString(_cursorIndexOfBirthday);
        }
        final byte[] _tmpBitmap;
        if (_cursor.isNull(_cursorIndexOfBitmap)) {
          _tmpBitmap = null;
        } else {
          _tmpBitmap = _cursor.getBlob(_cursorIndexOfBitmap);
        }
        final Integer _tmpBirthdayDay;
        if (_cursor.isNull(_cursorIndexOfBirthdayDay)) {
          _tmpBirthdayDay = null;
        } else {
          _tmpBirthdayDay = _cursor.getInt(_cursorIndexOfBirthdayDay);
        }
        final Integer _tmpBirthdayMonth;
        if (_cursor.isNull(_cursorIndexOfBirthdayMonth)) {
          _tmpBirthdayMonth = null;
        } else {
          _tmpBirthdayMonth = _cursor.getInt(_cursorIndexOfBirthdayMonth);
        }
        final Integer _tmpBirthdayYear;
        if (_cursor.isNull(_cursorIndexOfBirthdayYear)) {
          _tmpBirthdayYear = null;
        } else {
          _tmpBirthdayYear = _cursor.getInt(_cursorIndexOfBirthdayYear);
        }
        final String _tmpAuthType;
        if (_cursor.isNull(_cursorIndexOfAuthType)) {
          _tmpAuthType = null;
        } else {
          _tmpAuthType = _cursor.getString(_cursorIndexOfAuthType);
        }
        final Boolean _tmpIsAccount;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsAccount)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsAccount);
        }
        _tmpIsAccount = _tmp == null ? null : _tmp != 0;
        final String _tmpAccountRef;
        if (_cursor.isNull(_cursorIndexOfAccountRef)) {
          _tmpAccountRef = null;
        } else {
          _tmpAccountRef = _cursor.getString(_cursorIndexOfAccountRef);
        }
        final String _tmpAccountRefType;
        if (_cursor.isNull(_cursorIndexOfAccountRefType)) {
          _tmpAccountRefType = null;
        } else {
          _tmpAccountRefType = _cursor.getString(_cursorIndexOfAccountRefType);
        }
        final Integer _tmpForceZodiacSign;
        if (_cursor.isNull(_cursorIndexOfForceZodiacSign)) {
          _tmpForceZodiacSign = null;
        } else {
          _tmpForceZodiacSign = _cursor.getInt(_cursorIndexOfForceZodiacSign);
        }
        final String _tmpZodiacName;
        if (_cursor.isNull(_cursorIndexOfZodiacName)) {
          _tmpZodiacName = null;
        } else {
          _tmpZodiacName = _cursor.getString(_cursorIndexOfZodiacName);
        }
        final String _tmpBirthdayString;
        if (_cursor.isNull(_cursorIndexOfBirthdayString)) {
          _tmpBirthdayString = null;
        } else {
          _tmpBirthdayString = _cursor.getString(_cursorIndexOfBirthdayString);
        }
        final Integer _tmpGender;
        if (_cursor.isNull(_cursorIndexOfGender)) {
          _tmpGender = null;
        } else {
          _tmpGender = _cursor.getInt(_cursorIndexOfGender);
        }
        _result.add(new UserEntity(_tmpUserId,_tmpName,_tmpNameLower,_tmpImageHref,_tmpBirthday,_tmpBitmap,_tmpBirthdayDay,_tmpBirthdayMonth,_tmpBirthdayYear,_tmpAuthType,_tmpIsAccount,_tmpAccountRef,_tmpAccountRefType,_tmpForceZodiacSign,_tmpZodiacName,_tmpBirthdayString,_tmpGender));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Upserts the whole list in one transaction, so a failure on any entity leaves none of the list
   * written. Rows are replaced, not merged: an incoming entity with a null bitmap, for example,
   * clears a bitmap stored earlier.
   */
  @Override
  public void insertFriends(final List<UserEntity> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insert(Iterable) reuses one compiled statement, binding and executing it per entity. If
      // two entities in the same list clash on a uniqueness constraint, the later one replaces the
      // earlier.
      __insertionAdapterOfUserEntity.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Writes one entity through the same adapter as insertFriends. Whether the row counts as an
   * account depends only on its isAccount value, not on which method wrote it.
   */
  @Override
  public void insertUser(final UserEntity user) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Single-entity insert; like the list form, it replaces a clashing row entirely.
      __insertionAdapterOfUserEntity.insert(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Runs the superclass putFriends inside one transaction and passes authType and friends through
   * unchanged. Nested transactions opened by the methods of this class that it calls join this
   * one.
   */
  @Override
  public void putFriends(final String authType, final List<UserEntity> friends) {
    __db.beginTransaction();
    try {
      super.putFriends(authType, friends);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Upserts all tokens in one transaction. An empty list commits without writing, and a failure on
   * any token leaves none of them stored.
   */
  @Override
  public void putTokens(final List<TokenEntity> tokens) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One compiled INSERT OR REPLACE is executed per token, in list order.
      __insertionAdapterOfTokenEntity.insert(tokens);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns friend rows whose `COLUMN_ZODIAC_NAME` equals zodiac exactly and whose name_lower
   * matches name as a LIKE pattern. The pattern is used as given, so the caller supplies
   * wildcards: "ab%" matches "abc", but "ab" alone matches only a name_lower equal to "ab". A null
   * zodiac or name matches nothing.
   */
  @Override
  public List<UserEntity> getFriends(final String zodiac, final String name) {
    // SQLite's LIKE ignores ASCII letter case by default, and % and _ in the bound value act as
    // wildcards. A search term containing _ therefore matches any single character at that place.
    final String _sql = "SELECT * FROM friends WHERE is_account != 1 AND COLUMN_ZODIAC_NAME = ? AND name_lower LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (zodiac == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, zodiac);
    }
    // Second placeholder; bind order follows the order of ? in the SQL, zodiac first, then name.
    _argIndex = 2;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfNameLower = CursorUtil.getColumnIndexOrThrow(_cursor, "name_lower");
      final int _cursorIndexOfImageHref = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final int _cursorIndexOfBirthday = CursorUtil.getColumnIndexOrThrow(_cursor, "bdate");
      final int _cursorIndexOfBitmap = CursorUtil.getColumnIndexOrThrow(_cursor, "bitmap");
      final int _cursorIndexOfBirthdayDay = CursorUtil.getColumnIndexOrThrow(_cursor, "bdate_day");
      final int _cursorIndexOfBirthdayMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "bdate_month");
      final int _cursorIndexOfBirthdayYear = CursorUtil.getColumnIndexOrThrow(_cursor, "bdate_year");
      final int _cursorIndexOfAuthType = CursorUtil.getColumnIndexOrThrow(_cursor, "auth_type");
      final int _cursorIndexOfIsAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "is_account");
      final int _cursorIndexOfAccountRef = CursorUtil.getColumnIndexOrThrow(_cursor, "account_ref");
      final int _cursorIndexOfAccountRefType = CursorUtil.getColumnIndexOrThrow(_cursor, "account_ref_type");
      final int _cursorIndexOfForceZodiacSign = CursorUtil.getColumnIndexOrThrow(_cursor, "force_zodiac_sign");
      final int _cursorIndexOfZodiacName = CursorUtil.getColumnIndexOrThrow(_cursor, "COLUMN_ZODIAC_NAME");
      final int _cursorIndexOfBirthdayString = CursorUtil.getColumnIndexOrThrow(_cursor, "COLUMN_BDSEX");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "COLUMN_SEX");
      final List<UserEntity> _result = new ArrayList<UserEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpNameLower;
        if (_cursor.isNull(_cursorIndexOfNameLower)) {
          _tmpNameLower = null;
        } else {
          _tmpNameLower = _cursor.getString(_cursorIndexOfNameLower);
        }
        final String _tmpImageHref;
        if (_cursor.isNull(_cursorIndexOfImageHref)) {
          _tmpImageHref = null;
        } else {
          _tmpImageHref = _cursor.getString(_cursorIndexOfImageHref);
        }
        final String _tmpBirthday;
        if (_cursor.isNull(_cursorIndexOfBirthday)) {
          _tmpBirthday = null;
        } else {
          _tmpBirthday = _cursor.getString(_cursorIndexOfBirthday);
        }
        final byte[] _tmpBitmap;
        if (_cursor.isNull(_cursorIndexOfBitmap)) {
          _tmpBitmap = null;
        } else {
          _tmpBitmap = _cursor.getBlob(_cursorIndexOfBitmap);
        }
        final Integer _tmpBirthdayDay;
        if (_cursor.isNull(_cursorIndexOfBirthdayDay)) {
          _tmpBirthdayDay = null;
        } else {
          _tmpBirthdayDay = _cursor.getInt(_cursorIndexOfBirthdayDay);
        }
        final Integer _tmpBirthdayMonth;
        if (_cursor.isNull(_cursorIndexOfBirthdayMonth)) {
          _tmpBirthdayMonth = null;
        } else {
          _tmpBirthdayMonth = _cursor.getInt(_cursorIndexOfBirthdayMonth);
        }
        final Integer _tmpBirthdayYear;
        if (_cursor.isNull(_cursorIndexOfBirthdayYear)) {
          _tmpBirthdayYear = null;
        } else {
          _tmpBirthdayYear = _cursor.getInt(_cursorIndexOfBirthdayYear);
        }
        final String _tmpAuthType;
        if (_cursor.isNull(_cursorIndexOfAuthType)) {
          _tmpAuthType = null;
        } else {
          _tmpAuthType = _cursor.getString(_cursorIndexOfAuthType);
        }
        final Boolean _tmpIsAccount;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsAccount)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsAccount);
        }
        _tmpIsAccount = _tmp == null ? null : _tmp != 0;
        final String _tmpAccountRef;
        if (_cursor.isNull(_cursorIndexOfAccountRef)) {
          _tmpAccountRef = null;
        } else {
          _tmpAccountRef = _cursor.getString(_cursorIndexOfAccountRef);
        }
        final String _tmpAccountRefType;
        if (_cursor.isNull(_cursorIndexOfAccountRefType)) {
          _tmpAccountRefType = null;
        } else {
          _tmpAccountRefType = _cursor.getString(_cursorIndexOfAccountRefType);
        }
        final Integer _tmpForceZodiacSign;
        if (_cursor.isNull(_cursorIndexOfForceZodiacSign)) {
          _tmpForceZodiacSign = null;
        } else {
          _tmpForceZodiacSign = _cursor.getInt(_cursorIndexOfForceZodiacSign);
        }
        final String _tmpZodiacName;
        if (_cursor.isNull(_cursorIndexOfZodiacName)) {
          _tmpZodiacName = null;
        } else {
          _tmpZodiacName = _cursor.getString(_cursorIndexOfZodiacName);
        }
        final String _tmpBirthdayString;
        if (_cursor.isNull(_cursorIndexOfBirthdayString)) {
          _tmpBirthdayString = null;
        } else {
          _tmpBirthdayString = _cursor.getString(_cursorIndexOfBirthdayString);
        }
        final Integer _tmpGender;
        if (_cursor.isNull(_cursorIndexOfGender)) {
          _tmpGender = null;
        } else {
          _tmpGender = _cursor.getInt(_cursorIndexOfGender);
        }
        // Rows come back in whatever order SQLite scans them, since the query has no ORDER BY.
        _result.add(new UserEntity(_tmpUserId,_tmpName,_tmpNameLower,_tmpImageHref,_tmpBirthday,_tmpBitmap,_tmpBirthdayDay,_tmpBirthdayMonth,_tmpBirthdayYear,_tmpAuthType,_tmpIsAccount,_tmpAccountRef,_tmpAccountRefType,_tmpForceZodiacSign,_tmpZodiacName,_tmpBirthdayString,_tmpGender));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same LIKE search as the two-argument form, without the zodiac condition. For example, filter
   * "%ar%" returns every friend whose name_lower contains "ar". Filter "%" returns every friend
   * row with a non-null name_lower, because LIKE on NULL is not true.
   */
  @Override
  public List<UserEntity> getFriends(final String filter) {
    final String _sql = "SELECT * FROM friends WHERE is_account != 1 AND name_lower LIKE ?";
    // One argument, the LIKE pattern, bound at index 1.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (filter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filter);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfNameLower = CursorUtil.getColumnIndexOrThrow(_cursor, "name_lower");
      final int _cursorIndexOfImageHref = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final int _cursorIndexOfBirthday = CursorUtil.getColumnIndexOrThrow(_cursor, "bdate");
      final int _cursorIndexOfBitmap = CursorUtil.getColumnIndexOrThrow(_cursor, "bitmap");
      final int _cursorIndexOfBirthdayDay = CursorUtil.getColumnIndexOrThrow(_cursor, "bdate_day");
      final int _cursorIndexOfBirthdayMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "bdate_month");
      final int _cursorIndexOfBirthdayYear = CursorUtil.getColumnIndexOrThrow(_cursor, "bdate_year");
      final int _cursorIndexOfAuthType = CursorUtil.getColumnIndexOrThrow(_cursor, "auth_type");
      final int _cursorIndexOfIsAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "is_account");
      final int _cursorIndexOfAccountRef = CursorUtil.getColumnIndexOrThrow(_cursor, "account_ref");
      final int _cursorIndexOfAccountRefType = CursorUtil.getColumnIndexOrThrow(_cursor, "account_ref_type");
      final int _cursorIndexOfForceZodiacSign = CursorUtil.getColumnIndexOrThrow(_cursor, "force_zodiac_sign");
      final int _cursorIndexOfZodiacName = CursorUtil.getColumnIndexOrThrow(_cursor, "COLUMN_ZODIAC_NAME");
      final int _cursorIndexOfBirthdayString = CursorUtil.getColumnIndexOrThrow(_cursor, "COLUMN_BDSEX");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "COLUMN_SEX");
      final List<UserEntity> _result = new ArrayList<UserEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpNameLower;
        if (_cursor.isNull(_cursorIndexOfNameLower)) {
          _tmpNameLower = null;
        } else {
          _tmpNameLower = _cursor.getString(_cursorIndexOfNameLower);
        }
        final String _tmpImageHref;
        if (_cursor.isNull(_cursorIndexOfImageHref)) {
          _tmpImageHref = null;
        } else {
          _tmpImageHref = _cursor.getString(_cursorIndexOfImageHref);
        }
        final String _tmpBirthday;
        if (_cursor.isNull(_cursorIndexOfBirthday)) {
          _tmpBirthday = null;
        } else {
          _tmpBirthday = _cursor.getString(_cursorIndexOfBirthday);
        }
        final byte[] _tmpBitmap;
        if (_cursor.isNull(_cursorIndexOfBitmap)) {
          _tmpBitmap = null;
        } else {
          _tmpBitmap = _cursor.getBlob(_cursorIndexOfBitmap);
        }
        final Integer _tmpBirthdayDay;
        if (_cursor.isNull(_cursorIndexOfBirthdayDay)) {
          _tmpBirthdayDay = null;
        } else {
          _tmpBirthdayDay = _cursor.getInt(_cursorIndexOfBirthdayDay);
        }
        final Integer _tmpBirthdayMonth;
        if (_cursor.isNull(_cursorIndexOfBirthdayMonth)) {
          _tmpBirthdayMonth = null;
        } else {
          _tmpBirthdayMonth = _cursor.getInt(_cursorIndexOfBirthdayMonth);
        }
        final Integer _tmpBirthdayYear;
        if (_cursor.isNull(_cursorIndexOfBirthdayYear)) {
          _tmpBirthdayYear = null;
        } else {
          _tmpBirthdayYear = _cursor.getInt(_cursorIndexOfBirthdayYear);
        }
        final String _tmpAuthType;
        if (_cursor.isNull(_cursorIndexOfAuthType)) {
          _tmpAuthType = null;
        } else {
          _tmpAuthType = _cursor.getString(_cursorIndexOfAuthType);
        }
        final Boolean _tmpIsAccount;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsAccount)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsAccount);
        }
        _tmpIsAccount = _tmp == null ? null : _tmp != 0;
        final String _tmpAccountRef;
        if (_cursor.isNull(_cursorIndexOfAccountRef)) {
          _tmpAccountRef = null;
        } else {
          _tmpAccountRef = _cursor.getString(_cursorIndexOfAccountRef);
        }
        final String _tmpAccountRefType;
        if (_cursor.isNull(_cursorIndexOfAccountRefType)) {
          _tmpAccountRefType = null;
        } else {
          _tmpAccountRefType = _cursor.getString(_cursorIndexOfAccountRefType);
        }
        final Integer _tmpForceZodiacSign;
        if (_cursor.isNull(_cursorIndexOfForceZodiacSign)) {
          _tmpForceZodiacSign = null;
        } else {
          _tmpForceZodiacSign = _cursor.getInt(_cursorIndexOfForceZodiacSign);
        }
        final String _tmpZodiacName;
        if (_cursor.isNull(_cursorIndexOfZodiacName)) {
          _tmpZodiacName = null;
        } else {
          _tmpZodiacName = _cursor.getString(_cursorIndexOfZodiacName);
        }
        final String _tmpBirthdayString;
        if (_cursor.isNull(_cursorIndexOfBirthdayString)) {
          _tmpBirthdayString = null;
        } else {
          _tmpBirthdayString = _cursor.getString(_cursorIndexOfBirthdayString);
        }
        final Integer _tmpGender;
        if (_cursor.isNull(_cursorIndexOfGender)) {
          _tmpGender = null;
        } else {
          _tmpGender = _cursor.getInt(_cursorIndexOfGender);
        }
        _result.add(new UserEntity(_tmpUserId,_tmpName,_tmpNameLower,_tmpImageHref,_tmpBirthday,_tmpBitmap,_tmpBirthdayDay,_tmpBirthdayMonth,_tmpBirthdayYear,_tmpAuthType,_tmpIsAccount,_tmpAccountRef,_tmpAccountRefType,_tmpForceZodiacSign,_tmpZodiacName,_tmpBirthdayString,_tmpGender));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Empty because every field binds directly as TEXT, INTEGER or BLOB, with the boolean encoded
   * inline, so no type converter is needed for this DAO.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
