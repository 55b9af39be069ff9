package com.elvalio.itelmobiledialer.appDatabase.dao;

import androidx.room.Dao;
import androidx.room.Query;
import java.util.List;

import com.elvalio.itelmobiledialer.appDatabase.entities.RetryEntry;

@Dao
public interface RetryDao extends BaseDao<RetryEntry> {
    @Query("DELETE FROM RETRY WHERE callerid=:callerId")
    int deleteRetryByCallerId(String callerId);

    @Query("SELECT * FROM RETRY")
    List<RetryEntry> getAll();

    @Query("SELECT COUNT(*) FROM RETRY WHERE callerid=:callerId")
    boolean checkRetryExistsByCallerId(String callerId);

    @Query("SELECT retry_count FROM RETRY WHERE callerid=:callerId")
    int getRetryCountByCallerId(String callerId);
}
