/*
 * Stores and reads horoscope predictions and the language list through Room's RoomDatabase, and
 * each write runs in its own transaction. Three statement adapters are built once in the
 * constructor. They turn entities into INSERT OR REPLACE and DELETE statements by binding each
 * field to a numbered '?' in column order. The two readers map cursor rows back into
 * PredictionEntity and LanguageEntity objects column by column. putPredictions wraps the parent
 * class's own logic in a transaction so that its steps commit or roll back together.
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
 * Room DAO for the languages and predicitions tables, hand-written in the shape of FriendsDao_Impl.
 * Like FriendsDao_Impl's deleteFriends, deletePredictions deletes its rows by primary key.
 */
@SuppressWarnings("unchecked")
public final class PredictionDao_Impl extends PredictionDao {
  /**
   * Shared by every adapter and query; each method opens and ends its transactions on it.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<PredictionEntity> __insertionAdapterOfPredictionEntity;

  private final EntityInsertionAdapter<LanguageEntity> __insertionAdapterOfLanguageEntity;

  private final EntityDeletionOrUpdateAdapter<PredictionEntity> __deletionAdapterOfPredictionEntity;

  public PredictionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Bind positions 1 to 7 follow the column list of the query, so adding a column means changing
    // both the query and every index after it. A null field binds NULL instead of failing, and a
    // row that clashes on a key or unique constraint is replaced rather than rejected.
    this.__insertionAdapterOfPredictionEntity = new EntityInsertionAdapter<PredictionEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `predicitions` (`zodiac`,`url`,`text`,`id`,`virtual_date`,`date`,`store_date`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PredictionEntity value) {
        if (value.getZodiacId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getZodiacId());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUrl());
        }
        if (value.getText() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getText());
        }
        if (value.getId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getId());
        }
        if (value.getVirtualDate() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getVirtualDate());
        }
        if (value.getDate() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDate());
        }
        if (value.getStoreDate() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getStoreDate());
        }
      }
    };
    this.__insertionAdapterOfLanguageEntity = new EntityInsertionAdapter<LanguageEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `languages` (`name`,`code`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LanguageEntity value) {
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }
        if (value.getCode() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCode());
        }
      }
    };
    // Only the id is bound. An entity whose id is null binds NULL, and `id = NULL` matches no row
    // in SQL, so such an entity deletes nothing.
    this.__deletionAdapterOfPredictionEntity = new EntityDeletionOrUpdateAdapter<PredictionEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `predicitions` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PredictionEntity value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
  }

  @Override
  public void insertPredictionTty(final List<PredictionEntity> users) {
    // Room's check rejects this blocking call while a coroutine (suspending) transaction is in
    // progress.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    // All rows go in one transaction. If any insert throws, setTransactionSuccessful is skipped
    // and endTransaction rolls back every row of the list, so a list is stored whole or not at
    // all.
    try {
      __insertionAdapterOfPredictionEntity.insert(users);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void replaceLanguages(final List<LanguageEntity> languages) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A list entry that clashes with a stored row on a key replaces it, and stored languages
      // missing from the list are kept, since nothing is deleted here.
      __insertionAdapterOfLanguageEntity.insert(languages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deletePredictions(final List<PredictionEntity> users) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the DELETE once per entity with its id bound; the count of deleted rows it returns is
      // dropped.
      __deletionAdapterOfPredictionEntity.handleMultiple(users);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void putPredictions(final int sign, final List<PredictionEntity> items) {
    __db.beginTransaction();
    try {
      // The parent's work runs inside this outer transaction, and transactions opened by the
      // methods above nest in it. Nothing commits until this one ends successful, so an exception
      // anywhere in the parent's logic rolls back the whole put.
      super.putPredictions(sign, items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<LanguageEntity> getLanguages() {
    final String _sql = "SELECT * from languages";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false keeps the cursor as returned instead of copying it into memory; null means no
    // cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indices are looked up by name once, before the loop; a missing column throws
      // IllegalArgumentException instead of reading a wrong column.
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      // Sized from the row count; an empty table gives an empty list, never null.
      final List<LanguageEntity> _result = new ArrayList<LanguageEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpCode;
        if (_cursor.isNull(_cursorIndexOfCode)) {
          _tmpCode = null;
        } else {
          _tmpCode = _cursor.getString(_cursorIndexOfCode);
        }
        _result.add(new LanguageEntity(_tmpName, _tmpCode));
      }
      return _result;
    } finally {
      // The cursor is closed and the statement is released back to Room's shared pool even when
      // mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<PredictionEntity> getPredictionTtyBySign(final int sign) {
    final String _sql = "SELECT * from predicitions where zodiac=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The sign fills the single '?'. For example, sign 3 returns every row whose zodiac column
    // equals 3, and rows with a NULL zodiac never match.
    _statement.bindLong(_argIndex, sign);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfZodiacId = CursorUtil.getColumnIndexOrThrow(_cursor, "zodiac");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfVirtualDate = CursorUtil.getColumnIndexOrThrow(_cursor, "virtual_date");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfStoreDate = CursorUtil.getColumnIndexOrThrow(_cursor, "store_date");
      final List<PredictionEntity> _result = new ArrayList<PredictionEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Integer _tmpZodiacId;
        // Each nullable column is checked with isNull first, because reading a NULL with getInt
        // can yield 0 and would turn a missing value into zero.
        if (_cursor.isNull(_cursorIndexOfZodiacId)) {
          _tmpZodiacId = null;
        } else {
          _tmpZodiacId = _cursor.getInt(_cursorIndexOfZodiacId);
        }
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        final String _tmpText;
        if (_cursor.isNull(_cursorIndexOfText)) {
          _tmpText = null;
        } else {
          _tmpText = _cursor.getString(_cursorIndexOfText);
        }
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpVirtualDate;
        if (_cursor.isNull(_cursorIndexOfVirtualDate)) {
          _tmpVirtualDate = null;
        } else {
          _tmpVirtualDate = _cursor.getString(_cursorIndexOfVirtualDate);
        }
        final String _tmpDate;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmpDate = null;
        } else {
          _tmpDate = _cursor.getString(_cursorIndexOfDate);
        }
        final Integer _tmpStoreDate;
        if (_cursor.isNull(_cursorIndexOfStoreDate)) {
          _tmpStoreDate = null;
        } else {
          _tmpStoreDate = _cursor.getInt(_cursorIndexOfStoreDate);
        }
        _result.add(new PredictionEntity(_tmpZodiacId, _tmpUrl, _tmpText, _tmpId, _tmpVirtualDate, _tmpDate, _tmpStoreDate));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    // Empty because every column maps straight to Integer or String, so no type converters are
    // needed.
    return Collections.emptyList();
  }
}
