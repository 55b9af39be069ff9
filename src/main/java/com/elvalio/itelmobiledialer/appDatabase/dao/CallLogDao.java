package com.elvalio.itelmobiledialer.appDatabase.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Query;

import com.elvalio.itelmobiledialer.appDatabase.entities.CallLog;
import com.elvalio.itelmobiledialer.dashboard.shortcut_fragment.call.DashboardCallShortCutItem;

import java.util.List;

@Dao
public interface CallLogDao extends BaseDao<CallLog> {
    @Query("SELECT * FROM log ORDER BY date DESC")
    List<CallLog> getAll();

    @Query("SELECT * FROM log WHERE number=:number ORDER BY date DESC")
    LiveData<List<CallLog>> getAllLiveByNumber(String number);

    @Query("DELETE FROM log")
    void deleteAll();

    @Query("SELECT number FROM log WHERE number IS NOT NULL AND number<>'' GROUP BY number ORDER BY COUNT(*) DESC, MAX(date) DESC LIMIT :limit")
    LiveData<List<DashboardCallShortCutItem>> getFrequentCaller(int limit);

    @Query("SELECT COUNT(*) FROM log WHERE duration>0")
    int answeredCallCount();
}
