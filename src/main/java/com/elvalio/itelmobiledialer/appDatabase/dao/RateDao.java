package com.elvalio.itelmobiledialer.appDatabase.dao;

import android.database.Cursor;
import androidx.room.Dao;
import androidx.room.Query;
import java.util.List;

import com.elvalio.itelmobiledialer.appDatabase.entities.Rate;

@Dao
public interface RateDao extends BaseDao<Rate> {
    @Query("DELETE FROM RATE_TABLE")
    void deleteAllRates();

    @Query("SELECT * FROM RATE_TABLE")
    List<Rate> getAll();

    @Query("SELECT * FROM RATE_TABLE")
    Cursor getRates();
}
