/*
 * Implements ReactionDao over the reaction table, whose rows carry id, ocid, sender, reaction_time
 * and reaction_index. Whole Reaction objects are written through three adapters built in the
 * constructor. updateValues instead reuses one shared statement that changes only index and time
 * on rows matched by ocid and sender. Every write runs in its own transaction, and
 * getReactionsByOCID maps the matching rows into a list ordered newest first.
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

import com.elvalio.itelmobiledialer.appDatabase.entities.Reaction;

import java.util.ArrayList;
import java.util.List;

public final class ReactionDao_Impl implements ReactionDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Reaction> __insertionAdapterOfReaction;

  private final EntityDeletionOrUpdateAdapter<Reaction> __deletionAdapterOfReaction;

  private final EntityDeletionOrUpdateAdapter<Reaction> __updateAdapterOfReaction;

  /**
   * One compiled UPDATE reused across updateValues calls; it must be acquired before each use and
   * released after it.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateValues;

  public ReactionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfReaction = new EntityInsertionAdapter<Reaction>(__db) {
      @Override
      public String createQuery() {
        // A zero id is sent as NULL so the table assigns one, and OR REPLACE lets a Reaction whose
        // id already exists overwrite that row.
        return "INSERT OR REPLACE INTO `reaction` (`id`,`ocid`,`sender`,`reaction_time`,`reaction_index`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Reaction value) {
        stmt.bindLong(1, value.id);
        if (value.ocid == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.ocid);
        }
        if (value.sender == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.sender);
        }
        // reactionTime and reactionIndex are primitives, so unlike ocid and sender they are always
        // bound as numbers and never as NULL.
        stmt.bindLong(4, value.reactionTime);
        stmt.bindLong(5, value.reactionIndex);
      }
    };
    this.__deletionAdapterOfReaction = new EntityDeletionOrUpdateAdapter<Reaction>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `reaction` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Reaction value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfReaction = new EntityDeletionOrUpdateAdapter<Reaction>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `reaction` SET `id` = ?,`ocid` = ?,`sender` = ?,`reaction_time` = ?,`reaction_index` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Reaction value) {
        stmt.bindLong(1, value.id);
        if (value.ocid == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.ocid);
        }
        if (value.sender == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.sender);
        }
        stmt.bindLong(4, value.reactionTime);
        stmt.bindLong(5, value.reactionIndex);
        // id is bound twice, as the new value and as the WHERE key, so the row keeps its id; when
        // no row has that id, 0 rows change.
        stmt.bindLong(6, value.id);
      }
    };
    this.__preparedStmtOfUpdateValues = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE reaction SET reaction_index=?,reaction_time=? WHERE ocid=? and sender=?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final Reaction entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id of the inserted or replaced reaction; a throw skips
      // setTransactionSuccessful and the insert is rolled back.
      final long _result = __insertionAdapterOfReaction.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(final List<Reaction> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The batch is all or nothing: one failing row rolls back the whole list.
      final List<Long> _result = __insertionAdapterOfReaction.insertAndReturnIdsList(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final Reaction entity) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // Matches only on id and returns the count of removed rows, 0 when the id is absent.
      _total +=__deletionAdapterOfReaction.handle(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final Reaction entity) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__updateAdapterOfReaction.handle(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateValues(String ocid, String sender, int reactionIndex, long time) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateValues.acquire();
    // Arguments are bound in SQL order: reaction_index, reaction_time, ocid, sender. For example,
    // updateValues("a","b",3,500) sets index 3 and time 500 on every row with ocid a and sender b.
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, reactionIndex);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, time);
    _argIndex = 3;
    // A null ocid or sender is bound as NULL, and because ocid=NULL is never true in SQL, such a
    // call updates no rows.
    if (ocid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, ocid);
    }
    _argIndex = 4;
    if (sender == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, sender);
    }
    __db.beginTransaction();
    try {
      // Nothing is inserted when no row matches, and the number of changed rows is not reported.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement is released after the transaction ends, even on failure, so it is free for
      // the next call.
      __preparedStmtOfUpdateValues.release(_stmt);
    }
  }

  @Override
  public List<Reaction> getReactionsByOCID(String ocid) {
    final String _sql = "SELECT * FROM REACTION WHERE ocid=? order by reaction_time desc";
    // Takes a pooled query with one parameter slot, for ocid.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // As in updateValues, a null ocid matches no rows and the result is an empty list.
    if (ocid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, ocid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfOcid = CursorUtil.getColumnIndexOrThrow(_cursor, "ocid");
      final int _cursorIndexOfSender = CursorUtil.getColumnIndexOrThrow(_cursor, "sender");
      final int _cursorIndexOfReactionTime = CursorUtil.getColumnIndexOrThrow(_cursor, "reaction_time");
      final int _cursorIndexOfReactionIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "reaction_index");
      // Rows arrive sorted by reaction_time descending, so times 100, 300 and 200 come back as
      // 300, 200, 100; ties have no fixed order.
      final List<Reaction> _result = new ArrayList<Reaction>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Reaction _item;
        _item = new Reaction();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.ocid = _cursor.getString(_cursorIndexOfOcid);
        _item.sender = _cursor.getString(_cursorIndexOfSender);
        _item.reactionTime = _cursor.getLong(_cursorIndexOfReactionTime);
        _item.reactionIndex = _cursor.getInt(_cursorIndexOfReactionIndex);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and the query object are freed even when a column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }
}
