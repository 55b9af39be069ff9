/*
 * Implements BurnMessageInfoDao over the burn_message_info table with Room. The constructor builds
 * insertion, deletion and update adapters and two shared delete statements once, and every call
 * reuses them. Each write runs inside its own transaction, which commits only if the statement
 * finishes. Each read except one closes its cursor before returning; getAllBurnMessageInfoCursor
 * hands an open cursor to the caller. Deletes and updates match rows by number, so number acts as
 * the row key.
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

import com.elvalio.itelmobiledialer.appDatabase.entities.BurnMessageInfo;
import com.elvalio.itelmobiledialer.appDatabase.typeConverter.RoomBoolIntConverter;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BurnMessageInfoDao_Impl implements BurnMessageInfoDao {
  // Database used both to open transactions and to run queries.
  private final RoomDatabase __db;

  // Inserts with INSERT OR REPLACE, so a row that conflicts on a key is overwritten.
  private final EntityInsertionAdapter<BurnMessageInfo> __insertionAdapterOfBurnMessageInfo;

  // Deletes the row whose number equals the entity's number.
  private final EntityDeletionOrUpdateAdapter<BurnMessageInfo> __deletionAdapterOfBurnMessageInfo;

  // Updates with UPDATE OR ABORT, matching the row by number.
  private final EntityDeletionOrUpdateAdapter<BurnMessageInfo> __updateAdapterOfBurnMessageInfo;

  // Reusable statement: acquired before binding and released after the transaction ends.
  private final SharedSQLiteStatement __preparedStmtOfDeleteBurnMessageEntryByCallerId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteBurnMessageEntryByNumber;

  public BurnMessageInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBurnMessageInfo = new EntityInsertionAdapter<BurnMessageInfo>(__db) {
      @Override
      public String createQuery() {
        // The seven placeholders are bound in this column order by bind below.
        return "INSERT OR REPLACE INTO `burn_message_info` (`callerid`,`number`,`entry_type`,`burn_entry_time`,`burn_time`,`burn_timer_index`,`messagetype`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BurnMessageInfo value) {
        // A null string is bound explicitly as NULL instead of being passed to bindString.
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
        // Primitive int and long fields need no null check and are all bound as long.
        stmt.bindLong(3, value.entryType);
        stmt.bindLong(4, value.burnEntryTime);
        stmt.bindLong(5, value.burnTime);
        stmt.bindLong(6, value.burnTimeIndex);
        stmt.bindLong(7, value.messageType);
      }
    };
    this.__deletionAdapterOfBurnMessageInfo = new EntityDeletionOrUpdateAdapter<BurnMessageInfo>(__db) {
      @Override
      public String createQuery() {
        // With a null number the clause becomes number = NULL, which in SQL matches no row.
        return "DELETE FROM `burn_message_info` WHERE `number` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BurnMessageInfo value) {
        if (value.number == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.number);
        }
      }
    };
    this.__updateAdapterOfBurnMessageInfo = new EntityDeletionOrUpdateAdapter<BurnMessageInfo>(__db) {
      @Override
      public String createQuery() {
        // The eighth placeholder is the WHERE key and receives the same number as the second, so
        // an update never moves a row to another number.
        return "UPDATE OR ABORT `burn_message_info` SET `callerid` = ?,`number` = ?,`entry_type` = ?,`burn_entry_time` = ?,`burn_time` = ?,`burn_timer_index` = ?,`messagetype` = ? WHERE `number` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BurnMessageInfo value) {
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
        stmt.bindLong(3, value.entryType);
        stmt.bindLong(4, value.burnEntryTime);
        stmt.bindLong(5, value.burnTime);
        stmt.bindLong(6, value.burnTimeIndex);
        stmt.bindLong(7, value.messageType);
        if (value.number == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.number);
        }
      }
    };
    this.__preparedStmtOfDeleteBurnMessageEntryByCallerId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Upper-case table name; SQLite identifiers ignore case, so this is the same
        // burn_message_info table.
        final String _query = "DELETE FROM BURN_MESSAGE_INFO WHERE callerid=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteBurnMessageEntryByNumber = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM BURN_MESSAGE_INFO WHERE number=?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final BurnMessageInfo t) {
    // The transaction is marked successful only after the insert returns; if the adapter throws,
    // endTransaction in finally rolls it back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id of the inserted or replacing row.
      long _result = __insertionAdapterOfBurnMessageInfo.insertAndReturnId(t);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(final List<BurnMessageInfo> t) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Row ids come back in the order of the input list.
      List<Long> _result = __insertionAdapterOfBurnMessageInfo.insertAndReturnIdsList(t);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final BurnMessageInfo t) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle returns the number of rows affected, so 0 means no row had that number.
      _total +=__deletionAdapterOfBurnMessageInfo.handle(t);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final BurnMessageInfo t) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // Returns 0 when no stored row has the entity's number.
      _total +=__updateAdapterOfBurnMessageInfo.handle(t);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteBurnMessageEntryByCallerId(final String callerId) {
    __db.assertNotSuspendingTransaction();
    // The statement is borrowed here and given back in finally, after the transaction has ended.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBurnMessageEntryByCallerId.acquire();
    int _argIndex = 1;
    if (callerId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, callerId);
    }
    __db.beginTransaction();
    try {
      // The affected-row count is discarded because the method returns nothing.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteBurnMessageEntryByCallerId.release(_stmt);
    }
  }

  @Override
  public void deleteBurnMessageEntryByNumber(final String number) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBurnMessageEntryByNumber.acquire();
    int _argIndex = 1;
    if (number == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, number);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteBurnMessageEntryByNumber.release(_stmt);
    }
  }

  @Override
  public Cursor getAllBurnMessageInfoCursor() {
    // The cursor is returned open and must be closed by the caller; this method releases neither
    // the cursor nor the query.
    final String _sql = "SELECT * FROM BURN_MESSAGE_INFO";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _tmpResult = __db.query(_statement);
    return _tmpResult;
  }

  @Override
  public int getBurnTimerIndex(final String number) {
    final String _sql = "SELECT burn_timer_index FROM BURN_MESSAGE_INFO WHERE number=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (number == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, number);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // Yields 0 when no row matches, which looks the same as a stored index of 0.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public boolean isBurnTimeEntryAvailable(final String number) {
    // COUNT(*) always yields one row, so the cursor branch runs and the count is passed to
    // RoomBoolIntConverter.toBoolean.
    final String _sql = "SELECT COUNT(*) FROM BURN_MESSAGE_INFO WHERE number=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (number == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, number);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final boolean _result;
      if(_cursor.moveToFirst()) {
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
  public List<BurnMessageInfo> getAll() {
    final String _sql = "SELECT * FROM BURN_MESSAGE_INFO";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once before the loop, and a missing column throws
      // immediately.
      final int _cursorIndexOfCallerId = CursorUtil.getColumnIndexOrThrow(_cursor, "callerid");
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfEntryType = CursorUtil.getColumnIndexOrThrow(_cursor, "entry_type");
      final int _cursorIndexOfBurnEntryTime = CursorUtil.getColumnIndexOrThrow(_cursor, "burn_entry_time");
      final int _cursorIndexOfBurnTime = CursorUtil.getColumnIndexOrThrow(_cursor, "burn_time");
      final int _cursorIndexOfBurnTimeIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "burn_timer_index");
      final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "messagetype");
      // The list is sized from the row count to avoid growing it while rows are read.
      final List<BurnMessageInfo> _result = new ArrayList<BurnMessageInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BurnMessageInfo _item;
        _item = new BurnMessageInfo();
        _item.callerId = _cursor.getString(_cursorIndexOfCallerId);
        _item.number = _cursor.getString(_cursorIndexOfNumber);
        _item.entryType = _cursor.getInt(_cursorIndexOfEntryType);
        _item.burnEntryTime = _cursor.getLong(_cursorIndexOfBurnEntryTime);
        // burn_time is read as an int, whereas burn_entry_time is read as a long.
        _item.burnTime = _cursor.getInt(_cursorIndexOfBurnTime);
        _item.burnTimeIndex = _cursor.getInt(_cursorIndexOfBurnTimeIndex);
        _item.messageType = _cursor.getInt(_cursorIndexOfMessageType);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
