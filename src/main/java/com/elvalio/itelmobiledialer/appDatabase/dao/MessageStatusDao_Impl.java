/*
 * Stores per-callerid, per-number delivery and seen times in message_status_table through Room.
 * The constructor builds three statement adapters once; each write method runs one adapter call
 * inside its own transaction and commits only if that call returns normally. Reads bind their
 * arguments into pooled RoomSQLiteQuery objects, turn cursor rows into MessageStatus objects by
 * column name, then close the cursor and release the statement. Deletes, updates and single
 * lookups find rows by the callerid and number pair rather than by _id. The two aggregate methods
 * return open cursors that the caller has to close.
 */
package com.elvalio.itelmobiledialer.appDatabase.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.elvalio.itelmobiledialer.appDatabase.entities.MessageStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MessageStatusDao_Impl implements MessageStatusDao {
  // Database that every adapter and query below runs against; it also supplies the transactions
  // and the invalidation tracker used for LiveData.
  private final RoomDatabase __db;

  // Shared by insert and insertAll; INSERT OR REPLACE removes a row that conflicts on a key and
  // writes the new one instead of failing.
  private final EntityInsertionAdapter<MessageStatus> __insertionAdapterOfMessageStatus;

  private final EntityDeletionOrUpdateAdapter<MessageStatus> __deletionAdapterOfMessageStatus;

  private final EntityDeletionOrUpdateAdapter<MessageStatus> __updateAdapterOfMessageStatus;

  public MessageStatusDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMessageStatus = new EntityInsertionAdapter<MessageStatus>(__db) {
      @Override
      public String createQuery() {
        // Column order here fixes the bind indexes 1 to 5 used in bind below.
        return "INSERT OR REPLACE INTO `message_status_table` (`_id`,`callerid`,`number`,`delivery_time`,`seen_time`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MessageStatus value) {
        stmt.bindLong(1, value._id);
        // A null callerId or number is bound as SQL NULL rather than passed to bindString.
        if (value.callerId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.callerId);
        }
        if (value.number == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.number);
        }
        stmt.bindLong(4, value.deliveryTime);
        stmt.bindLong(5, value.seenTime);
      }
    };
    this.__deletionAdapterOfMessageStatus = new EntityDeletionOrUpdateAdapter<MessageStatus>(__db) {
      @Override
      public String createQuery() {
        // Because NULL = NULL is not true in SQL, an entity whose callerId or number is null
        // matches no row, so delete removes nothing and returns 0.
        return "DELETE FROM `message_status_table` WHERE `callerid` = ? AND `number` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MessageStatus value) {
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
      }
    };
    this.__updateAdapterOfMessageStatus = new EntityDeletionOrUpdateAdapter<MessageStatus>(__db) {
      @Override
      public String createQuery() {
        // Positions 1 to 5 carry the new values and 6 to 7 the WHERE key; OR ABORT makes a
        // constraint conflict fail this statement instead of replacing rows.
        return "UPDATE OR ABORT `message_status_table` SET `_id` = ?,`callerid` = ?,`number` = ?,`delivery_time` = ?,`seen_time` = ? WHERE `callerid` = ? AND `number` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MessageStatus value) {
        stmt.bindLong(1, value._id);
        if (value.callerId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.callerId);
        }
        if (value.number == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.number);
        }
        stmt.bindLong(4, value.deliveryTime);
        stmt.bindLong(5, value.seenTime);
        // The WHERE key comes from the same object as the SET values, so the row is found by its
        // current callerid and number and in effect only _id, delivery_time and seen_time change.
        if (value.callerId == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.callerId);
        }
        if (value.number == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.number);
        }
      }
    };
  }

  @Override
  public long insert(MessageStatus messageStatus) {
    // Room's check that this blocking call is not made while a suspending transaction is in
    // progress.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the SQLite rowid of the written row; under REPLACE that is the new row's id.
      long _result = __insertionAdapterOfMessageStatus.insertAndReturnId(messageStatus);
      // Marked successful only after the insert returns; if it throws, endTransaction in finally
      // rolls back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(List<MessageStatus> messageStatuses) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Every row goes in one transaction, so a failure partway through rolls back the earlier
      // rows; ids come back in list order.
      List<Long> _result = __insertionAdapterOfMessageStatus.insertAndReturnIdsList(messageStatuses);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(MessageStatus messageStatus) {
    // handle returns the number of rows affected, 0 when no row has this callerid and number.
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      _total += __deletionAdapterOfMessageStatus.handle(messageStatus);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(MessageStatus messageStatus) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns 0 when no row matches the key, so the caller can tell a missed update from a real
      // one.
      _total += __updateAdapterOfMessageStatus.handle(messageStatus);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<MessageStatus> getAll() {
    // SQLite table names ignore case, so this reads the same table the adapters write.
    final String _sql = "SELECT * FROM MESSAGE_STATUS_TABLE";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false and null: the cursor is not copied into memory and there is no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once before the loop; a missing column throws here.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfCallerId = CursorUtil.getColumnIndexOrThrow(_cursor, "callerid");
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfDeliveryTime = CursorUtil.getColumnIndexOrThrow(_cursor, "delivery_time");
      final int _cursorIndexOfSeenTime = CursorUtil.getColumnIndexOrThrow(_cursor, "seen_time");
      // Sized to the row count so the list does not grow while filling.
      final List<MessageStatus> _result = new ArrayList<MessageStatus>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final MessageStatus _item;
        _item = new MessageStatus();
        _item._id = _cursor.getInt(_cursorIndexOfId);
        _item.callerId = _cursor.getString(_cursorIndexOfCallerId);
        _item.number = _cursor.getString(_cursorIndexOfNumber);
        _item.deliveryTime = _cursor.getLong(_cursorIndexOfDeliveryTime);
        _item.seenTime = _cursor.getLong(_cursorIndexOfSeenTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public MessageStatus getMessageStatusByCallerIdAndNumber(String callerId, String number) {
    // LIMIT 1 keeps only the first match when several rows share the pair.
    final String _sql = "SELECT * FROM message_status_table where callerid = ? AND number = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (callerId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, callerId);
    }
    _argIndex = 2;
    if (number == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, number);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfCallerId = CursorUtil.getColumnIndexOrThrow(_cursor, "callerid");
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfDeliveryTime = CursorUtil.getColumnIndexOrThrow(_cursor, "delivery_time");
      final int _cursorIndexOfSeenTime = CursorUtil.getColumnIndexOrThrow(_cursor, "seen_time");
      final MessageStatus _result;
      if(_cursor.moveToFirst()) {
        _result = new MessageStatus();
        _result._id = _cursor.getInt(_cursorIndexOfId);
        _result.callerId = _cursor.getString(_cursorIndexOfCallerId);
        _result.number = _cursor.getString(_cursorIndexOfNumber);
        _result.deliveryTime = _cursor.getLong(_cursorIndexOfDeliveryTime);
        _result.seenTime = _cursor.getLong(_cursorIndexOfSeenTime);
      } else {
        // No matching row, including any lookup with a null argument, yields null rather than an
        // empty object.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<MessageStatus>> getMessageStatusesByCallerId(String callerId) {
    final String _sql = "SELECT * FROM MESSAGE_STATUS_TABLE WHERE callerid=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (callerId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, callerId);
    }
    // The query re-runs whenever the tracker reports a change to this table, and the callback may
    // run many times with the statement bound once here; false means each run is not wrapped in a
    // transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"MESSAGE_STATUS_TABLE"}, false, new Callable<List<MessageStatus>>() {
      @Override
      public List<MessageStatus> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfCallerId = CursorUtil.getColumnIndexOrThrow(_cursor, "callerid");
          final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
          final int _cursorIndexOfDeliveryTime = CursorUtil.getColumnIndexOrThrow(_cursor, "delivery_time");
          final int _cursorIndexOfSeenTime = CursorUtil.getColumnIndexOrThrow(_cursor, "seen_time");
          final List<MessageStatus> _result = new ArrayList<MessageStatus>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final MessageStatus _item;
            _item = new MessageStatus();
            _item._id = _cursor.getInt(_cursorIndexOfId);
            _item.callerId = _cursor.getString(_cursorIndexOfCallerId);
            _item.number = _cursor.getString(_cursorIndexOfNumber);
            _item.deliveryTime = _cursor.getLong(_cursorIndexOfDeliveryTime);
            _item.seenTime = _cursor.getLong(_cursorIndexOfSeenTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed per run; the statement has to stay alive for the next
          // re-run.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled statement goes back only when the callback object is collected, since it is
        // reused across runs.
        _statement.release();
      }
    });
  }

  @Override
  public Cursor seenDeliveryCountWithGroupMemberCount(String groupId) {
    // Per callerid, counts rows with a non-zero seen_time and non-zero delivery_time next to
    // eligibleCount; the WHERE on et.groupid drops status rows with no eligible match. With one
    // eligible row, three status rows with seen_time 0, 5, 7 and delivery_time 3, 5, 7 give
    // seenCount 2 and deliveryCount 3.
    final String _sql = "SELECT st.callerid AS callerid,et.eligibleCount AS eligibleCount, SUM(CASE WHEN st.seen_time<>0 THEN 1 ELSE 0 END) AS seenCount, "
            + "SUM(CASE WHEN st.delivery_time<>0 THEN 1 ELSE 0 END) AS deliveryCount FROM MESSAGE_STATUS_TABLE st"
            + " LEFT JOIN GROUP_MESSAGE_ELIGIBLE_TABLE et "
            + " ON st.callerid=et.callerid "
            + " WHERE et.groupid=? group by st.callerid";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    // The cursor is returned open and unread, so the caller must close it.
    final Cursor _result = __db.query(_statement);

    return _result;
  }

  @Override
  public Cursor lastMessageSeenDeliveryCountWithGroupMemberCount() {
    // q1 picks, for each groupid, the callerid of the row with the greatest date (SQLite takes
    // bare columns from the MAX row); q2 counts seen and delivered rows per callerid across all
    // groups; joining them gives the counts for each group's latest message.
    final String _sql = "SELECT q1.callerid, q2.eligibleCount, q2.seenCount, q2.deliveryCount FROM (SELECT gmt.callerid AS callerid, Max(gmt.date) AS date FROM MESSAGES gmt GROUP BY gmt.groupid) AS q1"
            + "  INNER JOIN (SELECT st.callerid AS callerid,et.eligibleCount AS eligibleCount, SUM(CASE WHEN st.seen_time<>0 THEN 1 ELSE 0 END) AS seenCount, "
            + "SUM(CASE WHEN st.delivery_time<>0 THEN 1 ELSE 0 END) AS deliveryCount FROM MESSAGE_STATUS_TABLE st"
            + " LEFT JOIN GROUP_MESSAGE_ELIGIBLE_TABLE et "
            + " ON st.callerid=et.callerid"
            + " GROUP BY st.callerid) AS q2 ON q1.callerid = q2.callerid";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Returned open; the caller must close it.
    final Cursor _result = __db.query(_statement);

    return _result;
  }

  @Override
  public int getMessageSeenCountByCallerId(String callerId) {
    // Counts only rows whose seen_time is positive; rows with 0 are treated as not seen.
    final String _sql = "SELECT COUNT(*) FROM MESSAGE_STATUS_TABLE WHERE callerid = ? AND seen_time > 0";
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
      int _result;
      // COUNT without GROUP BY yields exactly one row, so the 0 branch only covers an empty
      // cursor.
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
  public int getMessageDeliverCountByCallerId(String callerId) {
    // A seen row counts as delivered even if its delivery_time is 0: rows (seen 5, delivery 0) and
    // (seen 0, delivery 3) give 2.
    final String _sql = "SELECT COUNT(*) FROM MESSAGE_STATUS_TABLE WHERE callerid = ? AND (seen_time > 0 OR delivery_time > 0)";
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
      int _result;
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
}
