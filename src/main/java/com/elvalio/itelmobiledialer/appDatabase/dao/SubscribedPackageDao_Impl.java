/*
 * Saves, changes, removes and reads rows of the subscribed_packages table as SubscribedPackage
 * objects through a Room database. The constructor builds four reusable helpers on the same
 * database: an insert-or-replace adapter, a delete-by-_id adapter, an update-by-_id adapter and a
 * shared delete-all statement. Each write method checks that it is not inside a suspending
 * transaction, opens a transaction, runs one helper, marks it successful and ends it in finally,
 * so an exception leaves the work uncommitted. The two reads bind their arguments, copy each
 * cursor column into a new entity by name, and close the cursor and release the query afterwards.
 */
package com.elvalio.itelmobiledialer.appDatabase.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.elvalio.itelmobiledialer.appDatabase.entities.SubscribedPackage;

import java.util.ArrayList;
import java.util.List;

public final class SubscribedPackageDao_Impl implements SubscribedPackageDao {
  /**
   * Database that every adapter and statement below is built against; all transactions and queries
   * in this class run on it.
   */
  private final RoomDatabase __db;

  /**
   * Writes all 14 columns with INSERT OR REPLACE, so a row that clashes with an existing one on a
   * unique constraint replaces it instead of failing.
   */
  private final EntityInsertionAdapter<SubscribedPackage> __insertionAdapterOfSubscribedPackage;

  /**
   * Removes one row chosen only by the entity's _id; its other fields are not consulted.
   */
  private final EntityDeletionOrUpdateAdapter<SubscribedPackage> __deletionAdapterOfSubscribedPackage;

  /**
   * Rewrites all 14 columns of the row whose _id matches the entity's _id.
   */
  private final EntityDeletionOrUpdateAdapter<SubscribedPackage> __updateAdapterOfSubscribedPackage;

  /**
   * Single reusable statement for clearing the table; it must be acquired before use and released
   * afterwards.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public SubscribedPackageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSubscribedPackage = new EntityInsertionAdapter<SubscribedPackage>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an _id of 0 into NULL before it is stored, so an entity with _id 0 is
        // inserted without an explicit key value, while _id 7 is written as 7.
        return "INSERT OR REPLACE INTO `subscribed_packages` (`_id`,`package_id`,`package_name`,`package_value`,`package_activation_time`,`package_deactivation_time`,`group_id`,`thumbnail`,`valid_till`,`subtitle`,`unused_balance`,`available_minutes`,`package_type`,`unused_minutes`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SubscribedPackage value) {
        // Placeholder numbers follow the column list in the query, so 1 is _id and 14 is
        // unused_minutes. Each string field is null-checked so that a null field is stored as SQL
        // NULL rather than passed to bindString.
        stmt.bindLong(1, value._id);
        if (value.packageId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.packageId);
        }
        if (value.packageName == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.packageName);
        }
        if (value.packageValue == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.packageValue);
        }
        if (value.packageActivationTime == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.packageActivationTime);
        }
        if (value.packageDeactivationTime == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.packageDeactivationTime);
        }
        if (value.groupId == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.groupId);
        }
        if (value.thumbnail == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.thumbnail);
        }
        if (value.validTill == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.validTill);
        }
        if (value.subtitle == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.subtitle);
        }
        if (value.unusedBalance == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.unusedBalance);
        }
        if (value.availableMinutes == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.availableMinutes);
        }
        if (value.packageType == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.packageType);
        }
        if (value.unusedMinutes == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.unusedMinutes);
        }
      }
    };
    this.__deletionAdapterOfSubscribedPackage = new EntityDeletionOrUpdateAdapter<SubscribedPackage>(__db) {
      @Override
      public String createQuery() {
        // The single placeholder is the key; a row whose _id is absent from the table makes this
        // delete affect nothing.
        return "DELETE FROM `subscribed_packages` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SubscribedPackage value) {
        stmt.bindLong(1, value._id);
      }
    };
    this.__updateAdapterOfSubscribedPackage = new EntityDeletionOrUpdateAdapter<SubscribedPackage>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation during the update throw instead of resolving it,
        // and the surrounding transaction is then not committed.
        return "UPDATE OR ABORT `subscribed_packages` SET `_id` = ?,`package_id` = ?,`package_name` = ?,`package_value` = ?,`package_activation_time` = ?,`package_deactivation_time` = ?,`group_id` = ?,`thumbnail` = ?,`valid_till` = ?,`subtitle` = ?,`unused_balance` = ?,`available_minutes` = ?,`package_type` = ?,`unused_minutes` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SubscribedPackage value) {
        // Placeholders 1 to 14 fill the SET list in column order; placeholder 15 is the WHERE key.
        stmt.bindLong(1, value._id);
        if (value.packageId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.packageId);
        }
        if (value.packageName == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.packageName);
        }
        if (value.packageValue == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.packageValue);
        }
        if (value.packageActivationTime == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.packageActivationTime);
        }
        if (value.packageDeactivationTime == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.packageDeactivationTime);
        }
        if (value.groupId == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.groupId);
        }
        if (value.thumbnail == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.thumbnail);
        }
        if (value.validTill == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.validTill);
        }
        if (value.subtitle == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.subtitle);
        }
        if (value.unusedBalance == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.unusedBalance);
        }
        if (value.availableMinutes == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.availableMinutes);
        }
        if (value.packageType == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.packageType);
        }
        if (value.unusedMinutes == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.unusedMinutes);
        }
        // Binds the same _id as placeholder 1, so the row is found by its current key and that key
        // is written back unchanged.
        stmt.bindLong(15, value._id);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row is removed; SQLite table names are case-insensitive, so
        // the upper-case name refers to the same table as the other queries.
        final String _query = "DELETE FROM SUBSCRIBED_PACKAGES";
        return _query;
      }
    };
  }

  @Override
  public long insert(SubscribedPackage cp) {
    // Guards against running this blocking write inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id of the inserted row; with OR REPLACE a clash on a unique constraint
      // removes the old row and this is the id of the new one.
      long _result = __insertionAdapterOfSubscribedPackage.insertAndReturnId(cp);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(List<SubscribedPackage> subs) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All rows go in under one transaction, so a failure part way commits none of them; the
      // returned ids are in the same order as the input list.
      List<Long> _result = __insertionAdapterOfSubscribedPackage.insertAndReturnIdsList(subs);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(SubscribedPackage cp) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle returns the number of rows changed: 1 when a row with this _id existed, 0 when none
      // did.
      _total +=__deletionAdapterOfSubscribedPackage.handle(cp);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(SubscribedPackage cp) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // Yields 0 when no row has the entity's _id; an update never inserts a missing row.
      _total +=__updateAdapterOfSubscribedPackage.handle(cp);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is taken before the transaction starts and handed back in finally after the
    // transaction ends, so it returns for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<SubscribedPackage> getAll() {
    final String _sql = "SELECT * FROM subscribed_packages";
    // The query has no placeholders, hence zero arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once before the loop; getColumnIndexOrThrow throws
      // if any named column is absent, so a mismatched table fails before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfPackageId = CursorUtil.getColumnIndexOrThrow(_cursor, "package_id");
      final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
      final int _cursorIndexOfPackageValue = CursorUtil.getColumnIndexOrThrow(_cursor, "package_value");
      final int _cursorIndexOfPackageActivationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "package_activation_time");
      final int _cursorIndexOfPackageDeactivationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "package_deactivation_time");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
      final int _cursorIndexOfValidTill = CursorUtil.getColumnIndexOrThrow(_cursor, "valid_till");
      final int _cursorIndexOfSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitle");
      final int _cursorIndexOfUnusedBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "unused_balance");
      final int _cursorIndexOfAvailableMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "available_minutes");
      final int _cursorIndexOfPackageType = CursorUtil.getColumnIndexOrThrow(_cursor, "package_type");
      final int _cursorIndexOfUnusedMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "unused_minutes");
      // Sized from the row count; an empty table yields an empty list, not null.
      final List<SubscribedPackage> _result = new ArrayList<SubscribedPackage>(_cursor.getCount());
      // Each row becomes a fresh entity, and columns holding NULL come back as null string fields.
      while(_cursor.moveToNext()) {
        final SubscribedPackage _item;
        _item = new SubscribedPackage();
        _item._id = _cursor.getInt(_cursorIndexOfId);
        _item.packageId = _cursor.getString(_cursorIndexOfPackageId);
        _item.packageName = _cursor.getString(_cursorIndexOfPackageName);
        _item.packageValue = _cursor.getString(_cursorIndexOfPackageValue);
        _item.packageActivationTime = _cursor.getString(_cursorIndexOfPackageActivationTime);
        _item.packageDeactivationTime = _cursor.getString(_cursorIndexOfPackageDeactivationTime);
        _item.groupId = _cursor.getString(_cursorIndexOfGroupId);
        _item.thumbnail = _cursor.getString(_cursorIndexOfThumbnail);
        _item.validTill = _cursor.getString(_cursorIndexOfValidTill);
        _item.subtitle = _cursor.getString(_cursorIndexOfSubtitle);
        _item.unusedBalance = _cursor.getString(_cursorIndexOfUnusedBalance);
        _item.availableMinutes = _cursor.getString(_cursorIndexOfAvailableMinutes);
        _item.packageType = _cursor.getString(_cursorIndexOfPackageType);
        _item.unusedMinutes = _cursor.getString(_cursorIndexOfUnusedMinutes);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs on both normal return and exception, so the cursor is closed and the query released
      // back to its pool in every case.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public SubscribedPackage getSubscribedPackageInfoByID(String s) {
    final String _sql = "SELECT * FROM SUBSCRIBED_PACKAGES WHERE package_id=?";
    // One placeholder, for the package_id being looked up.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null argument is bound as SQL NULL; since package_id = NULL is never true in SQL, a null s
    // matches no row and the method returns null.
    if (s == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, s);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfPackageId = CursorUtil.getColumnIndexOrThrow(_cursor, "package_id");
      final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
      final int _cursorIndexOfPackageValue = CursorUtil.getColumnIndexOrThrow(_cursor, "package_value");
      final int _cursorIndexOfPackageActivationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "package_activation_time");
      final int _cursorIndexOfPackageDeactivationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "package_deactivation_time");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
      final int _cursorIndexOfValidTill = CursorUtil.getColumnIndexOrThrow(_cursor, "valid_till");
      final int _cursorIndexOfSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitle");
      final int _cursorIndexOfUnusedBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "unused_balance");
      final int _cursorIndexOfAvailableMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "available_minutes");
      final int _cursorIndexOfPackageType = CursorUtil.getColumnIndexOrThrow(_cursor, "package_type");
      final int _cursorIndexOfUnusedMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "unused_minutes");
      final SubscribedPackage _result;
      // Only the first row is read: if several rows share the package_id, the one SQLite returns
      // first is used, and when none match the result is null.
      if(_cursor.moveToFirst()) {
        _result = new SubscribedPackage();
        _result._id = _cursor.getInt(_cursorIndexOfId);
        _result.packageId = _cursor.getString(_cursorIndexOfPackageId);
        _result.packageName = _cursor.getString(_cursorIndexOfPackageName);
        _result.packageValue = _cursor.getString(_cursorIndexOfPackageValue);
        _result.packageActivationTime = _cursor.getString(_cursorIndexOfPackageActivationTime);
        _result.packageDeactivationTime = _cursor.getString(_cursorIndexOfPackageDeactivationTime);
        _result.groupId = _cursor.getString(_cursorIndexOfGroupId);
        _result.thumbnail = _cursor.getString(_cursorIndexOfThumbnail);
        _result.validTill = _cursor.getString(_cursorIndexOfValidTill);
        _result.subtitle = _cursor.getString(_cursorIndexOfSubtitle);
        _result.unusedBalance = _cursor.getString(_cursorIndexOfUnusedBalance);
        _result.availableMinutes = _cursor.getString(_cursorIndexOfAvailableMinutes);
        _result.packageType = _cursor.getString(_cursorIndexOfPackageType);
        _result.unusedMinutes = _cursor.getString(_cursorIndexOfUnusedMinutes);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
