/*
 * Room's concrete database. createOpenHelper wires a RoomOpenHelper delegate that creates, drops
 * and validates the three tables at schema version 6 and writes the identity hash into
 * room_master_table. The invalidation tracker watches the same three tables. The DAO getters
 * create each DAO lazily under double-checked locking, and clearAllTables empties all tables in
 * one transaction. No auto-migrations, auto-migration specs or shadow tables are declared.
 */
package com.sydalix.qoocam.ui.album.manager.favorite;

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

import com.sydalix.qoocam.ui.album.manager.media.localMedia.KdLocalMediaDao;
import com.sydalix.qoocam.ui.album.manager.media.localMedia.KdLocalMediaDao_Impl;
import com.sydalix.qoocam.ui.view.home.search.TutorialSearchHistoryDao;
import com.sydalix.qoocam.ui.view.home.search.TutorialSearchHistoryDao_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room implementation of AppDatabase (version 6): creates and checks the kd_local_media,
 * kd_favorite_media and tutorial_search_history tables and hands out one instance of each DAO.
 * The tables match what AppDatabase's migrations build from older versions.
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Volatile, so the unsynchronised first read in the getter sees a fully built DAO even when
   * another thread created it.
   */
  private volatile KdLocalMediaDao _kdLocalMediaDao;

  private volatile KdFavoriteMediaDao _kdFavoriteMediaDao;

  private volatile TutorialSearchHistoryDao _tutorialSearchHistoryDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // Version 6 is compared with the version stored in the file, and a lower stored version
    // triggers migration. On open, the two hash arguments are checked against room_master_table,
    // and a mismatch makes Room refuse to open the database.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(6) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // AUTOINCREMENT on id keeps SQLite from reusing the ids of deleted rows; equipment,
        // sampleId, fov and lensMode are the only nullable columns.
        db.execSQL("CREATE TABLE IF NOT EXISTS `kd_local_media` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `cameraSn` TEXT NOT NULL, `mediaName` TEXT NOT NULL, `fileUrl` TEXT NOT NULL, `createTime` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `fileUrls` TEXT NOT NULL, `mode` TEXT NOT NULL, `hasProxy` INTEGER NOT NULL, `stitched` INTEGER NOT NULL, `equipment` TEXT, `sampleId` TEXT, `fov` INTEGER, `lensMode` INTEGER)");
        // Only parentFileName may be null; id autoincrements as in kd_local_media.
        db.execSQL("CREATE TABLE IF NOT EXISTS `kd_favorite_media` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `cameraSn` TEXT NOT NULL, `mediaName` TEXT NOT NULL, `parentFileName` TEXT, `mediaDownloadPath` TEXT NOT NULL)");
        // tutorialId is the primary key, so the table holds at most one row per tutorial.
        db.execSQL("CREATE TABLE IF NOT EXISTS `tutorial_search_history` (`tutorialId` TEXT NOT NULL, `mineType` TEXT NOT NULL, `name` TEXT NOT NULL, `videoUrl` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`tutorialId`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the identity hash as a single fixed row; INSERT OR REPLACE overwrites it instead
        // of adding rows.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '55adcb5e9439b7c0cdafd23fe5c0c131')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Runs on a destructive migration. The builder's callbacks are told only after all three
        // tables are gone, and Room then calls createAllTables to build them again.
        db.execSQL("DROP TABLE IF EXISTS `kd_local_media`");
        db.execSQL("DROP TABLE IF EXISTS `kd_favorite_media`");
        db.execSQL("DROP TABLE IF EXISTS `tutorial_search_history`");
        // mCallbacks is null when the builder added no callbacks, hence the check before each
        // loop.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        // Runs once, after the tables of a new database file have been created.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // mDatabase is set and the invalidation tracker prepared before the builder's onOpen
        // callbacks run, so those callbacks can already run queries that notify observers.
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
        // Removes Room's FTS sync triggers before migrations run.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      /**
       * Checked after every migration: each table must have exactly the columns created above.
       */
      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        // The capacity of 14 equals the column count. Each entry repeats a CREATE column with its
        // type, its NOT NULL flag and its primary key position: 1 for id and 0 for every other
        // column.
        final HashMap<String, TableInfo.Column> _columnsKdLocalMedia = new HashMap<String, TableInfo.Column>(14);
        _columnsKdLocalMedia.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsKdLocalMedia.put("cameraSn", new TableInfo.Column("cameraSn", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsKdLocalMedia.put("mediaName", new TableInfo.Column("mediaName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsKdLocalMedia.put("fileUrl", new TableInfo.Column("fileUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsKdLocalMedia.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsKdLocalMedia.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsKdLocalMedia.put("fileUrls", new TableInfo.Column("fileUrls", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsKdLocalMedia.put("mode", new TableInfo.Column("mode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsKdLocalMedia.put("hasProxy", new TableInfo.Column("hasProxy", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsKdLocalMedia.put("stitched", new TableInfo.Column("stitched", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsKdLocalMedia.put("equipment", new TableInfo.Column("equipment", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsKdLocalMedia.put("sampleId", new TableInfo.Column("sampleId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsKdLocalMedia.put("fov", new TableInfo.Column("fov", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsKdLocalMedia.put("lensMode", new TableInfo.Column("lensMode", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysKdLocalMedia = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesKdLocalMedia = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoKdLocalMedia = new TableInfo("kd_local_media", _columnsKdLocalMedia, _foreignKeysKdLocalMedia, _indicesKdLocalMedia);
        final TableInfo _existingKdLocalMedia = TableInfo.read(db, "kd_local_media");
        // TableInfo.equals compares columns, foreign keys and indices. The first table that
        // differs ends the check, and the message puts the expected schema next to the one found.
        if (!_infoKdLocalMedia.equals(_existingKdLocalMedia)) {
          return new RoomOpenHelper.ValidationResult(false, "kd_local_media(com.sydalix.qoocam.ui.album.manager.media.localMedia.KdLocalMedia).\n"
                  + " Expected:\n" + _infoKdLocalMedia + "\n"
                  + " Found:\n" + _existingKdLocalMedia);
        }
        // Five columns with no foreign keys or indices, the same as the CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsKdFavoriteMedia = new HashMap<String, TableInfo.Column>(5);
        _columnsKdFavoriteMedia.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsKdFavoriteMedia.put("cameraSn", new TableInfo.Column("cameraSn", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsKdFavoriteMedia.put("mediaName", new TableInfo.Column("mediaName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsKdFavoriteMedia.put("parentFileName", new TableInfo.Column("parentFileName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsKdFavoriteMedia.put("mediaDownloadPath", new TableInfo.Column("mediaDownloadPath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysKdFavoriteMedia = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesKdFavoriteMedia = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoKdFavoriteMedia = new TableInfo("kd_favorite_media", _columnsKdFavoriteMedia, _foreignKeysKdFavoriteMedia, _indicesKdFavoriteMedia);
        final TableInfo _existingKdFavoriteMedia = TableInfo.read(db, "kd_favorite_media");
        if (!_infoKdFavoriteMedia.equals(_existingKdFavoriteMedia)) {
          return new RoomOpenHelper.ValidationResult(false, "kd_favorite_media(com.sydalix.qoocam.ui.album.manager.favorite.KdFavoriteMedia).\n"
                  + " Expected:\n" + _infoKdFavoriteMedia + "\n"
                  + " Found:\n" + _existingKdFavoriteMedia);
        }
        // tutorialId is primary key position 1; the other four columns are NOT NULL and have no
        // defaults.
        final HashMap<String, TableInfo.Column> _columnsTutorialSearchHistory = new HashMap<String, TableInfo.Column>(5);
        _columnsTutorialSearchHistory.put("tutorialId", new TableInfo.Column("tutorialId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTutorialSearchHistory.put("mineType", new TableInfo.Column("mineType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTutorialSearchHistory.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTutorialSearchHistory.put("videoUrl", new TableInfo.Column("videoUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTutorialSearchHistory.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTutorialSearchHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTutorialSearchHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTutorialSearchHistory = new TableInfo("tutorial_search_history", _columnsTutorialSearchHistory, _foreignKeysTutorialSearchHistory, _indicesTutorialSearchHistory);
        final TableInfo _existingTutorialSearchHistory = TableInfo.read(db, "tutorial_search_history");
        if (!_infoTutorialSearchHistory.equals(_existingTutorialSearchHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "tutorial_search_history(com.sydalix.qoocam.ui.view.home.search.TutorialSearchHistory).\n"
                  + " Expected:\n" + _infoTutorialSearchHistory + "\n"
                  + " Found:\n" + _existingTutorialSearchHistory);
        }
        // Reached only when all three tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "55adcb5e9439b7c0cdafd23fe5c0c131", "55adcb5e9439b7c0cdafd23fe5c0c131");
    // A null config.name gives an in-memory database; the factory supplied by the builder chooses
    // the SQLite implementation.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Listing all three tables lets observers of any of them hear about writes; there are no
    // shadow tables or views to map.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "kd_local_media", "kd_favorite_media", "tutorial_search_history");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The three deletes commit together or not at all.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `kd_local_media`");
      _db.execSQL("DELETE FROM `kd_favorite_media`");
      _db.execSQL("DELETE FROM `tutorial_search_history`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction rolls back unless setTransactionSuccessful has run.
      super.endTransaction();
      // The WAL checkpoint followed by VACUUM returns freed pages to the file system. VACUUM runs
      // only outside a transaction, because SQLite refuses it inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Room checks that the builder supplies every converter class listed for each DAO.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(KdLocalMediaDao.class, KdLocalMediaDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(KdFavoriteMediaDao.class, KdFavoriteMediaDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TutorialSearchHistoryDao.class, TutorialSearchHistoryDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Empty, so the builder does not need to supply any auto-migration spec.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No auto-migrations exist, so every schema change needs a migration added to the builder.
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public KdLocalMediaDao kdLocalMediaDao() {
    // Fast path with no lock once the DAO exists; the second null check inside the lock stops two
    // threads from each building one.
    if (_kdLocalMediaDao != null) {
      return _kdLocalMediaDao;
    } else {
      synchronized(this) {
        if(_kdLocalMediaDao == null) {
          _kdLocalMediaDao = new KdLocalMediaDao_Impl(this);
        }
        return _kdLocalMediaDao;
      }
    }
  }

  @Override
  public KdFavoriteMediaDao kdFavoriteMediaDao() {
    // The same double-checked pattern, giving one KdFavoriteMediaDao_Impl per database instance.
    if (_kdFavoriteMediaDao != null) {
      return _kdFavoriteMediaDao;
    } else {
      synchronized(this) {
        if(_kdFavoriteMediaDao == null) {
          _kdFavoriteMediaDao = new KdFavoriteMediaDao_Impl(this);
        }
        return _kdFavoriteMediaDao;
      }
    }
  }

  @Override
  public TutorialSearchHistoryDao tutorialSearchHistoryDao() {
    // The same pattern again, for the search history DAO.
    if (_tutorialSearchHistoryDao != null) {
      return _tutorialSearchHistoryDao;
    } else {
      synchronized(this) {
        if(_tutorialSearchHistoryDao == null) {
          _tutorialSearchHistoryDao = new TutorialSearchHistoryDao_Impl(this);
        }
        return _tutorialSearchHistoryDao;
      }
    }
  }
}
