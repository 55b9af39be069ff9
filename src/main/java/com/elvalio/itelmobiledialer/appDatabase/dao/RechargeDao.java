package com.elvalio.itelmobiledialer.appDatabase.dao;

import androidx.room.Dao;
import androidx.room.Query;
import java.util.List;

import com.elvalio.itelmobiledialer.appDatabase.entities.Recharge;

@Dao
public interface RechargeDao extends BaseDao<Recharge> {
    @Query("SELECT * FROM recharge_table")
    List<Recharge> getAll();
}
