package com.elvalio.itelmobiledialer.appDatabase.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.elvalio.itelmobiledialer.appDatabase.entities.Subscriber;

import java.util.Arrays;
import java.util.List;

import static com.elvalio.itelmobiledialer.appDatabase.dao.RoomQueries.num;
import static com.elvalio.itelmobiledialer.appDatabase.dao.RoomQueries.str;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SubscriberDao_Impl implements SubscriberDao {
  private static final String[] TABLES = {"subscriber"};

  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Subscriber> __insertionAdapterOfSubscriber;

  private final EntityDeletionOrUpdateAdapter<Subscriber> __deletionAdapterOfSubscriber;

  private final EntityDeletionOrUpdateAdapter<Subscriber> __updateAdapterOfSubscriber;

  public SubscriberDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSubscriber = new EntityInsertionAdapter<Subscriber>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `subscriber` (`number`,`name`,`subscriptionstate`,`presencestate`,`presencenote`,`lookup_key`,`subscriberimagehash`,`last_online_time`,`buddy_public_key`,`buddy_seed`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Subscriber value) {
        __bind(stmt, value);
      }
    };
    this.__deletionAdapterOfSubscriber = new EntityDeletionOrUpdateAdapter<Subscriber>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `subscriber` WHERE `number` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Subscriber value) {
        stmt.bindString(1, value.number);
      }
    };
    this.__updateAdapterOfSubscriber = new EntityDeletionOrUpdateAdapter<Subscriber>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `subscriber` SET `number` = ?,`name` = ?,`subscriptionstate` = ?,`presencestate` = ?,`presencenote` = ?,`lookup_key` = ?,`subscriberimagehash` = ?,`last_online_time` = ?,`buddy_public_key` = ?,`buddy_seed` = ? WHERE `number` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Subscriber value) {
        __bind(stmt, value);
        stmt.bindString(11, value.number);
      }
    };
  }

  private static void __bind(SupportSQLiteStatement stmt, Subscriber value) {
    RoomQueries.bind(stmt, Arrays.asList(value.number, value.name, value.subscriptionState, value.presenceState,
        value.presenceNote, value.lookUpKey, value.imageHash, value.lastOnlineTime, value.buddyPublicKey, value.buddySeed));
  }

  static Subscriber __entityCursorConverter_Subscriber(Cursor cursor) {
    final Subscriber _entity = new Subscriber();
    final String number = str(cursor, cursor.getColumnIndex("number"));
    _entity.number = number == null ? "" : number;
    _entity.name = str(cursor, cursor.getColumnIndex("name"));
    _entity.subscriptionState = (int) num(cursor, cursor.getColumnIndex("subscriptionstate"));
    _entity.presenceState = (int) num(cursor, cursor.getColumnIndex("presencestate"));
    _entity.presenceNote = str(cursor, cursor.getColumnIndex("presencenote"));
    _entity.lookUpKey = str(cursor, cursor.getColumnIndex("lookup_key"));
    _entity.imageHash = str(cursor, cursor.getColumnIndex("subscriberimagehash"));
    _entity.lastOnlineTime = num(cursor, cursor.getColumnIndex("last_online_time"));
    _entity.buddyPublicKey = str(cursor, cursor.getColumnIndex("buddy_public_key"));
    _entity.buddySeed = str(cursor, cursor.getColumnIndex("buddy_seed"));
    return _entity;
  }

  @Override
  public long insert(Subscriber subscriber) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfSubscriber.insertAndReturnId(subscriber);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(List<Subscriber> subscribers) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfSubscriber.insertAndReturnIdsList(subscribers);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(Subscriber subscriber) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = __deletionAdapterOfSubscriber.handle(subscriber);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(Subscriber subscriber) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = __updateAdapterOfSubscriber.handle(subscriber);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public boolean exists(String number) {
    return RoomQueries.longValue(__db, "SELECT COUNT(*) FROM subscriber WHERE number=?", number) > 0;
  }

  @Override
  public Subscriber getByNumber(String number) {
    return RoomQueries.first(__db, SubscriberDao_Impl::__entityCursorConverter_Subscriber, "SELECT * FROM subscriber WHERE number=? LIMIT 1", number);
  }

  @Override
  public LiveData<List<Subscriber>> getAllLive() {
    return RoomQueries.live(__db, TABLES, SubscriberDao_Impl::__entityCursorConverter_Subscriber, "SELECT * FROM subscriber ORDER BY name COLLATE NOCASE");
  }

  @Override
  public long insertNumber(String number) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __db.compileStatement("INSERT OR IGNORE INTO subscriber (number, subscriptionstate, presencestate, last_online_time) VALUES (?, 0, 0, 0)");
    _stmt.bindString(1, number);
    __db.beginTransaction();
    try {
      long _result = _stmt.executeInsert();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    RoomQueries.exec(__db, "DELETE FROM subscriber");
  }

  @Override
  public void deleteByNumber(String number) {
    RoomQueries.exec(__db, "DELETE FROM subscriber WHERE number=?", number);
  }

  @Override
  public void resetPresence() {
    RoomQueries.exec(__db, "UPDATE subscriber SET presencestate=0, presencenote=''");
  }

  @Override
  public void updateHash(String number, String hash) {
    RoomQueries.exec(__db, "UPDATE subscriber SET subscriberimagehash=? WHERE number=?", hash, number);
  }

  @Override
  public String getHash(String number) {
    return RoomQueries.first(__db, RoomQueries::string, "SELECT subscriberimagehash FROM subscriber WHERE number=? LIMIT 1", number);
  }

  @Override
  public String getPresenceNote(String number) {
    return RoomQueries.first(__db, RoomQueries::string, "SELECT presencenote FROM subscriber WHERE number=? LIMIT 1", number);
  }

  @Override
  public int updatePresence(String number, int state, String note, long time) {
    return RoomQueries.exec(__db, "UPDATE subscriber SET presencestate=?, presencenote=?, last_online_time=? WHERE number=?", state, note, time, number);
  }

  @Override
  public int updatePresence(String number, int state, long time) {
    return RoomQueries.exec(__db, "UPDATE subscriber SET presencestate=?, last_online_time=? WHERE number=?", state, time, number);
  }

  @Override
  public int updateE2E(String number, String publicKey, String seed) {
    return RoomQueries.exec(__db, "UPDATE subscriber SET buddy_public_key=?, buddy_seed=? WHERE number=?", publicKey, seed, number);
  }

  private static final String SEARCH_SQL = " (COALESCE(c.name, s.name, '') LIKE '%' || ? || '%' OR s.number LIKE '%' || ? || '%')";

  @Override
  public Cursor getSubscriberCursor() {
    return RoomQueries.cursor(__db, LIST + ORDER);
  }

  @Override
  public Cursor getSubscriberSearch(String search) {
    return RoomQueries.cursor(__db, LIST + " WHERE" + SEARCH_SQL + ORDER, search, search);
  }

  @Override
  public Cursor getE2ESubscriber() {
    return RoomQueries.cursor(__db, LIST + " WHERE" + E2E + ORDER);
  }

  @Override
  public Cursor getE2ESubscriberSearch(String search) {
    return RoomQueries.cursor(__db, LIST + " WHERE" + E2E + " AND" + SEARCH_SQL + ORDER, search, search);
  }
}
