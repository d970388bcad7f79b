/*
 * Implements the TutorialSearchHistoryDao suspend methods on a Room database for the
 * tutorial_search_history table. The constructor builds four reusable statements: an
 * insert-or-replace adapter, a delete-by-entity adapter, and shared delete-by-id and delete-all
 * statements. Each write hands a Callable to CoroutinesRoom.execute, which runs it off the
 * caller's thread and resumes the continuation with Unit; the callable opens its own transaction
 * around the statement. The read returns every row newest first, mapping cursor columns by
 * position into TutorialSearchHistory objects.
 */
package com.sydalix.qoocam.ui.view.home.search;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TutorialSearchHistoryDao_Impl implements TutorialSearchHistoryDao {
  // Database that owns every statement here and supplies the transactions each method opens.
  private final RoomDatabase __db;

  // Binds all five columns. With OR REPLACE, a row that hits a uniqueness conflict replaces the
  // stored row instead of failing the insert.
  private final EntityInsertionAdapter<TutorialSearchHistory> __insertionAdapterOfTutorialSearchHistory;

  private final EntityDeletionOrUpdateAdapter<TutorialSearchHistory> __deletionAdapterOfTutorialSearchHistory;

  private final SharedSQLiteStatement __preparedStmtOfDeleteRecordById;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllRecords;

  public TutorialSearchHistoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTutorialSearchHistory = new EntityInsertionAdapter<TutorialSearchHistory>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `tutorial_search_history` (`tutorialId`,`mineType`,`name`,`videoUrl`,`timestamp`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, TutorialSearchHistory value) {
        // The four text columns bind NULL when their getter returns null; timestamp is a primitive
        // long and is always bound.
        if (value.getTutorialId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTutorialId());
        }
        if (value.getMineType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMineType());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getVideoUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getVideoUrl());
        }
        stmt.bindLong(5, value.getTimestamp());
      }
    };
    this.__deletionAdapterOfTutorialSearchHistory = new EntityDeletionOrUpdateAdapter<TutorialSearchHistory>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `tutorial_search_history` WHERE `tutorialId` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, TutorialSearchHistory value) {
        // A null id binds NULL, and SQL's `= NULL` matches no row, so deleting an entity without
        // an id removes nothing.
        if (value.getTutorialId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTutorialId());
        }
      }
    };
    // Shared statements are compiled once and handed out by acquire; each caller must release the
    // statement so the next call can reuse it.
    this.__preparedStmtOfDeleteRecordById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM tutorial_search_history WHERE tutorialId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllRecords = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM tutorial_search_history";
        return _query;
      }
    };
  }

  @Override
  public Object insertOrUpdate(final TutorialSearchHistory record, Continuation<? super Unit> p1) {
    // The true flag makes Room dispatch the callable on its transaction executor; the transaction
    // itself is opened inside the callable.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfTutorialSearchHistory.insert(record);
          // Marking success before endTransaction commits the insert. If insert throws, this step
          // is skipped and endTransaction rolls the insert back.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, p1);
  }

  @Override
  public Object deleteRecord(final TutorialSearchHistory record, Continuation<? super Unit> p1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle returns the number of rows deleted, which is dropped, so a record that matches
          // nothing still completes normally.
          __deletionAdapterOfTutorialSearchHistory.handle(record);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, p1);
  }

  @Override
  public Object deleteRecordById(final String tutorialId, Continuation<? super Unit> p1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The id is bound before the transaction starts; the outer finally releases the statement
        // even if the delete or the commit throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteRecordById.acquire();
        int _argIndex = 1;
        if (tutorialId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, tutorialId);
        }
        try {
          __db.beginTransaction();
          try {
            // Runs the DELETE; the affected-row count is ignored.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteRecordById.release(_stmt);
        }
      }
    }, p1);
  }

  @Override
  public Object deleteAllRecords(Continuation<? super Unit> p0) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // There are no arguments to bind; the statement is acquired and released around the same
        // two-level try as in deleteRecordById.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllRecords.acquire();
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteAllRecords.release(_stmt);
        }
      }
    }, p0);
  }

  @Override
  public Object getAllRecordsList(Continuation<? super List<TutorialSearchHistory>> p0) {
    // Columns are aliased in the fixed order tutorialId, mineType, name, videoUrl, timestamp,
    // which the cursor reads below as indices 0 to 4.
    final String _sql = "SELECT `tutorial_search_history`.`tutorialId` AS `tutorialId`, `tutorial_search_history`.`mineType` AS `mineType`, `tutorial_search_history`.`name` AS `name`, `tutorial_search_history`.`videoUrl` AS `videoUrl`, `tutorial_search_history`.`timestamp` AS `timestamp` FROM tutorial_search_history ORDER BY timestamp DESC";
    // Takes zero bind arguments; the pooled query is released in the finally below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Lets Room cancel the query when the awaiting coroutine is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false flag means this read runs without a transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<TutorialSearchHistory>>() {
      @Override
      public List<TutorialSearchHistory> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The list is sized from the row count; an empty table yields an empty list, never null.
          final List<TutorialSearchHistory> _result = new ArrayList<TutorialSearchHistory>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final TutorialSearchHistory _item;
            final String _tmpTutorialId;
            if (_cursor.isNull(0)) {
              _tmpTutorialId = null;
            } else {
              _tmpTutorialId = _cursor.getString(0);
            }
            final String _tmpMineType;
            if (_cursor.isNull(1)) {
              _tmpMineType = null;
            } else {
              _tmpMineType = _cursor.getString(1);
            }
            final String _tmpName;
            if (_cursor.isNull(2)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(2);
            }
            final String _tmpVideoUrl;
            if (_cursor.isNull(3)) {
              _tmpVideoUrl = null;
            } else {
              _tmpVideoUrl = _cursor.getString(3);
            }
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(4);
            // Rows are added in cursor order, so the list keeps the query's descending timestamp
            // order.
            _item = new TutorialSearchHistory(_tmpTutorialId,_tmpMineType,_tmpName,_tmpVideoUrl,_tmpTimestamp);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed and the query returned to Room's pool on success and on failure
          // alike.
          _cursor.close();
          _statement.release();
        }
      }
    }, p0);
  }

  // Reports that no type converters are needed, since every column maps to String or long.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
