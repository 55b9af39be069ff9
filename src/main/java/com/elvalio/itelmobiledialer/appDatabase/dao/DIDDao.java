package com.elvalio.itelmobiledialer.appDatabase.dao;

import android.database.Cursor;
import androidx.room.Dao;
import androidx.room.Query;
import java.util.List;

import com.elvalio.itelmobiledialer.appDatabase.entities.DID;

@Dao
public interface DIDDao extends BaseDao<DID> {
    @Query("DELETE FROM did_table")
    void deleteAll();

    @Query("DELETE FROM did_table where did_id=:id")
    void deleteById(String id);

    @Query("SELECT * from did_table")
    List<DID> getAll();

    @Query("SELECT * from did_table")
    Cursor getUserDIDsCursor();
}
