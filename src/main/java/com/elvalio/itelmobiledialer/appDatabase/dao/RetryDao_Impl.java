/*
 * Stores and reads retry records in the `retry` table through a RoomDatabase. The constructor
 * builds the insert, delete and update adapters and one shared delete statement once, and the
 * public methods reuse them. Each write runs inside a transaction that is marked successful only
 * after the statement returns, and the transaction is ended in a finally block, so an exception
 * leaves it uncommitted. Each read acquires a RoomSQLiteQuery, binds its arguments, walks the
 * cursor, and closes the cursor and releases the query in finally. Every method calls
 * assertNotSuspendingTransaction before it touches the database.
 */
package com.elvalio.itelmobiledialer.appDatabase.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.elvalio.itelmobiledialer.appDatabase.entities.RetryEntry;
import com.elvalio.itelmobiledialer.appDatabase.typeConverter.RoomBoolIntConverter;
import com.elvalio.itelmobiledialer.appDatabase.typeConverter.RoomDateTypeConverter;

import java.util.ArrayList;
import java.util.List;

public final class RetryDao_Impl implements RetryDao {
  private final RoomDatabase __db;

  /**
   * Uses INSERT OR REPLACE, so an entity that clashes with an existing row on a unique key
   * replaces that row instead of failing.
   */
  private final EntityInsertionAdapter<RetryEntry> __insertionAdapterOfRetryEntry;

  /**
   * Matches rows by callerid alone; the entity's other fields play no part in the delete.
   */
  private final EntityDeletionOrUpdateAdapter<RetryEntry> __deletionAdapterOfRetryEntry;

  /**
   * Rewrites all seven columns of the row whose callerid equals the entity's callerId; OR ABORT
   * makes a constraint violation fail the statement.
   */
  private final EntityDeletionOrUpdateAdapter<RetryEntry> __updateAdapterOfRetryEntry;

  /**
   * One statement is compiled once and lent out per call; each acquire must be paired with a
   * release, as deleteRetryByCallerId does.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteRetryByCallerId;

  public RetryDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRetryEntry = new EntityInsertionAdapter<RetryEntry>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `retry` (`callerid`,`number`,`exact_retry_time`,`retry_time`,`retry_count`,`type`,`id`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final RetryEntry value) {
        // Bind slots are 1-based and follow the column order in createQuery, so slot 1 is callerid
        // and slot 7 is id.
        if (value.callerId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.callerId);
        }
        if (value.number == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.number);
        }
        // The converter turns the date into a Long; when it gives null, the column is stored as
        // NULL instead of a number.
        final Long _tmp = RoomDateTypeConverter.toLong(value.exactRetryTime);
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        // retryTime, retryCount and type are bound directly, so these columns never receive NULL
        // from this adapter.
        stmt.bindLong(4, value.retryTime);
        stmt.bindLong(5, value.retryCount);
        stmt.bindLong(6, value.type);
        if (value.id == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.id);
        }
      }
    };
    this.__deletionAdapterOfRetryEntry = new EntityDeletionOrUpdateAdapter<RetryEntry>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `retry` WHERE `callerid` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final RetryEntry value) {
        if (value.callerId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.callerId);
        }
      }
    };
    this.__updateAdapterOfRetryEntry = new EntityDeletionOrUpdateAdapter<RetryEntry>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `retry` SET `callerid` = ?,`number` = ?,`exact_retry_time` = ?,`retry_time` = ?,`retry_count` = ?,`type` = ?,`id` = ? WHERE `callerid` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final RetryEntry value) {
        if (value.callerId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.callerId);
        }
        if (value.number == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.number);
        }
        final Long _tmp = RoomDateTypeConverter.toLong(value.exactRetryTime);
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        stmt.bindLong(4, value.retryTime);
        stmt.bindLong(5, value.retryCount);
        stmt.bindLong(6, value.type);
        if (value.id == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.id);
        }
        // Slot 8 is the WHERE key. Because it binds the same callerId as slot 1, an update keeps
        // the row's callerid and cannot move the row to another key.
        if (value.callerId == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.callerId);
        }
      }
    };
    this.__preparedStmtOfDeleteRetryByCallerId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM RETRY WHERE callerid=?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final RetryEntry entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id that SQLite assigns to the written row.
      final long _result = __insertionAdapterOfRetryEntry.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(final List<RetryEntry> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All entities are written in one transaction, so an exception part way through commits none
      // of them; the ids come back in the order of the input list.
      List<Long> _result = __insertionAdapterOfRetryEntry.insertAndReturnIdsList(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final RetryEntry entity) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows removed, which is 0 when no row has that callerid.
      _total +=__deletionAdapterOfRetryEntry.handle(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final RetryEntry entity) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Gives the number of rows changed, or 0 if no row matched the entity's callerId.
      _total +=__updateAdapterOfRetryEntry.handle(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteRetryByCallerId(final String callerId) {
    __db.assertNotSuspendingTransaction();
    // The statement is shared, so it is bound here and released in finally, after the transaction
    // ends, even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteRetryByCallerId.acquire();
    int _argIndex = 1;
    if (callerId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, callerId);
    }
    __db.beginTransaction();
    try {
      // Returns the count of deleted rows, for example 0 when the callerId is unknown.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteRetryByCallerId.release(_stmt);
    }
  }

  @Override
  public List<RetryEntry> getAll() {
    final String _sql = "SELECT * FROM RETRY";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop; a missing column throws
      // instead of reading the wrong field.
      final int _cursorIndexOfCallerId = CursorUtil.getColumnIndexOrThrow(_cursor, "callerid");
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfExactRetryTime = CursorUtil.getColumnIndexOrThrow(_cursor, "exact_retry_time");
      final int _cursorIndexOfRetryTime = CursorUtil.getColumnIndexOrThrow(_cursor, "retry_time");
      final int _cursorIndexOfRetryCount = CursorUtil.getColumnIndexOrThrow(_cursor, "retry_count");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      // The list is sized to the cursor's row count, and an empty table yields an empty list
      // rather than null.
      final List<RetryEntry> _result = new ArrayList<RetryEntry>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RetryEntry _item;
        _item = new RetryEntry();
        _item.callerId = _cursor.getString(_cursorIndexOfCallerId);
        _item.number = _cursor.getString(_cursorIndexOfNumber);
        final Long _tmp;
        // Checking isNull first keeps a NULL exact_retry_time as null; getLong alone would read it
        // as 0.
        if (_cursor.isNull(_cursorIndexOfExactRetryTime)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfExactRetryTime);
        }
        _item.exactRetryTime = RoomDateTypeConverter.toDate(_tmp);
        // retry_time is read back as an int, though it was written with bindLong.
        _item.retryTime = _cursor.getInt(_cursorIndexOfRetryTime);
        _item.retryCount = _cursor.getInt(_cursorIndexOfRetryCount);
        _item.type = _cursor.getInt(_cursorIndexOfType);
        _item.id = _cursor.getString(_cursorIndexOfId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public boolean checkRetryExistsByCallerId(final String callerId) {
    // COUNT(*) returns exactly one row even when nothing matches. For example, no match gives a
    // count of 0, and RoomBoolIntConverter turns that integer into the result.
    final String _sql = "SELECT COUNT(*) FROM RETRY WHERE callerid=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (callerId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, callerId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final boolean _result;
      // The false branch covers a cursor with no row at all.
      if (_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        _result = RoomBoolIntConverter.toBoolean(_tmp);
      } else {
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getRetryCountByCallerId(final String callerId) {
    // When several rows share the callerid, only the first row the cursor returns is used.
    final String _sql = "SELECT retry_count FROM RETRY WHERE callerid=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (callerId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, callerId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        // A callerId with no row returns 0, the same value as a stored retry_count of 0, so
        // callers cannot tell these two cases apart from this result.
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
