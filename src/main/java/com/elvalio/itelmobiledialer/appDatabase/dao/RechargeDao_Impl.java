/*
 * Implements RechargeDao over recharge_table, storing each Recharge's amount, currency_code,
 * transaction_id, payment_method, status and refund_text under an _id key. The constructor
 * prepares insert, delete and update adapters. Each write method wraps one adapter call in its own
 * transaction, so a throw rolls it back. getAll reads every row and rebuilds each Recharge partly
 * through its constructor and partly by setting fields afterwards.
 */
package com.elvalio.itelmobiledialer.appDatabase.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.elvalio.itelmobiledialer.appDatabase.entities.Recharge;

import java.util.ArrayList;
import java.util.List;

public final class RechargeDao_Impl implements RechargeDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Recharge> __insertionAdapterOfRecharge;

  private final EntityDeletionOrUpdateAdapter<Recharge> __deletionAdapterOfRecharge;

  private final EntityDeletionOrUpdateAdapter<Recharge> __updateAdapterOfRecharge;

  public RechargeDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRecharge = new EntityInsertionAdapter<Recharge>(__db) {
      @Override
      public String createQuery() {
        // Seven parameters in column order. nullif maps an _id of 0 to NULL so an unsaved Recharge
        // gets a fresh id, and OR REPLACE overwrites any row with a clashing key.
        return "INSERT OR REPLACE INTO `recharge_table` (`_id`,`amount`,`currency_code`,`transaction_id`,`payment_method`,`status`,`refund_text`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Recharge value) {
        stmt.bindLong(1, value._id);
        if (value.amount == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.amount);
        }
        if (value.currencyCode == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.currencyCode);
        }
        if (value.transactionId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.transactionId);
        }
        if (value.paymentMethod == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.paymentMethod);
        }
        // status is a primitive int bound as a long, so it is never NULL, while unset string
        // fields become NULL.
        stmt.bindLong(6, value.status);
        if (value.refundText == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.refundText);
        }
      }
    };
    this.__deletionAdapterOfRecharge = new EntityDeletionOrUpdateAdapter<Recharge>(__db) {
      @Override
      public String createQuery() {
        // Deletes by _id only; every other field of the passed Recharge is ignored.
        return "DELETE FROM `recharge_table` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Recharge value) {
        stmt.bindLong(1, value._id);
      }
    };
    this.__updateAdapterOfRecharge = new EntityDeletionOrUpdateAdapter<Recharge>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT fails the statement on a constraint conflict rather than replacing rows.
        return "UPDATE OR ABORT `recharge_table` SET `_id` = ?,`amount` = ?,`currency_code` = ?,`transaction_id` = ?,`payment_method` = ?,`status` = ?,`refund_text` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Recharge value) {
        stmt.bindLong(1, value._id);
        if (value.amount == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.amount);
        }
        if (value.currencyCode == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.currencyCode);
        }
        if (value.transactionId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.transactionId);
        }
        if (value.paymentMethod == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.paymentMethod);
        }
        stmt.bindLong(6, value.status);
        if (value.refundText == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.refundText);
        }
        // The eighth parameter is the WHERE key, so the update targets the row with this _id and
        // rewrites _id to the same value.
        stmt.bindLong(8, value._id);
      }
    };
  }

  @Override
  public long insert(final Recharge entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the id of the inserted or replacing row; the insert is undone if the transaction
      // is never marked successful.
      final long _result = __insertionAdapterOfRecharge.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(final List<Recharge> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Inserts the list in one transaction and returns one id per entity in list order; any
      // failure rolls back the whole batch.
      final List<Long> _result = __insertionAdapterOfRecharge.insertAndReturnIdsList(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final Recharge entity) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // Removes the row with the entity's _id and returns how many rows went, 0 if none matched.
      _total +=__deletionAdapterOfRecharge.handle(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final Recharge entity) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // Returns the number of rows changed, 0 when no row has this _id; a constraint clash throws
      // and the transaction rolls back.
      _total +=__updateAdapterOfRecharge.handle(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Recharge> getAll() {
    final String _sql = "SELECT * FROM recharge_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Throws if this blocking read is made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indices are resolved by column name once, before the loop; a renamed column throws here
      // rather than mis-mapping data.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
      final int _cursorIndexOfCurrencyCode = CursorUtil.getColumnIndexOrThrow(_cursor, "currency_code");
      final int _cursorIndexOfTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "transaction_id");
      final int _cursorIndexOfPaymentMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "payment_method");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfRefundText = CursorUtil.getColumnIndexOrThrow(_cursor, "refund_text");
      // Capacity matches the row count, and an empty table gives an empty list.
      final List<Recharge> _result = new ArrayList<Recharge>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Recharge _item;
        final String _tmpAmount;
        _tmpAmount = _cursor.getString(_cursorIndexOfAmount);
        final String _tmpCurrencyCode;
        _tmpCurrencyCode = _cursor.getString(_cursorIndexOfCurrencyCode);
        final String _tmpTransactionId;
        _tmpTransactionId = _cursor.getString(_cursorIndexOfTransactionId);
        final String _tmpPaymentMethod;
        _tmpPaymentMethod = _cursor.getString(_cursorIndexOfPaymentMethod);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        // amount, currencyCode, transactionId, paymentMethod and status pass to the constructor in
        // this order, so the temporaries must line up with its parameter list.
        _item = new Recharge(_tmpAmount,_tmpCurrencyCode,_tmpTransactionId,_tmpPaymentMethod,_tmpStatus);
        // _id and refundText are not constructor parameters, so they are set on the built object
        // afterwards.
        _item._id = _cursor.getInt(_cursorIndexOfId);
        _item.refundText = _cursor.getString(_cursorIndexOfRefundText);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closes the cursor and returns the query object to its pool whether or not mapping fails.
      _cursor.close();
      _statement.release();
    }
  }
}
