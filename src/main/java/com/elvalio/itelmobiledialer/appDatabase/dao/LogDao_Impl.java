package com.elvalio.itelmobiledialer.appDatabase.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Arrays;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LogDao_Impl implements LogDao {
  private final RoomDatabase __db;

  public LogDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public long insertTopUp(int topUpId, String number, String amount, long time, int status) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __db.compileStatement("INSERT INTO topuplog (topupid, number, amount, date, status) VALUES (?, ?, ?, ?, ?)");
    RoomQueries.bind(_stmt, Arrays.asList(topUpId, number, amount, time, status));
    __db.beginTransaction();
    try {
      long _result = _stmt.executeInsert();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Cursor getTopUpLogs() {
    return RoomQueries.cursor(__db, "SELECT * FROM topuplog ORDER BY date DESC");
  }

  @Override
  public List<String> getPendingTopUpIds() {
    return RoomQueries.list(__db, RoomQueries::string, "SELECT topupid FROM topuplog WHERE status NOT IN (0, 1)");
  }

  @Override
  public int updateTopUpStatus(int topUpId, int status) {
    return RoomQueries.exec(__db, "UPDATE topuplog SET status=? WHERE topupid=?", status, topUpId);
  }

  @Override
  public long getLocationRequestExpireTime(String number) {
    return RoomQueries.longValue(__db, "SELECT COALESCE((SELECT expire_time FROM location_request_table WHERE number=?), -1)", number);
  }
}
