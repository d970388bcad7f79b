package com.sydalix.qoocam.ui.album.manager.favorite;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

/**
 * Room DAO over the kd_favorite_media table. The methods that take a Continuation are Kotlin
 * suspend functions and run on Room's executors. The others block the calling thread.
 */
public final class KdFavoriteMediaDao_Impl implements KdFavoriteMediaDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<KdFavoriteMedia> __insertionAdapterOfKdFavoriteMedia;

  private final EntityDeletionOrUpdateAdapter<KdFavoriteMedia> __deletionAdapterOfKdFavoriteMedia;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllFavoriteMedia;

  public KdFavoriteMediaDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfKdFavoriteMedia = new EntityInsertionAdapter<KdFavoriteMedia>(__db) {
      @Override
      protected String createQuery() {
        // nullif(?, 0) lets SQLite assign the key for an id of 0.
        return "INSERT OR REPLACE INTO `kd_favorite_media` (`id`,`cameraSn`,`mediaName`,`parentFileName`,`mediaDownloadPath`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement stmt, final KdFavoriteMedia value) {
        stmt.bindLong(1, value.getId());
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
        if (value.getParentFileName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getParentFileName());
        }
        if (value.getMediaDownloadPath() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMediaDownloadPath());
        }
      }
    };
    // Rows are deleted by primary key only.
    this.__deletionAdapterOfKdFavoriteMedia = new EntityDeletionOrUpdateAdapter<KdFavoriteMedia>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `kd_favorite_media` WHERE `id` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement stmt, final KdFavoriteMedia value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAllFavoriteMedia = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM kd_favorite_media";
        return _query;
      }
    };
  }

  @Override
  public List<Long> insertFavoriteFavoriteMedia(final KdFavoriteMedia... media) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Ids come back in argument order.
      final List<Long> _result = __insertionAdapterOfKdFavoriteMedia.insertAndReturnIdsList(media);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteFavoriteMedia(final KdFavoriteMedia... media) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfKdFavoriteMedia.handleMultiple(media);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllFavoriteMedia() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllFavoriteMedia.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAllFavoriteMedia.release(_stmt);
    }
  }

  @Override
  public int deleteMediaListByIds(final List<Long> idList) {
    __db.assertNotSuspendingTransaction();
    // One placeholder per id, e.g. 3 ids give "IN (?,?,?)".
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM kd_favorite_media WHERE id IN (");
    final int _inputSize = idList.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Long _item : idList) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Object queryAllFavoriteMedia(Continuation<? super List<KdFavoriteMedia>> continuation) {
    // Columns are read by position 0 to 4, in the order listed here.
    final String _sql = "SELECT `kd_favorite_media`.`id` AS `id`, `kd_favorite_media`.`cameraSn` AS `cameraSn`, `kd_favorite_media`.`mediaName` AS `mediaName`, `kd_favorite_media`.`parentFileName` AS `parentFileName`, `kd_favorite_media`.`mediaDownloadPath` AS `mediaDownloadPath` FROM kd_favorite_media";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<KdFavoriteMedia>>() {
      @Override
      public List<KdFavoriteMedia> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<KdFavoriteMedia> _result = new ArrayList<KdFavoriteMedia>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final KdFavoriteMedia _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(0);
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
            final String _tmpParentFileName;
            if (_cursor.isNull(3)) {
              _tmpParentFileName = null;
            } else {
              _tmpParentFileName = _cursor.getString(3);
            }
            final String _tmpMediaDownloadPath;
            if (_cursor.isNull(4)) {
              _tmpMediaDownloadPath = null;
            } else {
              _tmpMediaDownloadPath = _cursor.getString(4);
            }
            _item = new KdFavoriteMedia(_tmpId,_tmpCameraSn,_tmpMediaName,_tmpParentFileName,_tmpMediaDownloadPath);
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

  @Override
  public Object getIdsByNames(final List<String> mediaNames,
      Continuation<? super List<Long>> continuation) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT id FROM kd_favorite_media WHERE mediaName IN (");
    final int _inputSize = mediaNames == null ? 1 : mediaNames.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // A null list binds one NULL, which matches no row.
    if (mediaNames == null) {
      _statement.bindNull(_argIndex);
    } else {
      for (String _item : mediaNames) {
        if (_item == null) {
          _statement.bindNull(_argIndex);
        } else {
          _statement.bindString(_argIndex, _item);
        }
        _argIndex++;
      }
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Long _item_1;
            if (_cursor.isNull(0)) {
              _item_1 = null;
            } else {
              _item_1 = _cursor.getLong(0);
            }
            _result.add(_item_1);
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
   * Every column maps to a primitive or a String, so no type converters are needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
