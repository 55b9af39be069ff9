package com.elvalio.itelmobiledialer.sdkdb.dao;

import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Update;

import java.util.List;

public interface SDKBaseDao<T> {

    /*
     * For a single item, insert returns the new rowId; for a list, insertAll returns
     * the list of generated rowIds.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(T obj);
    /**
     * REPLACE applies row by row, so a later item in the list can overwrite an earlier one that
     * shares a key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    List<Long> insertAll(List<T> objList);

    /**
     * Update and Delete match rows by primary key and return how many rows changed.
     */
    @Update
    int update(T obj);

    @Delete
    int delete(T obj);

}
