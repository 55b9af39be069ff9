package com.elvalio.itelmobiledialer.appDatabase.dao;

import androidx.room.RoomDatabase;

import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BlockDao_Impl implements BlockDao {
  private final RoomDatabase __db;

  public BlockDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public void add(String number) {
    RoomQueries.exec(__db, "INSERT OR IGNORE INTO block (number) VALUES (?)", number);
  }

  @Override
  public void delete(String number) {
    RoomQueries.exec(__db, "DELETE FROM block WHERE number=?", number);
  }

  @Override
  public void deleteNotIn(List<String> numbers) {
    RoomQueries.exec(__db, "DELETE FROM block WHERE number NOT IN (?*)", numbers);
  }

  @Override
  public boolean exists(String number) {
    return RoomQueries.longValue(__db, "SELECT COUNT(*) FROM block WHERE number=?", number) > 0;
  }

  @Override
  public List<String> getAll() {
    return RoomQueries.list(__db, RoomQueries::string, "SELECT number FROM block");
  }
}
