/*
 * Concrete Room implementation of SDKDatabase, supplying the SQLite open helper, the table-change
 * tracker and the two DAO accessors. createOpenHelper wraps a RoomOpenHelper delegate for schema
 * version 2, whose hooks create, drop, open and validate the multipartmessages and
 * messageHistoryTimeline tables. An identity hash stored in room_master_table lets Room tell
 * whether an existing file matches this schema. Each DAO getter lazily builds one DAO per database
 * instance, and clearAllTables empties both tables in one transaction before compacting the file.
 */
package com.elvalio.itelmobiledialer.sdkdb;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.elvalio.itelmobiledialer.sdkdb.dao.MessageHistoryTimeDaoSDK;
import com.elvalio.itelmobiledialer.sdkdb.dao.MessageHistoryTimeDaoSDK_Impl;
import com.elvalio.itelmobiledialer.sdkdb.dao.MultiPartMessageDaoSDK;
import com.elvalio.itelmobiledialer.sdkdb.dao.MultiPartMessageDaoSDK_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class SDKDatabase_Impl extends SDKDatabase {
  /**
   * Cached DAO built on the first multiPartMessageDao call; volatile, so the unlocked null check
   * sees an instance set by another thread.
   */
  private volatile MultiPartMessageDaoSDK _multiPartMessageDaoSDK;

  private volatile MessageHistoryTimeDaoSDK _messageHistoryTimeDaoSDK;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The version 2 here must agree with @Database(version = 2) on SDKDatabase. The two strings at
    // the end are the identity hash and the legacy hash that RoomOpenHelper checks against the
    // stored one on open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The primary key is callerid, not _id, so uniqueness is enforced on callerid while _id
        // values may repeat.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `multipartmessages` (`_id` INTEGER NOT NULL, `callerid` TEXT NOT NULL, `calleridlocal` TEXT, `number` TEXT NOT NULL, `groupid` TEXT NOT NULL, `from_tag` TEXT, `date` INTEGER NOT NULL, `multipart_number` INTEGER NOT NULL, `is_decrypted` INTEGER NOT NULL, `total_parts` INTEGER NOT NULL, `is_outgoing` INTEGER NOT NULL, `messagecontent` TEXT NOT NULL, PRIMARY KEY(`callerid`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `messageHistoryTimeline` (`id` INTEGER NOT NULL, `group_or_user` TEXT NOT NULL, `from_date` INTEGER, `to_date` INTEGER, `is_group_chat` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // The row written next records this schema's identity hash, which later opens compare to
        // decide whether the file matches.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'de3239955fea335745d0afcff2388347')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Used when Room rebuilds tables destructively, as fallbackToDestructiveMigration in
        // SDKDatabase allows; room_master_table is left in place.
        _db.execSQL("DROP TABLE IF EXISTS `multipartmessages`");
        _db.execSQL("DROP TABLE IF EXISTS `messageHistoryTimeline`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks holds any RoomDatabase.Callback given to the builder; SDKDatabase adds none,
        // so this loop normally does nothing.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The open database is stored and the invalidation tracker set up before any callback
        // runs, so a callback can already use both.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes full-text-search sync triggers before a migration; this schema declares no FTS
        // tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Runs after a migration such as MIGRATION_1_2. It rebuilds each table's expected shape from
      // the entities and compares it with what TableInfo.read finds in the file, and any
      // difference aborts the open.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Each Column is name, type, NOT NULL flag and primary-key position. For example,
        // ("callerid", "TEXT", true, 1) means a NOT NULL text column that is the first key column,
        // while 0 marks a non-key column.
        final HashMap<String, TableInfo.Column> _columnsMultipartmessages = new HashMap<String, TableInfo.Column>(12);
        _columnsMultipartmessages.put("_id", new TableInfo.Column("_id", "INTEGER", true, 0));
        _columnsMultipartmessages.put("callerid", new TableInfo.Column("callerid", "TEXT", true, 1));
        _columnsMultipartmessages.put("calleridlocal", new TableInfo.Column("calleridlocal", "TEXT", false, 0));
        _columnsMultipartmessages.put("number", new TableInfo.Column("number", "TEXT", true, 0));
        _columnsMultipartmessages.put("groupid", new TableInfo.Column("groupid", "TEXT", true, 0));
        _columnsMultipartmessages.put("from_tag", new TableInfo.Column("from_tag", "TEXT", false, 0));
        _columnsMultipartmessages.put("date", new TableInfo.Column("date", "INTEGER", true, 0));
        _columnsMultipartmessages.put("multipart_number", new TableInfo.Column("multipart_number", "INTEGER", true, 0));
        _columnsMultipartmessages.put("is_decrypted", new TableInfo.Column("is_decrypted", "INTEGER", true, 0));
        _columnsMultipartmessages.put("total_parts", new TableInfo.Column("total_parts", "INTEGER", true, 0));
        _columnsMultipartmessages.put("is_outgoing", new TableInfo.Column("is_outgoing", "INTEGER", true, 0));
        _columnsMultipartmessages.put("messagecontent", new TableInfo.Column("messagecontent", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMultipartmessages = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMultipartmessages = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMultipartmessages = new TableInfo("multipartmessages", _columnsMultipartmessages, _foreignKeysMultipartmessages, _indicesMultipartmessages);
        final TableInfo _existingMultipartmessages = TableInfo.read(_db, "multipartmessages");
        if (! _infoMultipartmessages.equals(_existingMultipartmessages)) {
          throw new IllegalStateException("Migration didn't properly handle multipartmessages(com.elvalio.itelmobiledialer.sdkdb.entities.MultiPartMessage).\n"
                  + " Expected:\n" + _infoMultipartmessages + "\n"
                  + " Found:\n" + _existingMultipartmessages);
        }
        final HashMap<String, TableInfo.Column> _columnsMessageHistoryTimeline = new HashMap<String, TableInfo.Column>(5);
        _columnsMessageHistoryTimeline.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsMessageHistoryTimeline.put("group_or_user", new TableInfo.Column("group_or_user", "TEXT", true, 0));
        _columnsMessageHistoryTimeline.put("from_date", new TableInfo.Column("from_date", "INTEGER", false, 0));
        _columnsMessageHistoryTimeline.put("to_date", new TableInfo.Column("to_date", "INTEGER", false, 0));
        _columnsMessageHistoryTimeline.put("is_group_chat", new TableInfo.Column("is_group_chat", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMessageHistoryTimeline = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMessageHistoryTimeline = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMessageHistoryTimeline = new TableInfo("messageHistoryTimeline", _columnsMessageHistoryTimeline, _foreignKeysMessageHistoryTimeline, _indicesMessageHistoryTimeline);
        final TableInfo _existingMessageHistoryTimeline = TableInfo.read(_db, "messageHistoryTimeline");
        // For example, if MIGRATION_1_2 had left group_or_user nullable, the Column read back
        // would have notNull false, the two TableInfo objects would differ, and this would throw.
        if (! _infoMessageHistoryTimeline.equals(_existingMessageHistoryTimeline)) {
          throw new IllegalStateException("Migration didn't properly handle messageHistoryTimeline(com.elvalio.itelmobiledialer.sdkdb.entities.MessageHistoryTime).\n"
                  + " Expected:\n" + _infoMessageHistoryTimeline + "\n"
                  + " Found:\n" + _existingMessageHistoryTimeline);
        }
      }
    }, "de3239955fea335745d0afcff2388347", "f2fb331a0004baa0a80981512fe72e81");
    // Opens the file named in the Room configuration (reveSdk.db from SDKDatabase) and routes its
    // lifecycle events to the callback above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Watches both entity tables so that observing queries are told about writes; the empty maps
    // mean there are no shadow tables or views to track.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "multipartmessages","messageHistoryTimeline");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `multipartmessages`");
      _db.execSQL("DELETE FROM `messageHistoryTimeline`");
      super.setTransactionSuccessful();
    } finally {
      // Runs even when a DELETE failed and the transaction rolled back, so the checkpoint and the
      // VACUUM check still happen.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while an enclosing transaction is
      // still open on this connection.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public MultiPartMessageDaoSDK multiPartMessageDao() {
    // The first call takes the lock on this database and builds one DAO; later calls return the
    // cached one without locking.
    if (_multiPartMessageDaoSDK != null) {
      return _multiPartMessageDaoSDK;
    } else {
      synchronized(this) {
        if(_multiPartMessageDaoSDK == null) {
          _multiPartMessageDaoSDK = new MultiPartMessageDaoSDK_Impl(this);
        }
        return _multiPartMessageDaoSDK;
      }
    }
  }

  @Override
  public MessageHistoryTimeDaoSDK messageHistoryTimeDao() {
    // Same lazy scheme as multiPartMessageDao, with its own volatile field but the same lock on
    // this database.
    if (_messageHistoryTimeDaoSDK != null) {
      return _messageHistoryTimeDaoSDK;
    } else {
      synchronized(this) {
        if(_messageHistoryTimeDaoSDK == null) {
          _messageHistoryTimeDaoSDK = new MessageHistoryTimeDaoSDK_Impl(this);
        }
        return _messageHistoryTimeDaoSDK;
      }
    }
  }
}
