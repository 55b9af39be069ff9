/*
 * Declares the insert, batch insert, delete and update operations that entity DAOs inherit; both
 * inserts replace a conflicting row instead of failing.
 */
package com.elvalio.itelmobiledialer.appDatabase.dao;

import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Update;

import java.util.List;

public interface BaseDao<T> {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(T t);


    @Insert(onConflict = OnConflictStrategy.REPLACE)
    List<Long> insertAll(List<T> t);


    @Delete
    int delete(T t);

    @Update
    int update(T t);

}
