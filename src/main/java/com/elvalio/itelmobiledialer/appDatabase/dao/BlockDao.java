package com.elvalio.itelmobiledialer.appDatabase.dao;

import androidx.room.Dao;
import androidx.room.Query;

import java.util.List;

/**
 * The block table: one row per blocked processed number.
 */
@Dao
public interface BlockDao {
    @Query("INSERT OR IGNORE INTO block (number) VALUES (:number)")
    void add(String number);

    @Query("DELETE FROM block WHERE number=:number")
    void delete(String number);

    @Query("DELETE FROM block WHERE number NOT IN (:numbers)")
    void deleteNotIn(List<String> numbers);

    @Query("SELECT COUNT(*) FROM block WHERE number=:number")
    boolean exists(String number);

    @Query("SELECT number FROM block")
    List<String> getAll();
}
