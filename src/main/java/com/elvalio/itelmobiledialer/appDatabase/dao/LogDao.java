package com.elvalio.itelmobiledialer.appDatabase.dao;

import android.database.Cursor;

import androidx.room.Dao;
import androidx.room.Query;

import java.util.List;

/**
 * The top-up log (status 1 success, 0 failure, anything else pending) and the location requests
 * (until when a number may receive the user's location).
 */
@Dao
public interface LogDao {
    @Query("INSERT INTO topuplog (topupid, number, amount, date, status) VALUES (:topUpId, :number, :amount, :time, :status)")
    long insertTopUp(int topUpId, String number, String amount, long time, int status);

    @Query("SELECT * FROM topuplog ORDER BY date DESC")
    Cursor getTopUpLogs();

    @Query("SELECT topupid FROM topuplog WHERE status NOT IN (0, 1)")
    List<String> getPendingTopUpIds();

    @Query("UPDATE topuplog SET status=:status WHERE topupid=:topUpId")
    int updateTopUpStatus(int topUpId, int status);

    @Query("SELECT COALESCE((SELECT expire_time FROM location_request_table WHERE number=:number), -1)")
    long getLocationRequestExpireTime(String number);
}
