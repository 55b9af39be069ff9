/*
 * Stores DID records in did_table through Room, matching rows on did_id. The constructor builds
 * three entity adapters (insert-or-replace, delete by did_id and update by did_id) and two
 * reusable shared statements, one to clear the table and one to delete by id. Each write runs in
 * its own transaction, which commits only when setTransactionSuccessful is reached. Each shared
 * statement is acquired before its transaction and released after it. getAll copies every row into
 * DID objects and closes its cursor, while getUserDIDsCursor hands the open cursor to the caller.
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

import com.elvalio.itelmobiledialer.appDatabase.entities.DID;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class DIDDao_Impl implements DIDDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DID> __insertionAdapterOfDID;

  private final EntityDeletionOrUpdateAdapter<DID> __deletionAdapterOfDID;

  private final EntityDeletionOrUpdateAdapter<DID> __updateAdapterOfDID;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public DIDDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDID = new EntityInsertionAdapter<DID>(__db) {
      @Override
      public String createQuery() {
        // All five columns are strings, each bound as NULL when the field is null. OR REPLACE
        // overwrites a conflicting row instead of failing.
        return "INSERT OR REPLACE INTO `did_table` (`did_id`,`didOwner`,`didNumber`,`forwardedNumber`,`expiredDate`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DID value) {
        if (value.didId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.didId);
        }
        if (value.didOwner == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.didOwner);
        }
        if (value.didNumber == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.didNumber);
        }
        if (value.forwardedNumber == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.forwardedNumber);
        }
        if (value.expiredDate == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.expiredDate);
        }
      }
    };
    this.__deletionAdapterOfDID = new EntityDeletionOrUpdateAdapter<DID>(__db) {
      @Override
      public String createQuery() {
        // Only did_id is bound, so the other fields of the entity passed to delete do not affect
        // which row is removed.
        return "DELETE FROM `did_table` WHERE `did_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DID value) {
        if (value.didId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.didId);
        }
      }
    };
    this.__updateAdapterOfDID = new EntityDeletionOrUpdateAdapter<DID>(__db) {
      @Override
      public String createQuery() {
        // Position 6 feeds the WHERE clause with the entity's own did_id. Position 1 writes back
        // that same value, so update cannot change a row's id.
        return "UPDATE OR ABORT `did_table` SET `did_id` = ?,`didOwner` = ?,`didNumber` = ?,`forwardedNumber` = ?,`expiredDate` = ? WHERE `did_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DID value) {
        if (value.didId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.didId);
        }
        if (value.didOwner == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.didOwner);
        }
        if (value.didNumber == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.didNumber);
        }
        if (value.forwardedNumber == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.forwardedNumber);
        }
        if (value.expiredDate == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.expiredDate);
        }
        if (value.didId == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.didId);
        }
      }
    };
    // A SharedSQLiteStatement compiles its SQL once and lends out the compiled statement through
    // acquire and release, instead of preparing it on every call.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM did_table";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The single parameter is bound in deleteById; unlike delete(DID), this path needs only
        // the id, not a whole entity.
        final String _query = "DELETE FROM did_table where did_id=?";
        return _query;
      }
    };
  }

  @Override
  public long insert(DID entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfDID.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(List<DID> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfDID.insertAndReturnIdsList(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(DID entity) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__deletionAdapterOfDID.handle(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(DID entity) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__updateAdapterOfDID.handle(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction begins. It is released in the finally block
    // after endTransaction, so it is returned even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // The count of deleted rows is dropped; the method returns nothing.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void deleteById(String id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    // A null id binds NULL, and did_id=NULL is never true in SQL, so the call deletes nothing.
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public List<DID> getAll() {
    final String _sql = "SELECT * from did_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The index lookups throw if a column is missing, so a schema mismatch fails before any row
      // is read.
      final int _cursorIndexOfDidId = CursorUtil.getColumnIndexOrThrow(_cursor, "did_id");
      final int _cursorIndexOfDidOwner = CursorUtil.getColumnIndexOrThrow(_cursor, "didOwner");
      final int _cursorIndexOfDidNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "didNumber");
      final int _cursorIndexOfForwardedNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "forwardedNumber");
      final int _cursorIndexOfExpiredDate = CursorUtil.getColumnIndexOrThrow(_cursor, "expiredDate");
      // The list is pre-sized to the row count, and an empty table gives an empty list, not null.
      final List<DID> _result = new ArrayList<DID>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits every row once in order.
      while(_cursor.moveToNext()) {
        final DID _item;
        _item = new DID();
        _item.didId = _cursor.getString(_cursorIndexOfDidId);
        _item.didOwner = _cursor.getString(_cursorIndexOfDidOwner);
        _item.didNumber = _cursor.getString(_cursorIndexOfDidNumber);
        _item.forwardedNumber = _cursor.getString(_cursorIndexOfForwardedNumber);
        _item.expiredDate = _cursor.getString(_cursorIndexOfExpiredDate);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Cursor getUserDIDsCursor() {
    final String _sql = "SELECT * from did_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The Cursor is returned open and unread: the caller owns it and must close it. It reads the
    // same rows as getAll.
    final Cursor _tmpResult = __db.query(_statement);
    return _tmpResult;
  }
}
