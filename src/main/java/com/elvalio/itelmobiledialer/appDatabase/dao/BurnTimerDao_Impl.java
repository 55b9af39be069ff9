package com.elvalio.itelmobiledialer.appDatabase.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.elvalio.itelmobiledialer.appDatabase.entities.BurnTimer;

import java.util.List;

import static com.elvalio.itelmobiledialer.appDatabase.dao.RoomQueries.num;
import static com.elvalio.itelmobiledialer.appDatabase.dao.RoomQueries.str;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BurnTimerDao_Impl implements BurnTimerDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<BurnTimer> __insertionAdapterOfBurnTimer;

  private final EntityDeletionOrUpdateAdapter<BurnTimer> __deletionAdapterOfBurnTimer;

  private final EntityDeletionOrUpdateAdapter<BurnTimer> __updateAdapterOfBurnTimer;

  public BurnTimerDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBurnTimer = new EntityInsertionAdapter<BurnTimer>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `burn_timers` (`target`,`burn_time_millis`,`burn_timer_selection_index`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BurnTimer value) {
        if (value.target == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.target);
        }
        stmt.bindLong(2, value.burnTimeMillis);
        stmt.bindLong(3, value.burnTimerSelectionIndex);
      }
    };
    this.__deletionAdapterOfBurnTimer = new EntityDeletionOrUpdateAdapter<BurnTimer>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `burn_timers` WHERE `target` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BurnTimer value) {
        if (value.target == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.target);
        }
      }
    };
    this.__updateAdapterOfBurnTimer = new EntityDeletionOrUpdateAdapter<BurnTimer>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `burn_timers` SET `target` = ?,`burn_time_millis` = ?,`burn_timer_selection_index` = ? WHERE `target` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BurnTimer value) {
        if (value.target == null) {
          stmt.bindNull(1);
          stmt.bindNull(4);
        } else {
          stmt.bindString(1, value.target);
          stmt.bindString(4, value.target);
        }
        stmt.bindLong(2, value.burnTimeMillis);
        stmt.bindLong(3, value.burnTimerSelectionIndex);
      }
    };
  }

  private static BurnTimer __entityCursorConverter_BurnTimer(Cursor cursor) {
    final BurnTimer _entity = new BurnTimer();
    _entity.target = str(cursor, cursor.getColumnIndex("target"));
    _entity.burnTimeMillis = num(cursor, cursor.getColumnIndex("burn_time_millis"));
    _entity.burnTimerSelectionIndex = (int) num(cursor, cursor.getColumnIndex("burn_timer_selection_index"));
    return _entity;
  }

  @Override
  public long insert(BurnTimer burnTimer) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfBurnTimer.insertAndReturnId(burnTimer);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(List<BurnTimer> burnTimers) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfBurnTimer.insertAndReturnIdsList(burnTimers);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(BurnTimer burnTimer) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = __deletionAdapterOfBurnTimer.handle(burnTimer);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(BurnTimer burnTimer) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = __updateAdapterOfBurnTimer.handle(burnTimer);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public BurnTimer getBurnTimeForTarget(String target) {
    return RoomQueries.first(__db, BurnTimerDao_Impl::__entityCursorConverter_BurnTimer, "SELECT * FROM burn_timers WHERE target=?", target);
  }

  @Override
  public LiveData<Boolean> isBurnTimeAlreadyExistsForTarget(String target) {
    final RoomSQLiteQuery _statement = RoomQueries.acquire("SELECT COUNT(*) FROM burn_timers WHERE target=?", target);
    return __db.getInvalidationTracker().createLiveData(new String[]{"burn_timers"}, false, () -> {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        return _cursor.moveToFirst() && _cursor.getInt(0) != 0;
      } finally {
        _cursor.close();
      }
    });
  }

  @Override
  public void deleteBurnTimerForTargetIfExists(String target) {
    RoomQueries.exec(__db, "DELETE FROM burn_timers WHERE target=?", target);
  }
}
