/*
 * Stores, removes and queries rows of subscriber_lookup_table, each pairing an _id with a phone
 * number and a lookup key, on top of a Room database. The constructor builds the entity adapters
 * and shared statements once, and the public methods reuse them. Inserts, updates and entity
 * deletes go through the adapters, while the two bulk deletes acquire a shared statement, bind it,
 * run it and release it. Every write runs in its own begin/setSuccessful/end transaction, so a
 * thrown exception rolls it back. Reads either reduce a COUNT query to a boolean or hand an open
 * cursor to the caller.
 */
package com.elvalio.itelmobiledialer.appDatabase.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.elvalio.itelmobiledialer.appDatabase.entities.SubscriberLookUp;
import com.elvalio.itelmobiledialer.appDatabase.typeConverter.RoomBoolIntConverter;

import java.util.List;

public final class SubscriberLookUpDao_Impl implements SubscriberLookUpDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<SubscriberLookUp> __insertionAdapterOfSubscriberLookUp;

    private final EntityDeletionOrUpdateAdapter<SubscriberLookUp> __deletionAdapterOfSubscriberLookUp;

    private final EntityDeletionOrUpdateAdapter<SubscriberLookUp> __updateAdapterOfSubscriberLookUp;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAllSubscribers;

    private final SharedSQLiteStatement __preparedStmtOfDeleteSubscriberLookup;

    public SubscriberLookUpDao_Impl(RoomDatabase db) {
        this.__db = db;
        this.__insertionAdapterOfSubscriberLookUp = new EntityInsertionAdapter<SubscriberLookUp>(db) {
            @Override
            public String createQuery() {
                // INSERT OR REPLACE makes a row that conflicts on a unique or primary key replace
                // the existing row instead of failing. nullif turns an _id of 0 into NULL, so an
                // entity whose _id is 0 is inserted with a NULL id rather than 0.
                return "INSERT OR REPLACE INTO `subscriber_lookup_table` (`_id`,`number`,`lookup_key`) VALUES (nullif(?, 0),?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SubscriberLookUp value) {
                stmt.bindLong(1, value._id);
                if (value.number == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.number);
                }
                if (value.lookUpKey == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.lookUpKey);
                }
            }
        };
        this.__deletionAdapterOfSubscriberLookUp = new EntityDeletionOrUpdateAdapter<SubscriberLookUp>(db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `subscriber_lookup_table` WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SubscriberLookUp value) {
                stmt.bindLong(1, value._id);
            }
        };
        this.__updateAdapterOfSubscriberLookUp = new EntityDeletionOrUpdateAdapter<SubscriberLookUp>(db) {
            @Override
            public String createQuery() {
                // The _id is bound both as the new value and in the WHERE clause, so an update
                // never changes the key. OR ABORT fails the statement on a constraint violation,
                // and an entity whose _id matches no row leaves the table untouched.
                return "UPDATE OR ABORT `subscriber_lookup_table` SET `_id` = ?,`number` = ?,`lookup_key` = ? WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SubscriberLookUp value) {
                stmt.bindLong(1, value._id);
                if (value.number == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.number);
                }
                if (value.lookUpKey == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.lookUpKey);
                }
                stmt.bindLong(4, value._id);
            }
        };
        // Shared statements are compiled once and handed out through acquire/release, and each
        // method releases what it acquires.
        this.__preparedStmtOfDeleteAllSubscribers = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM SUBSCRIBER_LOOKUP_TABLE";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteSubscriberLookup = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM SUBSCRIBER_LOOKUP_TABLE WHERE number=?";
                return _query;
            }
        };
    }

    @Override
    public long insert(SubscriberLookUp subscriberLookUp) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            long _result = __insertionAdapterOfSubscriberLookUp.insertAndReturnId(subscriberLookUp);
            // This must run before endTransaction in the finally block. If the insert throws, this
            // line is skipped and endTransaction rolls the write back.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<Long> insertAll(List<SubscriberLookUp> subscriberLookUps) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The whole list is written in one transaction, giving one id per entity. If any
            // entity fails, the rows already written for this call are rolled back too.
            List<Long> _result = __insertionAdapterOfSubscriberLookUp.insertAndReturnIdsList(subscriberLookUps);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int delete(SubscriberLookUp subscriberLookUp) {
        int _total = 0;
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle returns the number of rows deleted. For example, deleting an entity that was
            // already removed returns 0, not an error.
            _total +=__deletionAdapterOfSubscriberLookUp.handle(subscriberLookUp);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int update(SubscriberLookUp subscriberLookUp) {
        int _total = 0;
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The count is 0 when no stored row has this entity's _id and 1 when one row matched.
            _total +=__updateAdapterOfSubscriberLookUp.handle(subscriberLookUp);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAllSubscribers() {
        __db.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction and released in finally after
        // endTransaction, so it returns to the shared slot even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllSubscribers.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAllSubscribers.release(_stmt);
        }
    }

    @Override
    public void deleteSubscriberLookup(String number) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSubscriberLookup.acquire();
        int _argIndex = 1;
        // A null number is bound as NULL, and number=NULL is never true in SQL, so a null argument
        // deletes no rows.
        if (number == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, number);
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteSubscriberLookup.release(_stmt);
        }
    }

    @Override
    public boolean checkIfSubscriberLookExists(String lookUpKey) {
        // COUNT(*) always yields exactly one row, for example 0 when no key matches or 2 for two
        // matching rows. A null lookUpKey compares with NULL and so counts 0.
        final String _sql = "SELECT COUNT(*) FROM SUBSCRIBER_LOOKUP_TABLE WHERE lookup_key=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (lookUpKey == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, lookUpKey);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final boolean _result;
            if (_cursor.moveToFirst()) {
                final boolean _tmp;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(0);
                // The result is whatever RoomBoolIntConverter.toBoolean returns for the count.
                _tmp = RoomBoolIntConverter.toBoolean(_tmp_1);
                _result = _tmp;
            } else {
                // Reached only when the cursor has no first row, which defaults the answer to
                // false.
                _result = false;
            }
            return _result;
        } finally {
            // The cursor is closed before the query object is released back to Room's pool, on
            // both the normal and the exception path.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public Cursor getSubscriberLookUpCursor() {
        final String _sql = "SELECT * FROM SUBSCRIBER_LOOKUP_TABLE";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The cursor is returned open over every column of the whole table, so the caller owns it
        // and must close it.
        final Cursor _result = __db.query(_statement);
        return _result;
    }
}
