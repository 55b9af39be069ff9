/*
 * Maps GroupMessageEligible objects to rows of group_message_eligible_table through Room, storing
 * callId in the callerid column and groupId in groupid. Writes go through three adapters built
 * once in the constructor, each binding an object's fields to one fixed SQL statement, and each
 * write runs in its own transaction on the shared database. Reads take a pooled query, bind
 * arguments by position and read a cursor. They then close the cursor and release the query in
 * finally blocks.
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

import com.elvalio.itelmobiledialer.appDatabase.entities.GroupMessageEligible;
import com.elvalio.itelmobiledialer.appDatabase.typeConverter.RoomBoolIntConverter;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class GroupMessageEligibleDao_Impl implements GroupMessageEligibleDao {
  // The single database that every adapter and query in this class runs against.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<GroupMessageEligible> __insertionAdapterOfGroupMessageEligible;

  private final EntityDeletionOrUpdateAdapter<GroupMessageEligible> __deletionAdapterOfGroupMessageEligible;

  private final EntityDeletionOrUpdateAdapter<GroupMessageEligible> __updateAdapterOfGroupMessageEligible;

  public GroupMessageEligibleDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGroupMessageEligible = new EntityInsertionAdapter<GroupMessageEligible>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means an object whose _id already exists overwrites that row instead of
        // failing; the four placeholders follow the column list in the order bound below.
        return "INSERT OR REPLACE INTO `group_message_eligible_table` (`_id`,`callerid`,`groupid`,`eligibleCount`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GroupMessageEligible value) {
        stmt.bindLong(1, value._id);
        // A null string is bound as SQL NULL through bindNull rather than passed to bindString.
        if (value.callId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.callId);
        }
        if (value.groupId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.groupId);
        }
        stmt.bindLong(4, value.eligibleCount);
      }
    };
    this.__deletionAdapterOfGroupMessageEligible = new EntityDeletionOrUpdateAdapter<GroupMessageEligible>(__db) {
      @Override
      public String createQuery() {
        // Deletion matches on _id alone, so the other fields of the passed object play no part.
        return "DELETE FROM `group_message_eligible_table` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GroupMessageEligible value) {
        stmt.bindLong(1, value._id);
      }
    };
    this.__updateAdapterOfGroupMessageEligible = new EntityDeletionOrUpdateAdapter<GroupMessageEligible>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation fail this statement; the fifth placeholder is the
        // WHERE key.
        return "UPDATE OR ABORT `group_message_eligible_table` SET `_id` = ?,`callerid` = ?,`groupid` = ?,`eligibleCount` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GroupMessageEligible value) {
        stmt.bindLong(1, value._id);
        if (value.callId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.callId);
        }
        if (value.groupId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.groupId);
        }
        stmt.bindLong(4, value.eligibleCount);
        // _id is bound both as the new value and as the key, so an object with _id 7 rewrites row
        // 7 in place and never moves it to another key.
        stmt.bindLong(5, value._id);
      }
    };
  }

  @Override
  public long insert(GroupMessageEligible eligible) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the SQLite row id of the inserted or replacing row.
      long _result = __insertionAdapterOfGroupMessageEligible.insertAndReturnId(eligible);
      // Marking success before endTransaction makes it commit; if the insert throws, this line is
      // skipped and endTransaction in finally rolls back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(List<GroupMessageEligible> eligibles) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All objects go in one transaction, so a failure part way leaves none of them stored; ids
      // come back in list order.
      List<Long> _result = __insertionAdapterOfGroupMessageEligible.insertAndReturnIdsList(eligibles);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(GroupMessageEligible eligible) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle returns the number of rows removed, which is 0 when no row has that _id.
      int _result = __deletionAdapterOfGroupMessageEligible.handle(eligible);
      _total +=_result;
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(GroupMessageEligible eligible) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // Returns the number of rows changed, 0 when no row has the object's _id, so an update never
      // creates a row.
      int _result = __updateAdapterOfGroupMessageEligible.handle(eligible);
      _total +=_result;
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<GroupMessageEligible> getAll() {
    final String _sql = "SELECT * from group_message_eligible_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop, and a missing column throws
      // instead of reading the wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfCallId = CursorUtil.getColumnIndexOrThrow(_cursor, "callerid");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupid");
      final int _cursorIndexOfEligibleCount = CursorUtil.getColumnIndexOrThrow(_cursor, "eligibleCount");
      final List<GroupMessageEligible> _result = new ArrayList<GroupMessageEligible>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final GroupMessageEligible _item;
        _item = new GroupMessageEligible();
        _item._id = _cursor.getInt(_cursorIndexOfId);
        _item.callId = _cursor.getString(_cursorIndexOfCallId);
        _item.groupId = _cursor.getString(_cursorIndexOfGroupId);
        _item.eligibleCount = _cursor.getInt(_cursorIndexOfEligibleCount);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even when reading throws, which returns the
      // statement to Room's pool.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int eligiblePersonCountByCallId(String callId) {
    // SQLite table names are case-insensitive, so the upper-case name reaches the same table.
    final String _sql = "SELECT eligibleCount FROM GROUP_MESSAGE_ELIGIBLE_TABLE WHERE callerid=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null callId binds NULL, and callerid=NULL matches no row in SQL, so the result is then 0.
    if (callId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, callId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // Only the first matching row is read; if several rows share a callerid, the one SQLite
      // returns first wins, and no match gives 0.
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
  public boolean checkIfDataExists(String groupId, String callerId, int eligibleCount) {
    // COUNT(*) yields one row even when nothing matches, so moveToFirst normally succeeds and the
    // false branch is only a fallback.
    final String _sql = "SELECT COUNT(*) FROM GROUP_MESSAGE_ELIGIBLE_TABLE WHERE groupid=? AND callerid=? AND eligibleCount=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // As in eligiblePersonCountByCallId, a null groupId or callerId never equals a stored value,
    // so the count becomes 0.
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    _argIndex = 2;
    if (callerId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, callerId);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, eligibleCount);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final boolean _result;
      if(_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        // The count, for example 0 or 2, is handed to RoomBoolIntConverter.toBoolean rather than
        // compared here.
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
}
