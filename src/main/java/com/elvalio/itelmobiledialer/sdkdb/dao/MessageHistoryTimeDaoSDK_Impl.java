/*
 * Implements the timeline DAO on a RoomDatabase by binding MessageHistoryTime fields to SQL
 * parameters and turning cursor rows back into new entities. Writes go through insertion, deletion
 * and update adapters or one shared prepared statement, each inside its own transaction, which is
 * marked successful only if the statement returns without throwing. Reads take a pooled
 * RoomSQLiteQuery, copy every row into a list, then close the cursor and release the query; the
 * single-key read instead returns its open Cursor. Dates are stored as nullable longs through
 * RoomDateTypeConverter, and the group flag as an int through RoomBoolIntConverter.
 */
package com.elvalio.itelmobiledialer.sdkdb.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.elvalio.itelmobiledialer.sdkdb.entities.MessageHistoryTime;
import com.elvalio.itelmobiledialer.sdkdb.typeConverter.RoomBoolIntConverter;
import com.elvalio.itelmobiledialer.sdkdb.typeConverter.RoomDateTypeConverter;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MessageHistoryTimeDaoSDK_Impl implements MessageHistoryTimeDaoSDK {
  // Database that every method checks for a suspending transaction, opens transactions on, and
  // queries.
  private final RoomDatabase __db;

  // Binds an entity to an INSERT OR REPLACE, so a row that conflicts with the new one is replaced
  // instead of making the insert fail.
  private final EntityInsertionAdapter __insertionAdapterOfMessageHistoryTime;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfMessageHistoryTime;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfMessageHistoryTime;

  // One compiled statement that is reused across calls to updateTimeForTimelineByID; each call
  // must acquire it and then release it.
  private final SharedSQLiteStatement __preparedStmtOfUpdateTimeForTimelineByID;

  public MessageHistoryTimeDaoSDK_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMessageHistoryTime = new EntityInsertionAdapter<MessageHistoryTime>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `messageHistoryTimeline`(`id`,`group_or_user`,`from_date`,`to_date`,`is_group_chat`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MessageHistoryTime value) {
        // Parameter positions 1 to 5 follow the column list in the INSERT text, so the two must be
        // changed together.
        stmt.bindLong(1, value.id);
        if (value.groupOrUser == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.groupOrUser);
        }
        // A date that converts to null is stored as SQL NULL; otherwise its long value is stored.
        final Long _tmp = RoomDateTypeConverter.toLong(value.fromDate);
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        final Long _tmp_1 = RoomDateTypeConverter.toLong(value.toDate);
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp_1);
        }
        // The flag is always bound as an int, so this column is never written as NULL.
        final int _tmp_2 = RoomBoolIntConverter.toInt(value.isGroupChat);
        stmt.bindLong(5, _tmp_2);
      }
    };
    this.__deletionAdapterOfMessageHistoryTime = new EntityDeletionOrUpdateAdapter<MessageHistoryTime>(__db) {
      @Override
      public String createQuery() {
        // Deletes by primary key only, so the other fields of the entity passed in are ignored.
        return "DELETE FROM `messageHistoryTimeline` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MessageHistoryTime value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfMessageHistoryTime = new EntityDeletionOrUpdateAdapter<MessageHistoryTime>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation throw and undo just this statement; id is both set
        // (position 1) and matched in the WHERE clause (position 6).
        return "UPDATE OR ABORT `messageHistoryTimeline` SET `id` = ?,`group_or_user` = ?,`from_date` = ?,`to_date` = ?,`is_group_chat` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MessageHistoryTime value) {
        stmt.bindLong(1, value.id);
        if (value.groupOrUser == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.groupOrUser);
        }
        final Long _tmp = RoomDateTypeConverter.toLong(value.fromDate);
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        final Long _tmp_1 = RoomDateTypeConverter.toLong(value.toDate);
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp_1);
        }
        final int _tmp_2 = RoomBoolIntConverter.toInt(value.isGroupChat);
        stmt.bindLong(5, _tmp_2);
        // The WHERE id uses the entity's current id, so this update can only change a row that
        // already has that id.
        stmt.bindLong(6, value.id);
      }
    };
    this.__preparedStmtOfUpdateTimeForTimelineByID = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE messageHistoryTimeline SET to_date = ? WHERE id=?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final MessageHistoryTime entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The row id of the inserted or replacing row is returned once the transaction is marked
      // successful.
      long _result = __insertionAdapterOfMessageHistoryTime.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(final List<MessageHistoryTime> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The ids come back in the same order as the entities, all inserted in a single transaction.
      List<Long> _result = __insertionAdapterOfMessageHistoryTime.insertAndReturnIdsList(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final MessageHistoryTime entity) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle returns the number of rows affected, so the result is 0 when no row has the
      // entity's id.
      _total +=__deletionAdapterOfMessageHistoryTime.handle(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final MessageHistoryTime entity) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // The result is 0 when no row matches the entity's id, and 1 when the row is updated.
      _total +=__updateAdapterOfMessageHistoryTime.handle(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateTimeForTimelineByID(final String id, final long date) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTimeForTimelineByID.acquire();
    int _argIndex = 1;
    // The date goes to position 1 and the id to position 2, matching the SET before the WHERE in
    // the shared SQL.
    _stmt.bindLong(_argIndex, date);
    _argIndex = 2;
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
      // The statement is released in finally, so the shared statement goes back for reuse even
      // when the update throws.
      __preparedStmtOfUpdateTimeForTimelineByID.release(_stmt);
    }
  }

  @Override
  public List<MessageHistoryTime> getAll() {
    final String _sql = "SELECT * FROM messageHistoryTimeline";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Each column index is looked up once by name before the loop; a missing column throws
      // instead of reading the wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfGroupOrUser = CursorUtil.getColumnIndexOrThrow(_cursor, "group_or_user");
      final int _cursorIndexOfFromDate = CursorUtil.getColumnIndexOrThrow(_cursor, "from_date");
      final int _cursorIndexOfToDate = CursorUtil.getColumnIndexOrThrow(_cursor, "to_date");
      final int _cursorIndexOfIsGroupChat = CursorUtil.getColumnIndexOrThrow(_cursor, "is_group_chat");
      // The list is sized to the cursor's row count; an empty table gives an empty list, not null.
      final List<MessageHistoryTime> _result = new ArrayList<MessageHistoryTime>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MessageHistoryTime _item;
        _item = new MessageHistoryTime();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.groupOrUser = _cursor.getString(_cursorIndexOfGroupOrUser);
        final Long _tmp;
        // A NULL from_date is passed to the converter as a null Long, not as 0.
        if (_cursor.isNull(_cursorIndexOfFromDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfFromDate);
        }
        _item.fromDate = RoomDateTypeConverter.toDate(_tmp);
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfToDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfToDate);
        }
        _item.toDate = RoomDateTypeConverter.toDate(_tmp_1);
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsGroupChat);
        _item.isGroupChat = RoomBoolIntConverter.toBoolean(_tmp_2);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<MessageHistoryTime> getEntriesGroupByGroupOrUser() {
    final String _sql = "SELECT * FROM messageHistoryTimeline group by group_or_user";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfGroupOrUser = CursorUtil.getColumnIndexOrThrow(_cursor, "group_or_user");
      final int _cursorIndexOfFromDate = CursorUtil.getColumnIndexOrThrow(_cursor, "from_date");
      final int _cursorIndexOfToDate = CursorUtil.getColumnIndexOrThrow(_cursor, "to_date");
      final int _cursorIndexOfIsGroupChat = CursorUtil.getColumnIndexOrThrow(_cursor, "is_group_chat");
      final List<MessageHistoryTime> _result = new ArrayList<MessageHistoryTime>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MessageHistoryTime _item;
        _item = new MessageHistoryTime();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.groupOrUser = _cursor.getString(_cursorIndexOfGroupOrUser);
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfFromDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfFromDate);
        }
        _item.fromDate = RoomDateTypeConverter.toDate(_tmp);
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfToDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfToDate);
        }
        _item.toDate = RoomDateTypeConverter.toDate(_tmp_1);
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsGroupChat);
        _item.isGroupChat = RoomBoolIntConverter.toBoolean(_tmp_2);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<String> getAllGroupOrNumber() {
    // DISTINCT keeps one entry per value, so a NULL group_or_user shows up at most once, as a null
    // string.
    final String _sql = "SELECT DISTINCT group_or_user FROM messageHistoryTimeline";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        // The query selects a single column, so index 0 is read directly without a lookup by name.
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<MessageHistoryTime> getTimeLineItemOrderByUserOrGroupIDAndStartDate(List<String> list) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM messageHistoryTimeline WHERE group_or_user IN (");
    // A null list throws at size(). For a list of three keys the SQL ends IN (?,?,?), the arg
    // count is 3, and the keys are bound at positions 1 to 3.
    final int _inputSize = list.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : list) {
      // A null key is bound as NULL; since NULL never equals a value under IN, that key matches no
      // rows.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfGroupOrUser = CursorUtil.getColumnIndexOrThrow(_cursor, "group_or_user");
      final int _cursorIndexOfFromDate = CursorUtil.getColumnIndexOrThrow(_cursor, "from_date");
      final int _cursorIndexOfToDate = CursorUtil.getColumnIndexOrThrow(_cursor, "to_date");
      final int _cursorIndexOfIsGroupChat = CursorUtil.getColumnIndexOrThrow(_cursor, "is_group_chat");
      final List<MessageHistoryTime> _result = new ArrayList<MessageHistoryTime>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MessageHistoryTime _item_1;
        _item_1 = new MessageHistoryTime();
        _item_1.id = _cursor.getLong(_cursorIndexOfId);
        _item_1.groupOrUser = _cursor.getString(_cursorIndexOfGroupOrUser);
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfFromDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfFromDate);
        }
        _item_1.fromDate = RoomDateTypeConverter.toDate(_tmp);
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfToDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfToDate);
        }
        _item_1.toDate = RoomDateTypeConverter.toDate(_tmp_1);
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsGroupChat);
        _item_1.isGroupChat = RoomBoolIntConverter.toBoolean(_tmp_2);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Cursor getTimeLineItemByUserOrGroupID(String userOrGroupId) {
    final String _sql = "SELECT * FROM messageHistoryTimeline WHERE group_or_user=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // When the key is null the filter becomes group_or_user = NULL, which matches no rows.
    if (userOrGroupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userOrGroupId);
    }
    final Cursor _tmpResult = __db.query(_statement);
    return _tmpResult;
  }

  @Override
  public void deleteSelectedTimeLineEntries(List<String> list) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM messageHistoryTimeline WHERE group_or_user IN (");
    final int _inputSize = list.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // A new statement is compiled on each call because the number of placeholders depends on the
    // list size, so one shared statement cannot serve every call.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (String _item : list) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // All the keys are bound before the transaction starts; the delete runs as a single statement
    // within that transaction.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
