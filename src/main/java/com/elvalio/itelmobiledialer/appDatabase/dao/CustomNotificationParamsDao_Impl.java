/*
 * Stores per-target notification settings in the custom_notification_param table through Room, and
 * reads them back. The constructor builds three statement adapters once against the shared
 * database. They turn a CustomNotificationParam into bound SQL for insert-or-replace, for delete
 * by target and for update by target, and each write method wraps one adapter call in its own
 * transaction. The three read methods bind the target, or NULL, into a pooled query and read the
 * result through a Cursor. Each read closes the cursor and releases the query in a finally block.
 * Boolean fields cross the table as integers through RoomBoolIntConverter in both directions.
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

import com.elvalio.itelmobiledialer.appDatabase.entities.CustomNotificationParam;
import com.elvalio.itelmobiledialer.appDatabase.typeConverter.RoomBoolIntConverter;

import java.util.List;

@SuppressWarnings("unchecked")
public final class CustomNotificationParamsDao_Impl implements CustomNotificationParamsDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CustomNotificationParam> __insertionAdapterOfCustomNotificationParam;

  private final EntityDeletionOrUpdateAdapter<CustomNotificationParam> __deletionAdapterOfCustomNotificationParam;

  private final EntityDeletionOrUpdateAdapter<CustomNotificationParam> __updateAdapterOfCustomNotificationParam;

  public CustomNotificationParamsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCustomNotificationParam = new EntityInsertionAdapter<CustomNotificationParam>(__db) {
      @Override
      public String createQuery() {
        // A row that conflicts with an existing one on a unique or primary key replaces it instead
        // of aborting, so calling insert with an existing key acts as an overwrite.
        return "INSERT OR REPLACE INTO `custom_notification_param` (`target`,`call_ring_tone`,`call_vibration`,`popup_notification`,`message_ring_tone`,`message_vibration`,`notification_id`,`custom_notification_enable`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CustomNotificationParam value) {
        // Parameter positions 1 to 8 must follow the column order in the INSERT text. Nullable
        // strings bind an explicit NULL, while the two int vibration modes bind directly.
        if (value.target == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.target);
        }
        if (value.callRingTone == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.callRingTone);
        }
        stmt.bindLong(3, value.callVibrationMode);
        final int _tmp;
        // Booleans are stored as integers through the converter; getCustomNotificationParam
        // reverses this with RoomBoolIntConverter.toBoolean when reading.
        _tmp = RoomBoolIntConverter.toInt(value.popUpNotification);
        stmt.bindLong(4, _tmp);
        if (value.messageRingTone == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.messageRingTone);
        }
        stmt.bindLong(6, value.messageVibrationMode);
        if (value.notificationChannelID == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.notificationChannelID);
        }
        final int _tmp_1;
        _tmp_1 = RoomBoolIntConverter.toInt(value.isCustomNotificationEnable);
        stmt.bindLong(8, _tmp_1);
      }
    };
    this.__deletionAdapterOfCustomNotificationParam = new EntityDeletionOrUpdateAdapter<CustomNotificationParam>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched on target alone, so every other field of the entity passed to delete is
        // ignored.
        return "DELETE FROM `custom_notification_param` WHERE `target` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CustomNotificationParam value) {
        if (value.target == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.target);
        }
      }
    };
    this.__updateAdapterOfCustomNotificationParam = new EntityDeletionOrUpdateAdapter<CustomNotificationParam>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict fail the statement rather than replace a row. The
        // WHERE clause reuses the entity's own target, so this statement cannot move a row to a
        // new target.
        return "UPDATE OR ABORT `custom_notification_param` SET `target` = ?,`call_ring_tone` = ?,`call_vibration` = ?,`popup_notification` = ?,`message_ring_tone` = ?,`message_vibration` = ?,`notification_id` = ?,`custom_notification_enable` = ? WHERE `target` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CustomNotificationParam value) {
        if (value.target == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.target);
        }
        if (value.callRingTone == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.callRingTone);
        }
        stmt.bindLong(3, value.callVibrationMode);
        final int _tmp;
        _tmp = RoomBoolIntConverter.toInt(value.popUpNotification);
        stmt.bindLong(4, _tmp);
        if (value.messageRingTone == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.messageRingTone);
        }
        stmt.bindLong(6, value.messageVibrationMode);
        if (value.notificationChannelID == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.notificationChannelID);
        }
        final int _tmp_1;
        _tmp_1 = RoomBoolIntConverter.toInt(value.isCustomNotificationEnable);
        stmt.bindLong(8, _tmp_1);
        // Position 9 feeds the WHERE clause and gets the same target value as position 1.
        if (value.target == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.target);
        }
      }
    };
  }

  @Override
  public long insert(CustomNotificationParam entity) {
    // Room's guard that throws if this blocking call is made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfCustomNotificationParam.insertAndReturnId(entity);
      // If the adapter throws, this line is skipped and endTransaction in the finally block rolls
      // the insert back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(List<CustomNotificationParam> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All rows go in under one transaction, so an exception on any row discards the whole batch.
      // The ids come back in the order of the input list.
      List<Long> _result = __insertionAdapterOfCustomNotificationParam.insertAndReturnIdsList(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(CustomNotificationParam entity) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle returns the number of rows the DELETE removed, so 0 means no row had that target.
      _total +=__deletionAdapterOfCustomNotificationParam.handle(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(CustomNotificationParam entity) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // The count of rows changed; it is 0 when no row matches the entity's target, and nothing is
      // inserted in that case.
      _total +=__updateAdapterOfCustomNotificationParam.handle(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public CustomNotificationParam getCustomNotificationParam(String target) {
    // SQLite table names are case-insensitive, so this upper-case name reads the same
    // custom_notification_param table the adapters write.
    final String _sql = "SELECT * FROM CUSTOM_NOTIFICATION_PARAM WHERE target=?";
    // Takes a pooled query sized for one argument; the release call in the finally block hands it
    // back to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null target binds NULL, and target=NULL is never true in SQL, so a null target always
    // yields no row and a null result.
    if (target == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, target);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each index lookup throws if the column is missing from the result, so a schema mismatch
      // fails here rather than filling wrong fields.
      final int _cursorIndexOfTarget = CursorUtil.getColumnIndexOrThrow(_cursor, "target");
      final int _cursorIndexOfCallRingTone = CursorUtil.getColumnIndexOrThrow(_cursor, "call_ring_tone");
      final int _cursorIndexOfCallVibrationMode = CursorUtil.getColumnIndexOrThrow(_cursor, "call_vibration");
      final int _cursorIndexOfPopUpNotification = CursorUtil.getColumnIndexOrThrow(_cursor, "popup_notification");
      final int _cursorIndexOfMessageRingTone = CursorUtil.getColumnIndexOrThrow(_cursor, "message_ring_tone");
      final int _cursorIndexOfMessageVibrationMode = CursorUtil.getColumnIndexOrThrow(_cursor, "message_vibration");
      final int _cursorIndexOfNotificationChannelID = CursorUtil.getColumnIndexOrThrow(_cursor, "notification_id");
      final int _cursorIndexOfIsCustomNotificationEnable = CursorUtil.getColumnIndexOrThrow(_cursor, "custom_notification_enable");
      final CustomNotificationParam _result;
      // Only the first matching row is read; with no match the method returns null instead of an
      // empty object.
      if(_cursor.moveToFirst()) {
        _result = new CustomNotificationParam();
        _result.target = _cursor.getString(_cursorIndexOfTarget);
        _result.callRingTone = _cursor.getString(_cursorIndexOfCallRingTone);
        _result.callVibrationMode = _cursor.getInt(_cursorIndexOfCallVibrationMode);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfPopUpNotification);
        _result.popUpNotification = RoomBoolIntConverter.toBoolean(_tmp);
        _result.messageRingTone = _cursor.getString(_cursorIndexOfMessageRingTone);
        _result.messageVibrationMode = _cursor.getInt(_cursorIndexOfMessageVibrationMode);
        _result.notificationChannelID = _cursor.getString(_cursorIndexOfNotificationChannelID);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsCustomNotificationEnable);
        _result.isCustomNotificationEnable = RoomBoolIntConverter.toBoolean(_tmp_1);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public boolean isCustomNotificationEnable(String target) {
    // COUNT(*) without GROUP BY always yields exactly one row, so the result is decided by the
    // count value. A count of 0 means the target has no row with the flag set.
    final String _sql = "SELECT COUNT(*) FROM CUSTOM_NOTIFICATION_PARAM WHERE target=? AND custom_notification_enable=1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (target == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, target);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final boolean _result;
      if(_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        // The count goes through the same converter used for stored flags.
        _result = RoomBoolIntConverter.toBoolean(_tmp);
      } else {
        // Fallback only: the aggregate query always returns one row.
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public boolean isCustomNotificationExists(String target) {
    // Same shape as isCustomNotificationEnable but without the flag condition, so it reports
    // whether any row exists for the target, whether enabled or not.
    final String _sql = "SELECT COUNT(*) FROM CUSTOM_NOTIFICATION_PARAM WHERE target=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (target == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, target);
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
}
