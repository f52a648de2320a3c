/*
 * Concrete Room database behind AppDatabase. createOpenHelper gives RoomOpenHelper a delegate that
 * creates, drops and validates four tables plus room_master_table at schema version 12. Room calls
 * that delegate when the file is opened, and onOpen then hands the database to the invalidation
 * tracker that createInvalidationTracker set up for the same four tables. The DAO accessors create
 * each implementation at most once and reuse it, and clearAllTables empties every table in one
 * transaction.
 */
package ru.pelraro.horo.android.data.storage.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Hand-written in the shape room-compiler generates (this build runs no annotation processor).
 * Room.databaseBuilder(..., AppDatabase.class, ...) finds it by name.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Written into room_master_table on creation and compared on each open. It must stay in step
  // with the schema the delegate builds, or Room refuses the file.
  private static final String IDENTITY_HASH = "b668cafd5a251552927aabaa69ecb9e3";

  // volatile so the double-checked locking in friendsDao publishes a fully built instance.
  private volatile FriendsDao _friendsDao;

  private volatile PredictionDao _predictionDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The 12 is the schema version Room compares with the file's version to choose between create,
    // migrate and plain open; it matches the version on AppDatabase.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(12) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `friends` (`user_id` TEXT NOT NULL, `name` TEXT, `name_lower` TEXT, `image` TEXT, `bdate` TEXT, `bitmap` BLOB, `bdate_day` INTEGER, `bdate_month` INTEGER, `bdate_year` INTEGER, `auth_type` TEXT, `is_account` INTEGER, `account_ref` TEXT, `account_ref_type` TEXT, `force_zodiac_sign` INTEGER, `COLUMN_ZODIAC_NAME` TEXT, `COLUMN_BDSEX` TEXT, `COLUMN_SEX` INTEGER, PRIMARY KEY(`user_id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `tokens` (`auth_type` TEXT, `user_id` TEXT NOT NULL, `access_token` TEXT, `refresh_token` TEXT, PRIMARY KEY(`user_id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `languages` (`name` TEXT, `code` TEXT NOT NULL, PRIMARY KEY(`code`))");
        // id is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns ids on insert and never
        // reuses a deleted one.
        db.execSQL("CREATE TABLE IF NOT EXISTS `predicitions` (`zodiac` INTEGER, `url` TEXT, `text` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT, `virtual_date` TEXT, `date` TEXT, `store_date` INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed row id 42 holds the identity hash, and OR REPLACE keeps a single row across
        // repeated runs.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Used when Room rebuilds the file destructively; the callbacks hear of it only after all
        // four tables are gone.
        db.execSQL("DROP TABLE IF EXISTS `friends`");
        db.execSQL("DROP TABLE IF EXISTS `tokens`");
        db.execSQL("DROP TABLE IF EXISTS `languages`");
        db.execSQL("DROP TABLE IF EXISTS `predicitions`");
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        // Callbacks are read from the shared mCallbacks list, which may be absent, hence the null
        // check.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // mDatabase is set before the invalidation tracker is initialised on the same connection
        // and before callbacks run queries through the database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        // Removes Room's FTS sync triggers before a migration runs; none of the four tables
        // created above is an FTS table.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      // Compares each table as the file has it with the expected columns, one table at a time. The
      // first mismatch returns false with both descriptions, which Room turns into an exception on
      // open.
      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        // Capacity 17 is the column count of friends. Only user_id is NOT NULL, and it is
        // primary-key position 1, matching the CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsFriends = new HashMap<String, TableInfo.Column>(17);
        _columnsFriends.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFriends.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFriends.put("name_lower", new TableInfo.Column("name_lower", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFriends.put("image", new TableInfo.Column("image", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFriends.put("bdate", new TableInfo.Column("bdate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFriends.put("bitmap", new TableInfo.Column("bitmap", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFriends.put("bdate_day", new TableInfo.Column("bdate_day", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFriends.put("bdate_month", new TableInfo.Column("bdate_month", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFriends.put("bdate_year", new TableInfo.Column("bdate_year", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFriends.put("auth_type", new TableInfo.Column("auth_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFriends.put("is_account", new TableInfo.Column("is_account", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFriends.put("account_ref", new TableInfo.Column("account_ref", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFriends.put("account_ref_type", new TableInfo.Column("account_ref_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFriends.put("force_zodiac_sign", new TableInfo.Column("force_zodiac_sign", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFriends.put("COLUMN_ZODIAC_NAME", new TableInfo.Column("COLUMN_ZODIAC_NAME", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFriends.put("COLUMN_BDSEX", new TableInfo.Column("COLUMN_BDSEX", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFriends.put("COLUMN_SEX", new TableInfo.Column("COLUMN_SEX", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The foreign-key and index sets are empty, so any index or foreign key on the file's
        // table makes the comparison fail.
        final TableInfo _infoFriends = new TableInfo("friends", _columnsFriends, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingFriends = TableInfo.read(db, "friends");
        if (!_infoFriends.equals(_existingFriends)) {
          return new RoomOpenHelper.ValidationResult(false, "friends(ru.pelraro.horo.android.data.storage.db.UserEntity).\n"
              + " Expected:\n" + _infoFriends + "\n"
              + " Found:\n" + _existingFriends);
        }
        // For tokens, user_id is the sole NOT NULL column and the primary key, as in the CREATE
        // statement.
        final HashMap<String, TableInfo.Column> _columnsTokens = new HashMap<String, TableInfo.Column>(4);
        _columnsTokens.put("auth_type", new TableInfo.Column("auth_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTokens.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTokens.put("access_token", new TableInfo.Column("access_token", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTokens.put("refresh_token", new TableInfo.Column("refresh_token", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoTokens = new TableInfo("tokens", _columnsTokens, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingTokens = TableInfo.read(db, "tokens");
        if (!_infoTokens.equals(_existingTokens)) {
          return new RoomOpenHelper.ValidationResult(false, "tokens(ru.pelraro.horo.android.data.storage.db.TokenEntity).\n"
              + " Expected:\n" + _infoTokens + "\n"
              + " Found:\n" + _existingTokens);
        }
        final HashMap<String, TableInfo.Column> _columnsLanguages = new HashMap<String, TableInfo.Column>(2);
        _columnsLanguages.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // code is the primary key of languages, so each code has one row.
        _columnsLanguages.put("code", new TableInfo.Column("code", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoLanguages = new TableInfo("languages", _columnsLanguages, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingLanguages = TableInfo.read(db, "languages");
        if (!_infoLanguages.equals(_existingLanguages)) {
          return new RoomOpenHelper.ValidationResult(false, "languages(ru.pelraro.horo.android.data.storage.db.LanguageEntity).\n"
              + " Expected:\n" + _infoLanguages + "\n"
              + " Found:\n" + _existingLanguages);
        }
        final HashMap<String, TableInfo.Column> _columnsPredicitions = new HashMap<String, TableInfo.Column>(7);
        _columnsPredicitions.put("zodiac", new TableInfo.Column("zodiac", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPredicitions.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPredicitions.put("text", new TableInfo.Column("text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // notNull false mirrors the CREATE statement, which declares id without NOT NULL; setting
        // it to true would fail validation on existing files.
        _columnsPredicitions.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPredicitions.put("virtual_date", new TableInfo.Column("virtual_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPredicitions.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPredicitions.put("store_date", new TableInfo.Column("store_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoPredicitions = new TableInfo("predicitions", _columnsPredicitions, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingPredicitions = TableInfo.read(db, "predicitions");
        if (!_infoPredicitions.equals(_existingPredicitions)) {
          return new RoomOpenHelper.ValidationResult(false, "predicitions(ru.pelraro.horo.android.data.storage.db.PredictionEntity).\n"
              + " Expected:\n" + _infoPredicitions + "\n"
              + " Found:\n" + _existingPredicitions);
        }
        // Reached only when all four tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    // The file name comes from the builder configuration, and the helper is made by whichever
    // factory the builder was given.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration
        .builder(config.context).name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so the tracker watches exactly the four table
    // names listed.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "friends", "tokens", "languages", "predicitions");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread, because the deletes and VACUUM block.
    super.assertNotMainThread();
    // Opens the file for writing if it is not open yet.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // All four deletes commit together, or none do if one of them throws.
      _db.execSQL("DELETE FROM `friends`");
      _db.execSQL("DELETE FROM `tokens`");
      _db.execSQL("DELETE FROM `languages`");
      _db.execSQL("DELETE FROM `predicitions`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after endTransaction so the checkpoint sees the committed deletes. VACUUM is skipped
      // while the connection is still inside an outer transaction, because SQLite rejects VACUUM
      // there.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // One entry per DAO, each listing the converter classes its implementation needs.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(FriendsDao.class, FriendsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PredictionDao.class, PredictionDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Empty because the schema has no auto-migrations, so neither specs nor migrations are
    // supplied.
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(@NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return new ArrayList<Migration>();
  }

  @Override
  public FriendsDao friendsDao() {
    // Fast path without locking once the DAO exists. The second null check inside the lock stops
    // two threads from each building one.
    if (_friendsDao != null) {
      return _friendsDao;
    } else {
      synchronized (this) {
        if (_friendsDao == null) {
          _friendsDao = new FriendsDao_Impl(this);
        }
        return _friendsDao;
      }
    }
  }

  @Override
  public PredictionDao predictionDao() {
    // Same double-checked creation as friendsDao, guarded by the same monitor.
    if (_predictionDao != null) {
      return _predictionDao;
    } else {
      synchronized (this) {
        if (_predictionDao == null) {
          _predictionDao = new PredictionDao_Impl(this);
        }
        return _predictionDao;
      }
    }
  }
}
