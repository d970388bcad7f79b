/*
 * Implements the KdLocalMediaDao interface over a Room database, turning rows of the
 * kd_local_media table into KdLocalMedia objects and KdLocalMedia objects back into rows. The
 * constructor builds three reusable write helpers: an insert-or-replace adapter, a delete-by-id
 * adapter and a whole-table delete statement. The write methods run these helpers inside explicit
 * transactions. The suspending methods take a Kotlin Continuation and pass a Callable to
 * CoroutinesRoom.execute, which runs the work as part of the coroutine. The blocking methods first
 * assert they are not inside a suspending transaction and then run on the calling thread. Every
 * read builds a KdLocalMedia from the same fourteen columns in the same order, turning SQL NULL
 * into Java null and integer flags into booleans.
 */
package com.sydalix.qoocam.ui.album.manager.media.localMedia;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

public final class KdLocalMediaDao_Impl implements KdLocalMediaDao {
  /**
   * Database that every statement here is compiled against and every transaction is opened on. All
   * three helper objects share it.
   */
  private final RoomDatabase __db;

  /**
   * Binds all fourteen fields of a KdLocalMedia to an INSERT OR REPLACE. Only insertLocalMedia
   * uses it, and it runs once per array element.
   */
  private final EntityInsertionAdapter<KdLocalMedia> __insertionAdapterOfKdLocalMedia;

  /**
   * Deletes one row per entity, matched on id alone. Every other field of the passed objects is
   * ignored, so a stale copy with the right id still deletes the row.
   */
  private final EntityDeletionOrUpdateAdapter<KdLocalMedia> __deletionAdapterOfKdLocalMedia;

  /**
   * Pooled statement with no WHERE clause, so each execution empties the entire kd_local_media
   * table. It is acquired and released around each call in deleteAllFavoriteMedia.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllFavoriteMedia;

  /**
   * Only builds the helper objects and runs no SQL. The database passed in must stay open for as
   * long as this object is used.
   */
  public KdLocalMediaDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfKdLocalMedia = new EntityInsertionAdapter<KdLocalMedia>(__db) {
      @Override
      protected String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite picks a fresh rowid for that row. A
        // nonzero id is kept, and OR REPLACE overwrites any row that already has it. For example,
        // id 0 is inserted as a new row with a new id, while id 5 replaces row 5 in place.
        return "INSERT OR REPLACE INTO `kd_local_media` (`id`,`cameraSn`,`mediaName`,`fileUrl`,`createTime`,`duration`,`fileUrls`,`mode`,`hasProxy`,`stitched`,`equipment`,`sampleId`,`fov`,`lensMode`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement stmt, final KdLocalMedia value) {
        // Bind positions 1 to 14 must follow the column order in createQuery exactly. Changing one
        // side without the other writes values into the wrong columns.
        stmt.bindLong(1, value.getId());
        // A nullable string is bound as SQL NULL instead of being handed to bindString, which does
        // not accept null.
        if (value.getCameraSn() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCameraSn());
        }
        if (value.getMediaName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMediaName());
        }
        if (value.getFileUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFileUrl());
        }
        // createTime and duration are primitive longs, so they are always bound as numbers and are
        // never stored as NULL.
        stmt.bindLong(5, value.getCreateTime());
        stmt.bindLong(6, value.getDuration());
        if (value.getFileUrls() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getFileUrls());
        }
        if (value.getMode() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getMode());
        }
        final int _tmp;
        // SQLite has no boolean type, so true is stored as 1 and false as 0. The reads map any
        // nonzero value back to true.
        _tmp = value.getHasProxy() ? 1 : 0;
        stmt.bindLong(9, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getStitched() ? 1 : 0;
        stmt.bindLong(10, _tmp_1);
        if (value.getEquipment() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getEquipment());
        }
        if (value.getSampleId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getSampleId());
        }
        // fov and lensMode are boxed Integers. A null stays NULL; any other value is unboxed and
        // widened to long for bindLong.
        if (value.getFov() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getFov());
        }
        if (value.getLensMode() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getLensMode());
        }
      }
    };
    this.__deletionAdapterOfKdLocalMedia = new EntityDeletionOrUpdateAdapter<KdLocalMedia>(__db) {
      @Override
      protected String createQuery() {
        // Only the id identifies the row, so deleting an id that does not exist affects nothing
        // and raises no error.
        return "DELETE FROM `kd_local_media` WHERE `id` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement stmt, final KdLocalMedia value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAllFavoriteMedia = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No filter, so every row is removed whatever its contents.
        final String _query = "DELETE  FROM kd_local_media";
        return _query;
      }
    };
  }

  /**
   * Inserts every element of the array and suspends until done. The resulting list holds one row
   * id per element, in array order, including any ids SQLite assigned for elements whose id was 0.
   */
  @Override
  public Object insertLocalMedia(final KdLocalMedia[] media,
      Continuation<? super List<Long>> continuation) {
    // The true argument asks CoroutinesRoom to run this Callable in a transaction context, which
    // matches the explicit transaction opened inside it.
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        // One transaction covers the whole array. If any insert throws, setTransactionSuccessful
        // is never reached and endTransaction rolls back every row written so far.
        __db.beginTransaction();
        try {
          // An empty array produces an empty list and writes nothing.
          final List<Long> _result = __insertionAdapterOfKdLocalMedia.insertAndReturnIdsList(media);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Blocking delete of each given entity by its id. It must not be called from a coroutine context
   * inherited from a suspending transaction, because the assertion below throws in that case.
   */
  @Override
  public void deleteLocalMedia(final KdLocalMedia... media) {
    // Checked before opening the transaction so that misuse fails fast instead of blocking on the
    // database.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the id delete once per element inside the single transaction. A duplicate element
      // simply affects zero rows on its second pass. The count of deleted rows is discarded.
      __deletionAdapterOfKdLocalMedia.handleMultiple(media);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Blocking call that deletes every row of kd_local_media, with no argument to narrow it.
   */
  @Override
  public void deleteAllFavoriteMedia() {
    __db.assertNotSuspendingTransaction();
    // The outer finally returns the pooled statement even if the transaction throws, so later
    // calls can acquire it again.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllFavoriteMedia.acquire();
    try {
      __db.beginTransaction();
      try {
        // The number of rows deleted is returned by executeUpdateDelete but not passed on to the
        // caller.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAllFavoriteMedia.release(_stmt);
    }
  }

  /**
   * Suspends until every row of kd_local_media has been read. An empty table yields an empty list,
   * never null.
   */
  @Override
  public Object queryAllLocalMedia(Continuation<? super List<KdLocalMedia>> continuation) {
    // The explicit, aliased column list fixes each column's position, so the loop below reads by
    // index 0 to 13 without any name lookups.
    final String _sql = "SELECT `kd_local_media`.`id` AS `id`, `kd_local_media`.`cameraSn` AS `cameraSn`, `kd_local_media`.`mediaName` AS `mediaName`, `kd_local_media`.`fileUrl` AS `fileUrl`, `kd_local_media`.`createTime` AS `createTime`, `kd_local_media`.`duration` AS `duration`, `kd_local_media`.`fileUrls` AS `fileUrls`, `kd_local_media`.`mode` AS `mode`, `kd_local_media`.`hasProxy` AS `hasProxy`, `kd_local_media`.`stitched` AS `stitched`, `kd_local_media`.`equipment` AS `equipment`, `kd_local_media`.`sampleId` AS `sampleId`, `kd_local_media`.`fov` AS `fov`, `kd_local_media`.`lensMode` AS `lensMode` FROM kd_local_media";
    // Zero bind arguments, since the query has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Lets CoroutinesRoom cancel the running query when the calling coroutine is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false argument means no transaction is needed for this read-only query.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<KdLocalMedia>>(  ) {
      @Override
      public List<KdLocalMedia> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Presized to the cursor's row count, so the list does not have to grow while rows are
          // added.
          final List<KdLocalMedia> _result = new ArrayList<KdLocalMedia>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final KdLocalMedia _item;
            final int _tmpId;
            // Index 0 is id. The indices that follow must stay in step with the SELECT order in
            // _sql.
            _tmpId = _cursor.getInt(0);
            final String _tmpCameraSn;
            if (_cursor.isNull(1)) {
              _tmpCameraSn = null;
            } else {
              _tmpCameraSn = _cursor.getString(1);
            }
            final String _tmpMediaName;
            if (_cursor.isNull(2)) {
              _tmpMediaName = null;
            } else {
              _tmpMediaName = _cursor.getString(2);
            }
            final String _tmpFileUrl;
            if (_cursor.isNull(3)) {
              _tmpFileUrl = null;
            } else {
              _tmpFileUrl = _cursor.getString(3);
            }
            final long _tmpCreateTime;
            _tmpCreateTime = _cursor.getLong(4);
            final long _tmpDuration;
            _tmpDuration = _cursor.getLong(5);
            final String _tmpFileUrls;
            if (_cursor.isNull(6)) {
              _tmpFileUrls = null;
            } else {
              _tmpFileUrls = _cursor.getString(6);
            }
            final String _tmpMode;
            if (_cursor.isNull(7)) {
              _tmpMode = null;
            } else {
              _tmpMode = _cursor.getString(7);
            }
            final boolean _tmpHasProxy;
            final int _tmp;
            // Reads the stored flag as an int, so a value such as 2 still gives true.
            _tmp = _cursor.getInt(8);
            _tmpHasProxy = _tmp != 0;
            final boolean _tmpStitched;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(9);
            _tmpStitched = _tmp_1 != 0;
            final String _tmpEquipment;
            if (_cursor.isNull(10)) {
              _tmpEquipment = null;
            } else {
              _tmpEquipment = _cursor.getString(10);
            }
            final String _tmpSampleId;
            if (_cursor.isNull(11)) {
              _tmpSampleId = null;
            } else {
              _tmpSampleId = _cursor.getString(11);
            }
            final Integer _tmpFov;
            if (_cursor.isNull(12)) {
              _tmpFov = null;
            } else {
              _tmpFov = _cursor.getInt(12);
            }
            final Integer _tmpLensMode;
            if (_cursor.isNull(13)) {
              _tmpLensMode = null;
            } else {
              _tmpLensMode = _cursor.getInt(13);
            }
            // The constructor arguments follow the same fourteen-column order used for binding on
            // insert.
            _item = new KdLocalMedia(_tmpId,_tmpCameraSn,_tmpMediaName,_tmpFileUrl,_tmpCreateTime,_tmpDuration,_tmpFileUrls,_tmpMode,_tmpHasProxy,_tmpStitched,_tmpEquipment,_tmpSampleId,_tmpFov,_tmpLensMode);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed and the pooled query released on success and on exception alike.
          // After release, _statement must not be touched again, which is why each call acquires
          // its own.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Returns the first row whose fileUrl equals the argument, or null when none matches. If several
   * rows match, only one comes back, and the SQL sets no ordering to decide which.
   */
  @Override
  public Object queryLocalMediaByFileUrl(final String fileUrl,
      Continuation<? super KdLocalMedia> continuation) {
    // SELECT * leaves column positions undefined in code, so the reader below looks each column up
    // by name.
    final String _sql = "SELECT * FROM kd_local_media WHERE fileUrl = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null argument binds SQL NULL. Because fileUrl = NULL is never true in SQL, that call
    // always returns null.
    if (fileUrl == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, fileUrl);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<KdLocalMedia>(  ) {
      @Override
      public KdLocalMedia call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // getColumnIndexOrThrow fails with an exception if the table lacks a column the entity
          // expects, instead of reading the wrong one.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCameraSn = CursorUtil.getColumnIndexOrThrow(_cursor, "cameraSn");
          final int _cursorIndexOfMediaName = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaName");
          final int _cursorIndexOfFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "fileUrl");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfFileUrls = CursorUtil.getColumnIndexOrThrow(_cursor, "fileUrls");
          final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
          final int _cursorIndexOfHasProxy = CursorUtil.getColumnIndexOrThrow(_cursor, "hasProxy");
          final int _cursorIndexOfStitched = CursorUtil.getColumnIndexOrThrow(_cursor, "stitched");
          final int _cursorIndexOfEquipment = CursorUtil.getColumnIndexOrThrow(_cursor, "equipment");
          final int _cursorIndexOfSampleId = CursorUtil.getColumnIndexOrThrow(_cursor, "sampleId");
          final int _cursorIndexOfFov = CursorUtil.getColumnIndexOrThrow(_cursor, "fov");
          final int _cursorIndexOfLensMode = CursorUtil.getColumnIndexOrThrow(_cursor, "lensMode");
          final KdLocalMedia _result;
          // moveToFirst returns false on an empty result, which leads to the null result below.
          // Any further matching rows are left unread.
          if(_cursor.moveToFirst()) {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpCameraSn;
            if (_cursor.isNull(_cursorIndexOfCameraSn)) {
              _tmpCameraSn = null;
            } else {
              _tmpCameraSn = _cursor.getString(_cursorIndexOfCameraSn);
            }
            final String _tmpMediaName;
            if (_cursor.isNull(_cursorIndexOfMediaName)) {
              _tmpMediaName = null;
            } else {
              _tmpMediaName = _cursor.getString(_cursorIndexOfMediaName);
            }
            final String _tmpFileUrl;
            if (_cursor.isNull(_cursorIndexOfFileUrl)) {
              _tmpFileUrl = null;
            } else {
              _tmpFileUrl = _cursor.getString(_cursorIndexOfFileUrl);
            }
            final long _tmpCreateTime;
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            final long _tmpDuration;
            _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
            final String _tmpFileUrls;
            if (_cursor.isNull(_cursorIndexOfFileUrls)) {
              _tmpFileUrls = null;
            } else {
              _tmpFileUrls = _cursor.getString(_cursorIndexOfFileUrls);
            }
            final String _tmpMode;
            if (_cursor.isNull(_cursorIndexOfMode)) {
              _tmpMode = null;
            } else {
              _tmpMode = _cursor.getString(_cursorIndexOfMode);
            }
            final boolean _tmpHasProxy;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfHasProxy);
            _tmpHasProxy = _tmp != 0;
            final boolean _tmpStitched;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfStitched);
            _tmpStitched = _tmp_1 != 0;
            final String _tmpEquipment;
            if (_cursor.isNull(_cursorIndexOfEquipment)) {
              _tmpEquipment = null;
            } else {
              _tmpEquipment = _cursor.getString(_cursorIndexOfEquipment);
            }
            final String _tmpSampleId;
            if (_cursor.isNull(_cursorIndexOfSampleId)) {
              _tmpSampleId = null;
            } else {
              _tmpSampleId = _cursor.getString(_cursorIndexOfSampleId);
            }
            final Integer _tmpFov;
            if (_cursor.isNull(_cursorIndexOfFov)) {
              _tmpFov = null;
            } else {
              _tmpFov = _cursor.getInt(_cursorIndexOfFov);
            }
            final Integer _tmpLensMode;
            if (_cursor.isNull(_cursorIndexOfLensMode)) {
              _tmpLensMode = null;
            } else {
              _tmpLensMode = _cursor.getInt(_cursorIndexOfLensMode);
            }
            _result = new KdLocalMedia(_tmpId,_tmpCameraSn,_tmpMediaName,_tmpFileUrl,_tmpCreateTime,_tmpDuration,_tmpFileUrls,_tmpMode,_tmpHasProxy,_tmpStitched,_tmpEquipment,_tmpSampleId,_tmpFov,_tmpLensMode);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Same mapping as queryAllLocalMedia, but only rows with a non-NULL sampleId are returned. Rows
   * never given a sample id are skipped.
   */
  @Override
  public Object getAllWhereSampleIdIsNotNull(
      Continuation<? super List<KdLocalMedia>> continuation) {
    // IS NOT NULL is used here because a comparison such as sampleId != NULL would match no rows
    // in SQL.
    final String _sql = "SELECT `kd_local_media`.`id` AS `id`, `kd_local_media`.`cameraSn` AS `cameraSn`, `kd_local_media`.`mediaName` AS `mediaName`, `kd_local_media`.`fileUrl` AS `fileUrl`, `kd_local_media`.`createTime` AS `createTime`, `kd_local_media`.`duration` AS `duration`, `kd_local_media`.`fileUrls` AS `fileUrls`, `kd_local_media`.`mode` AS `mode`, `kd_local_media`.`hasProxy` AS `hasProxy`, `kd_local_media`.`stitched` AS `stitched`, `kd_local_media`.`equipment` AS `equipment`, `kd_local_media`.`sampleId` AS `sampleId`, `kd_local_media`.`fov` AS `fov`, `kd_local_media`.`lensMode` AS `lensMode` FROM kd_local_media WHERE sampleId IS NOT NULL";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<KdLocalMedia>>(  ) {
      @Override
      public List<KdLocalMedia> call() throws Exception {
        // Columns are again read by fixed index, which depends on the explicit SELECT list above.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<KdLocalMedia> _result = new ArrayList<KdLocalMedia>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final KdLocalMedia _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(0);
            final String _tmpCameraSn;
            if (_cursor.isNull(1)) {
              _tmpCameraSn = null;
            } else {
              _tmpCameraSn = _cursor.getString(1);
            }
            final String _tmpMediaName;
            if (_cursor.isNull(2)) {
              _tmpMediaName = null;
            } else {
              _tmpMediaName = _cursor.getString(2);
            }
            final String _tmpFileUrl;
            if (_cursor.isNull(3)) {
              _tmpFileUrl = null;
            } else {
              _tmpFileUrl = _cursor.getString(3);
            }
            final long _tmpCreateTime;
            _tmpCreateTime = _cursor.getLong(4);
            final long _tmpDuration;
            _tmpDuration = _cursor.getLong(5);
            final String _tmpFileUrls;
            if (_cursor.isNull(6)) {
              _tmpFileUrls = null;
            } else {
              _tmpFileUrls = _cursor.getString(6);
            }
            final String _tmpMode;
            if (_cursor.isNull(7)) {
              _tmpMode = null;
            } else {
              _tmpMode = _cursor.getString(7);
            }
            final boolean _tmpHasProxy;
            final int _tmp;
            _tmp = _cursor.getInt(8);
            _tmpHasProxy = _tmp != 0;
            final boolean _tmpStitched;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(9);
            _tmpStitched = _tmp_1 != 0;
            final String _tmpEquipment;
            if (_cursor.isNull(10)) {
              _tmpEquipment = null;
            } else {
              _tmpEquipment = _cursor.getString(10);
            }
            final String _tmpSampleId;
            if (_cursor.isNull(11)) {
              _tmpSampleId = null;
            } else {
              _tmpSampleId = _cursor.getString(11);
            }
            final Integer _tmpFov;
            if (_cursor.isNull(12)) {
              _tmpFov = null;
            } else {
              _tmpFov = _cursor.getInt(12);
            }
            final Integer _tmpLensMode;
            if (_cursor.isNull(13)) {
              _tmpLensMode = null;
            } else {
              _tmpLensMode = _cursor.getInt(13);
            }
            _item = new KdLocalMedia(_tmpId,_tmpCameraSn,_tmpMediaName,_tmpFileUrl,_tmpCreateTime,_tmpDuration,_tmpFileUrls,_tmpMode,_tmpHasProxy,_tmpStitched,_tmpEquipment,_tmpSampleId,_tmpFov,_tmpLensMode);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Looks up one row by sampleId. It returns the first match, or null when none is found.
   */
  @Override
  public Object queryLocalMediaBySampleId(final String sampleId,
      Continuation<? super KdLocalMedia> continuation) {
    final String _sql = "SELECT * FROM kd_local_media WHERE sampleId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // As with queryLocalMediaByFileUrl, a null sampleId can never satisfy the equality test, so
    // the result is null.
    if (sampleId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sampleId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<KdLocalMedia>(  ) {
      @Override
      public KdLocalMedia call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Name lookups are needed because SELECT * does not fix the column order in this code.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCameraSn = CursorUtil.getColumnIndexOrThrow(_cursor, "cameraSn");
          final int _cursorIndexOfMediaName = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaName");
          final int _cursorIndexOfFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "fileUrl");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfFileUrls = CursorUtil.getColumnIndexOrThrow(_cursor, "fileUrls");
          final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
          final int _cursorIndexOfHasProxy = CursorUtil.getColumnIndexOrThrow(_cursor, "hasProxy");
          final int _cursorIndexOfStitched = CursorUtil.getColumnIndexOrThrow(_cursor, "stitched");
          final int _cursorIndexOfEquipment = CursorUtil.getColumnIndexOrThrow(_cursor, "equipment");
          final int _cursorIndexOfSampleId = CursorUtil.getColumnIndexOrThrow(_cursor, "sampleId");
          final int _cursorIndexOfFov = CursorUtil.getColumnIndexOrThrow(_cursor, "fov");
          final int _cursorIndexOfLensMode = CursorUtil.getColumnIndexOrThrow(_cursor, "lensMode");
          final KdLocalMedia _result;
          // Only the first matching row is mapped; if sampleId is not unique, the other matches
          // are ignored.
          if(_cursor.moveToFirst()) {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpCameraSn;
            if (_cursor.isNull(_cursorIndexOfCameraSn)) {
              _tmpCameraSn = null;
            } else {
              _tmpCameraSn = _cursor.getString(_cursorIndexOfCameraSn);
            }
            final String _tmpMediaName;
            if (_cursor.isNull(_cursorIndexOfMediaName)) {
              _tmpMediaName = null;
            } else {
              _tmpMediaName = _cursor.getString(_cursorIndexOfMediaName);
            }
            final String _tmpFileUrl;
            if (_cursor.isNull(_cursorIndexOfFileUrl)) {
              _tmpFileUrl = null;
            } else {
              _tmpFileUrl = _cursor.getString(_cursorIndexOfFileUrl);
            }
            final long _tmpCreateTime;
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            final long _tmpDuration;
            _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
            final String _tmpFileUrls;
            if (_cursor.isNull(_cursorIndexOfFileUrls)) {
              _tmpFileUrls = null;
            } else {
              _tmpFileUrls = _cursor.getString(_cursorIndexOfFileUrls);
            }
            final String _tmpMode;
            if (_cursor.isNull(_cursorIndexOfMode)) {
              _tmpMode = null;
            } else {
              _tmpMode = _cursor.getString(_cursorIndexOfMode);
            }
            final boolean _tmpHasProxy;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfHasProxy);
            _tmpHasProxy = _tmp != 0;
            final boolean _tmpStitched;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfStitched);
            _tmpStitched = _tmp_1 != 0;
            final String _tmpEquipment;
            if (_cursor.isNull(_cursorIndexOfEquipment)) {
              _tmpEquipment = null;
            } else {
              _tmpEquipment = _cursor.getString(_cursorIndexOfEquipment);
            }
            final String _tmpSampleId;
            if (_cursor.isNull(_cursorIndexOfSampleId)) {
              _tmpSampleId = null;
            } else {
              _tmpSampleId = _cursor.getString(_cursorIndexOfSampleId);
            }
            final Integer _tmpFov;
            if (_cursor.isNull(_cursorIndexOfFov)) {
              _tmpFov = null;
            } else {
              _tmpFov = _cursor.getInt(_cursorIndexOfFov);
            }
            final Integer _tmpLensMode;
            if (_cursor.isNull(_cursorIndexOfLensMode)) {
              _tmpLensMode = null;
            } else {
              _tmpLensMode = _cursor.getInt(_cursorIndexOfLensMode);
            }
            _result = new KdLocalMedia(_tmpId,_tmpCameraSn,_tmpMediaName,_tmpFileUrl,_tmpCreateTime,_tmpDuration,_tmpFileUrls,_tmpMode,_tmpHasProxy,_tmpStitched,_tmpEquipment,_tmpSampleId,_tmpFov,_tmpLensMode);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Deletes every row whose id appears in idList and returns how many rows were removed. For [3,
   * 8, 9] the SQL becomes DELETE FROM kd_local_media WHERE id IN (?,?,?), with 3, 8 and 9 bound to
   * positions 1 to 3.
   */
  @Override
  public int deleteMediaListByIds(final List<Integer> idList) {
    __db.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM kd_local_media WHERE id IN (");
    // One placeholder per element, so the number of bound parameters grows with the list and is
    // limited by SQLite's cap on host parameters.
    final int _inputSize = idList.size();
    // With an empty list the SQL ends in IN (), which SQLite accepts and which matches no rows, so
    // the result is 0.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Compiled fresh on every call, because the SQL text depends on the list size and so cannot
    // share a pooled statement.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Integer _item : idList) {
      // A null element is bound as NULL, which matches no id. A duplicate id counts only once,
      // because each row is deleted a single time.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // Binding happens before the transaction. Only the delete itself runs inside it and is rolled
    // back if it throws.
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns an empty list because every field maps straight to a native SQLite type, so Room needs
   * no type converters for this DAO.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
