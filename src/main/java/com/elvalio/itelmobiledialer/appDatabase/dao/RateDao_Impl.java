/*
 * Implements RateDao against a RoomDatabase, mapping Rate objects to rows of rate_table with
 * columns _id, country, operator and call_rate. The constructor builds four statement holders
 * once. Each write method runs one of them inside its own transaction and commits only when the
 * statement completes without throwing. Reads run SELECT * over the whole table: getAll copies
 * every row into Rate objects and closes its cursor, while getRates hands the open cursor back to
 * the caller.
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

import com.elvalio.itelmobiledialer.appDatabase.entities.Rate;

import java.util.ArrayList;
import java.util.List;

public final class RateDao_Impl implements RateDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Rate> __insertionAdapterOfRate;

  private final EntityDeletionOrUpdateAdapter<Rate> __deletionAdapterOfRate;

  private final EntityDeletionOrUpdateAdapter<Rate> __updateAdapterOfRate;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllRates;

  public RateDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRate = new EntityInsertionAdapter<Rate>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE overwrites a row whose key collides instead of failing, and nullif turns an
        // _id of 0 into NULL, so a Rate that was never saved gets an id from the table rather than
        // being stored under 0.
        return "INSERT OR REPLACE INTO `rate_table` (`_id`,`country`,`operator`,`call_rate`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Rate value) {
        // Parameter positions follow the column order in the INSERT text, so reordering either
        // side pairs values with the wrong columns.
        stmt.bindLong(1, value._id);
        if (value.country == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.country);
        }
        if (value.operator == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.operator);
        }
        if (value.callRate == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.callRate);
        }
      }
    };
    this.__deletionAdapterOfRate = new EntityDeletionOrUpdateAdapter<Rate>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `rate_table` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Rate value) {
        stmt.bindLong(1, value._id);
      }
    };
    this.__updateAdapterOfRate = new EntityDeletionOrUpdateAdapter<Rate>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict fail this statement rather than replace rows.
        return "UPDATE OR ABORT `rate_table` SET `_id` = ?,`country` = ?,`operator` = ?,`call_rate` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Rate value) {
        stmt.bindLong(1, value._id);
        if (value.country == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.country);
        }
        if (value.operator == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.operator);
        }
        if (value.callRate == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.callRate);
        }
        // The fifth parameter is the WHERE key, so _id is also written back as its own value; a
        // Rate whose _id matches no row changes nothing and handle reports 0.
        stmt.bindLong(5, value._id);
      }
    };
    this.__preparedStmtOfDeleteAllRates = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // SQLite table names ignore case, so RATE_TABLE names the same table the adapters write
        // to.
        final String _query = "DELETE FROM RATE_TABLE";
        return _query;
      }
    };
  }

  @Override
  public long insert(final Rate entity) {
    // Throws if this blocking call is made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id of the inserted or replacing row; if this throws,
      // setTransactionSuccessful is skipped and endTransaction rolls the insert back.
      final long _result = __insertionAdapterOfRate.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(final List<Rate> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes in one transaction, so a failure part way rolls back every earlier
      // insert of the batch; ids come back in list order.
      final List<Long> _result = __insertionAdapterOfRate.insertAndReturnIdsList(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final Rate entity) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle returns how many rows the DELETE removed, 0 when no row has that _id.
      _total +=__deletionAdapterOfRate.handle(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final Rate entity) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__updateAdapterOfRate.handle(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllRates() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and released in finally, so the next
    // caller can reuse it even after a failure.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllRates.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllRates.release(_stmt);
    }
  }

  @Override
  public List<Rate> getAll() {
    final String _sql = "SELECT * FROM RATE_TABLE";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name; a missing column throws instead of filling
      // the wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
      final int _cursorIndexOfOperator = CursorUtil.getColumnIndexOrThrow(_cursor, "operator");
      final int _cursorIndexOfCallRate = CursorUtil.getColumnIndexOrThrow(_cursor, "call_rate");
      // The list is sized to the row count, so an empty table yields an empty list, never null.
      final List<Rate> _result = new ArrayList<Rate>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Rate _item;
        _item = new Rate();
        _item._id = _cursor.getInt(_cursorIndexOfId);
        _item.country = _cursor.getString(_cursorIndexOfCountry);
        _item.operator = _cursor.getString(_cursorIndexOfOperator);
        _item.callRate = _cursor.getString(_cursorIndexOfCallRate);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Cursor getRates() {
    final String _sql = "SELECT * FROM RATE_TABLE";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The cursor is returned open with no rows read here; the caller must close it.
    final Cursor _result = __db.query(_statement);
    return _result;
  }
}
