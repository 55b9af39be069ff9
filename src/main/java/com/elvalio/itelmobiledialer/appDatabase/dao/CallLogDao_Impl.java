package com.elvalio.itelmobiledialer.appDatabase.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.elvalio.itelmobiledialer.appDatabase.entities.CallLog;
import com.elvalio.itelmobiledialer.appDatabase.typeConverter.RoomDateTypeConverter;
import com.elvalio.itelmobiledialer.dashboard.shortcut_fragment.call.DashboardCallShortCutItem;

import java.util.Arrays;
import java.util.List;

import static com.elvalio.itelmobiledialer.appDatabase.dao.RoomQueries.num;
import static com.elvalio.itelmobiledialer.appDatabase.dao.RoomQueries.str;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CallLogDao_Impl implements CallLogDao {
  private static final String[] TABLES = {"log"};

  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CallLog> __insertionAdapterOfCallLog;

  private final EntityDeletionOrUpdateAdapter<CallLog> __deletionAdapterOfCallLog;

  private final EntityDeletionOrUpdateAdapter<CallLog> __updateAdapterOfCallLog;

  public CallLogDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCallLog = new EntityInsertionAdapter<CallLog>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `log` (`_id`,`number`,`date`,`duration`,`type`,`call_type`,`call_rate`,`is_video_call`,`record_file_path`,`callerid`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CallLog value) {
        __bind(stmt, value);
      }
    };
    this.__deletionAdapterOfCallLog = new EntityDeletionOrUpdateAdapter<CallLog>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `log` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CallLog value) {
        stmt.bindLong(1, value._id);
      }
    };
    this.__updateAdapterOfCallLog = new EntityDeletionOrUpdateAdapter<CallLog>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `log` SET `_id` = ?,`number` = ?,`date` = ?,`duration` = ?,`type` = ?,`call_type` = ?,`call_rate` = ?,`is_video_call` = ?,`record_file_path` = ?,`callerid` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CallLog value) {
        __bind(stmt, value);
        stmt.bindLong(11, value._id);
      }
    };
  }

  private static void __bind(SupportSQLiteStatement stmt, CallLog value) {
    RoomQueries.bind(stmt, Arrays.asList(value._id, value.number, RoomDateTypeConverter.toLong(value.date), value.duration,
        value.callLogType, value.callType, value.callRate, value.isVideoCall, value.recordFilePath, value.callId));
  }

  static CallLog __entityCursorConverter_CallLog(Cursor cursor) {
    final CallLog _entity = new CallLog();
    _entity._id = num(cursor, cursor.getColumnIndex("_id"));
    _entity.number = str(cursor, cursor.getColumnIndex("number"));
    final int _cursorIndexOfDate = cursor.getColumnIndex("date");
    _entity.date = RoomDateTypeConverter.toDate(_cursorIndexOfDate == -1 || cursor.isNull(_cursorIndexOfDate) ? null : cursor.getLong(_cursorIndexOfDate));
    _entity.duration = num(cursor, cursor.getColumnIndex("duration"));
    _entity.callLogType = (int) num(cursor, cursor.getColumnIndex("type"));
    _entity.callType = num(cursor, cursor.getColumnIndex("call_type"));
    final int _cursorIndexOfCallRate = cursor.getColumnIndex("call_rate");
    _entity.callRate = _cursorIndexOfCallRate == -1 ? 0 : cursor.getDouble(_cursorIndexOfCallRate);
    _entity.isVideoCall = num(cursor, cursor.getColumnIndex("is_video_call")) != 0;
    _entity.recordFilePath = str(cursor, cursor.getColumnIndex("record_file_path"));
    _entity.callId = str(cursor, cursor.getColumnIndex("callerid"));
    return _entity;
  }

  private static DashboardCallShortCutItem __entityCursorConverter_DashboardCallShortCutItem(Cursor cursor) {
    final DashboardCallShortCutItem _entity = new DashboardCallShortCutItem();
    _entity.number = str(cursor, 0);
    return _entity;
  }

  @Override
  public long insert(CallLog callLog) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfCallLog.insertAndReturnId(callLog);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(List<CallLog> callLogs) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfCallLog.insertAndReturnIdsList(callLogs);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(CallLog callLog) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = __deletionAdapterOfCallLog.handle(callLog);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(CallLog callLog) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = __updateAdapterOfCallLog.handle(callLog);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<CallLog> getAll() {
    return RoomQueries.list(__db, CallLogDao_Impl::__entityCursorConverter_CallLog, "SELECT * FROM log ORDER BY date DESC");
  }

  @Override
  public LiveData<List<CallLog>> getAllLiveByNumber(String number) {
    return RoomQueries.live(__db, TABLES, CallLogDao_Impl::__entityCursorConverter_CallLog, "SELECT * FROM log WHERE number=? ORDER BY date DESC", number);
  }

  @Override
  public void deleteAll() {
    RoomQueries.exec(__db, "DELETE FROM log");
  }

  @Override
  public LiveData<List<DashboardCallShortCutItem>> getFrequentCaller(int limit) {
    return RoomQueries.live(__db, TABLES, CallLogDao_Impl::__entityCursorConverter_DashboardCallShortCutItem,
        "SELECT number FROM log WHERE number IS NOT NULL AND number<>'' GROUP BY number ORDER BY COUNT(*) DESC, MAX(date) DESC LIMIT ?", limit);
  }

  @Override
  public int answeredCallCount() {
    return (int) RoomQueries.longValue(__db, "SELECT COUNT(*) FROM log WHERE duration>0");
  }
}
