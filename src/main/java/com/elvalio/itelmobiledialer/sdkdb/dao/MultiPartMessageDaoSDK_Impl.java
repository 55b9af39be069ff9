/*
 * Stores and reads the pieces of multipart messages in the multipartmessages table through Room,
 * one row per piece. The constructor builds the adapters and shared statements once and every
 * write method reuses them. Each write checks that it is not inside a suspending transaction, runs
 * in its own transaction, and rolls back if it throws. Inserts replace conflicting rows. Updates
 * and entity deletes find rows by callerid, not by _id, so one call can touch several rows.
 * Undecrypted pieces are found by number or group, and once decrypted their content is written
 * back by callerid.
 */
package com.elvalio.itelmobiledialer.sdkdb.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.elvalio.itelmobiledialer.sdkdb.entities.MultiPartMessage;
import com.elvalio.itelmobiledialer.sdkdb.typeConverter.RoomBoolIntConverter;
import com.elvalio.itelmobiledialer.sdkdb.typeConverter.RoomDateTypeConverter;

import java.util.List;

@SuppressWarnings("unchecked")
public final class MultiPartMessageDaoSDK_Impl implements MultiPartMessageDaoSDK {
  /**
   * Database that owns the transactions and connections used by every method here.
   */
  private final RoomDatabase __db;

  /**
   * INSERT OR REPLACE of all twelve columns; a row that conflicts on a unique key is removed
   * before the new one goes in.
   */
  private final EntityInsertionAdapter __insertionAdapterOfMultiPartMessage;

  /**
   * Deletes every row whose callerid equals the entity's, so all stored pieces sharing that
   * callerid go together.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfMultiPartMessage;

  /**
   * Overwrites all twelve columns, including _id, on every row whose callerid equals the entity's.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfMultiPartMessage;

  /**
   * Shared, reusable statements: each is acquired, bound, run and released within one method call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteMultiPartMessage;

  private final SharedSQLiteStatement __preparedStmtOfUpdateMultipartMessageContentToDecrypted;

  private final SharedSQLiteStatement __preparedStmtOfDeleteMultiPartMessage_1;

  public MultiPartMessageDaoSDK_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMultiPartMessage = new EntityInsertionAdapter<MultiPartMessage>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `multipartmessages`(`_id`,`callerid`,`calleridlocal`,`number`,`groupid`,`from_tag`,`date`,`multipart_number`,`is_decrypted`,`total_parts`,`is_outgoing`,`messagecontent`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MultiPartMessage value) {
        // Bind positions follow the column order in the INSERT text; nullable strings become SQL
        // NULL instead of throwing.
        stmt.bindLong(1, value._id);
        if (value.callerId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.callerId);
        }
        if (value.callerIdLocal == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.callerIdLocal);
        }
        if (value.number == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.number);
        }
        if (value.groupId == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.groupId);
        }
        if (value.fromTag == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.fromTag);
        }
        final Long _tmp;
        // The converter may give null for a missing date, which is stored as NULL in the date
        // column.
        _tmp = RoomDateTypeConverter.toLong(value.date);
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp);
        }
        stmt.bindLong(8, value.multipartNumber);
        final int _tmp_1;
        // Booleans are stored as integers; the raw SQL below tests is_decrypted and is_outgoing
        // against 0 and 1, so it only matches rows where the converter wrote those values.
        _tmp_1 = RoomBoolIntConverter.toInt(value.isDecrypted);
        stmt.bindLong(9, _tmp_1);
        stmt.bindLong(10, value.totalParts);
        final int _tmp_2;
        _tmp_2 = RoomBoolIntConverter.toInt(value.isOutgoing);
        stmt.bindLong(11, _tmp_2);
        if (value.messageContent == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.messageContent);
        }
      }
    };
    this.__deletionAdapterOfMultiPartMessage = new EntityDeletionOrUpdateAdapter<MultiPartMessage>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `multipartmessages` WHERE `callerid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MultiPartMessage value) {
        // A null callerId binds NULL, and `callerid = NULL` is never true in SQL, so nothing is
        // deleted and handle reports 0.
        if (value.callerId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.callerId);
        }
      }
    };
    this.__updateAdapterOfMultiPartMessage = new EntityDeletionOrUpdateAdapter<MultiPartMessage>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint failure throw; the surrounding transaction then ends without
        // success and is rolled back.
        return "UPDATE OR ABORT `multipartmessages` SET `_id` = ?,`callerid` = ?,`calleridlocal` = ?,`number` = ?,`groupid` = ?,`from_tag` = ?,`date` = ?,`multipart_number` = ?,`is_decrypted` = ?,`total_parts` = ?,`is_outgoing` = ?,`messagecontent` = ? WHERE `callerid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MultiPartMessage value) {
        stmt.bindLong(1, value._id);
        if (value.callerId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.callerId);
        }
        if (value.callerIdLocal == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.callerIdLocal);
        }
        if (value.number == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.number);
        }
        if (value.groupId == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.groupId);
        }
        if (value.fromTag == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.fromTag);
        }
        final Long _tmp;
        _tmp = RoomDateTypeConverter.toLong(value.date);
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp);
        }
        stmt.bindLong(8, value.multipartNumber);
        final int _tmp_1;
        _tmp_1 = RoomBoolIntConverter.toInt(value.isDecrypted);
        stmt.bindLong(9, _tmp_1);
        stmt.bindLong(10, value.totalParts);
        final int _tmp_2;
        _tmp_2 = RoomBoolIntConverter.toInt(value.isOutgoing);
        stmt.bindLong(11, _tmp_2);
        if (value.messageContent == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.messageContent);
        }
        // Position 13 is the WHERE key, so the row is found by its current callerid and the new
        // callerid set in position 2 is the same value.
        if (value.callerId == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.callerId);
        }
      }
    };
    this.__preparedStmtOfDeleteMultiPartMessage = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM MULTIPARTMESSAGES WHERE calleridlocal=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateMultipartMessageContentToDecrypted = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE MULTIPARTMESSAGES SET messagecontent=?,is_decrypted=1 WHERE callerid=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteMultiPartMessage_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Keeps the pieces numbered below the given index and drops that index and all later ones
        // for the call.
        final String _query = "DELETE FROM MULTIPARTMESSAGES WHERE calleridlocal=? AND multipart_number>=?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final MultiPartMessage entity) {
    // Room fails here if the thread is inside a suspending transaction, where this blocking call
    // is not allowed.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the SQLite row id of the inserted row; under REPLACE this is the new row, not the
      // one removed.
      long _result = __insertionAdapterOfMultiPartMessage.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(final List<MultiPartMessage> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes in one transaction, so a failure on any item rolls back all of them;
      // ids come back in list order.
      List<Long> _result = __insertionAdapterOfMultiPartMessage.insertAndReturnIdsList(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final MultiPartMessage entity) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows deleted, which can be more than one when several pieces
      // share a callerid.
      _total +=__deletionAdapterOfMultiPartMessage.handle(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final MultiPartMessage entity) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count is rows changed; 0 means no row had that callerid.
      _total +=__updateAdapterOfMultiPartMessage.handle(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteMultiPartMessage(final String callIDLocal) {
    __db.assertNotSuspendingTransaction();
    // Binding happens before the transaction starts; the statement is released only after
    // endTransaction so another caller can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMultiPartMessage.acquire();
    int _argIndex = 1;
    if (callIDLocal == null) {
      _stmt.bindNull(_argIndex);
    } else {
      // Matches on calleridlocal, unlike delete(entity), which matches on callerid.
      _stmt.bindString(_argIndex, callIDLocal);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteMultiPartMessage.release(_stmt);
    }
  }

  @Override
  public void updateMultipartMessageContentToDecrypted(final String callId, final String messageContent) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMultipartMessageContentToDecrypted.acquire();
    int _argIndex = 1;
    // Parameter order follows the SQL: content first, then the callerid key; is_decrypted is set
    // to 1 by the SQL itself.
    if (messageContent == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, messageContent);
    }
    _argIndex = 2;
    if (callId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, callId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateMultipartMessageContentToDecrypted.release(_stmt);
    }
  }

  @Override
  public void deleteMultiPartMessage(final String callIDLocal, final int multipartIndex) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMultiPartMessage_1.acquire();
    int _argIndex = 1;
    if (callIDLocal == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, callIDLocal);
    }
    _argIndex = 2;
    // Example: with multipartIndex 3 and pieces 1 to 5 stored, pieces 3, 4 and 5 are removed and 1
    // and 2 stay.
    _stmt.bindLong(_argIndex, multipartIndex);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteMultiPartMessage_1.release(_stmt);
    }
  }

  @Override
  public Cursor getUnDecryptedMultiPartMessagesByNumber(final String number) {
    // Only incoming rows (is_outgoing=0) not yet decrypted are returned.
    final String _sql = "SELECT * FROM MULTIPARTMESSAGES WHERE number=? AND is_decrypted=0 AND is_outgoing=0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (number == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, number);
    }
    // The cursor is returned open and is not closed here; the caller must close it when done.
    final Cursor _cursor = __db.query(_statement);
    return _cursor;
  }

  @Override
  public Cursor getUnDecryptedIncomingMultiPartMessagesByGroupID(String groupID) {
    // Same filter as the lookup by number, but keyed on groupid.
    final String _sql = "SELECT * FROM MULTIPARTMESSAGES WHERE groupid=? AND is_decrypted=0 AND is_outgoing=0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (groupID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupID);
    }
    final Cursor _cursor = __db.query(_statement);
    return _cursor;
  }

  @Override
  public Cursor getMultiPartMessagesByCallerIDLocal(String callerIDLocal) {
    // Returns every stored piece for the call, decrypted or not, outgoing or not.
    final String _sql = "SELECT * FROM MULTIPARTMESSAGES WHERE calleridlocal=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (callerIDLocal == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, callerIDLocal);
    }
    final Cursor _cursor = __db.query(_statement);
    return _cursor;
  }

  @Override
  public String getlocalCallIDFromTimeStamp(long timeStamp) {
    // date holds the long produced by the date converter, so timeStamp must be in that same form
    // to match. Without ORDER BY, which row LIMIT 1 picks among rows sharing a date is not fixed.
    final String _sql = "SELECT calleridlocal FROM MULTIPARTMESSAGES WHERE date=? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, timeStamp);
    __db.assertNotSuspendingTransaction();
    // Unlike the Cursor-returning queries, this one reads its single value, then closes the cursor
    // and releases the query in finally.
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final String _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getString(0);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public String getFromTagFromCallid(String callid) {
    // Returns the first from_tag stored for the callerid, or null when there is no row or the
    // column is NULL.
    final String _sql = "SELECT from_tag FROM MULTIPARTMESSAGES WHERE callerid=? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (callid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, callid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final String _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getString(0);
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
