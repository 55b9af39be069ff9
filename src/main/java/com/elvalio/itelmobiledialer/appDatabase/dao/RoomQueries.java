package com.elvalio.itelmobiledialer.appDatabase.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * The query plumbing the hand-kept DAO implementations share, in the form Room generates it:
 * arguments are bound to a RoomSQLiteQuery (a collection or array argument fills the "(?*)"
 * marker with one placeholder per element), reads go through DBUtil.query, observed reads through
 * the invalidation tracker, paged reads through LimitOffsetDataSource.
 */
final class RoomQueries {
    interface Converter<T> {
        T convert(Cursor cursor);
    }

    private RoomQueries() {
    }

    private static List<Object> flatten(Object[] args) {
        List<Object> out = new ArrayList<>();
        for (Object a : args) {
            if (a instanceof Collection) out.addAll((Collection<?>) a);
            else if (a instanceof Object[]) out.addAll(Arrays.asList((Object[]) a));
            else out.add(a);
        }
        return out;
    }

    private static String expand(String sql, Object[] args) {
        StringBuilder sb = new StringBuilder();
        int from = 0;
        int argIndex = 0;
        for (int i = 0; i < sql.length(); i++) {
            char c = sql.charAt(i);
            if (c != '?') continue;
            if (sql.startsWith("?*", i)) {
                Object a = args[argIndex];
                int n = a instanceof Collection ? ((Collection<?>) a).size() : ((Object[]) a).length;
                sb.append(sql, from, i);
                for (int k = 0; k < n; k++) sb.append(k == 0 ? "?" : ",?");
                from = i + 2;
                i++;
            }
            argIndex++;
        }
        return sb.append(sql.substring(from)).toString();
    }

    static void bind(SupportSQLiteProgram program, List<Object> args) {
        for (int i = 0; i < args.size(); i++) {
            Object a = args.get(i);
            int index = i + 1;
            if (a == null) program.bindNull(index);
            else if (a instanceof String) program.bindString(index, (String) a);
            else if (a instanceof Boolean) program.bindLong(index, (Boolean) a ? 1 : 0);
            else if (a instanceof Double || a instanceof Float) program.bindDouble(index, ((Number) a).doubleValue());
            else if (a instanceof Number) program.bindLong(index, ((Number) a).longValue());
            else program.bindString(index, a.toString());
        }
    }

    static RoomSQLiteQuery acquire(String sql, Object... args) {
        List<Object> flat = flatten(args);
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(expand(sql, args), flat.size());
        bind(statement, flat);
        return statement;
    }

    static <T> List<T> list(RoomDatabase db, Converter<T> converter, String sql, Object... args) {
        RoomSQLiteQuery statement = acquire(sql, args);
        db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(db, statement, false, null);
        try {
            List<T> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) result.add(converter.convert(cursor));
            return result;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    static <T> T first(RoomDatabase db, Converter<T> converter, String sql, Object... args) {
        RoomSQLiteQuery statement = acquire(sql, args);
        db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(db, statement, false, null);
        try {
            return cursor.moveToFirst() ? converter.convert(cursor) : null;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    static String string(Cursor cursor) {
        return cursor.isNull(0) ? null : cursor.getString(0);
    }

    static long longValue(RoomDatabase db, String sql, Object... args) {
        Long value = first(db, c -> c.isNull(0) ? 0L : c.getLong(0), sql, args);
        return value == null ? 0 : value;
    }

    /** The caller closes the cursor. */
    static Cursor cursor(RoomDatabase db, String sql, Object... args) {
        return db.query(acquire(sql, args));
    }

    static <T> LiveData<List<T>> live(RoomDatabase db, String[] tables, Converter<T> converter, String sql, Object... args) {
        final RoomSQLiteQuery statement = acquire(sql, args);
        return db.getInvalidationTracker().createLiveData(tables, false, () -> {
            Cursor cursor = DBUtil.query(db, statement, false, null);
            try {
                List<T> result = new ArrayList<>(cursor.getCount());
                while (cursor.moveToNext()) result.add(converter.convert(cursor));
                return result;
            } finally {
                cursor.close();
            }
        });
    }

    static <T> DataSource.Factory<Integer, T> paged(RoomDatabase db, String[] tables, Converter<T> converter, String sql, Object... args) {
        final RoomSQLiteQuery statement = acquire(sql, args);
        return new DataSource.Factory<Integer, T>() {
            @Override
            public LimitOffsetDataSource<T> create() {
                return new LimitOffsetDataSource<T>(db, statement, false, tables) {
                    @Override
                    protected List<T> convertRows(Cursor cursor) {
                        List<T> result = new ArrayList<>(cursor.getCount());
                        while (cursor.moveToNext()) result.add(converter.convert(cursor));
                        return result;
                    }
                };
            }
        };
    }

    /** Runs one write in its own transaction; returns the changed row count. */
    static int exec(RoomDatabase db, String sql, Object... args) {
        db.assertNotSuspendingTransaction();
        SupportSQLiteStatement stmt = db.compileStatement(expand(sql, args));
        bind(stmt, flatten(args));
        db.beginTransaction();
        try {
            int result = stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
            try {
                stmt.close();
            } catch (IOException ignored) {
            }
        }
    }

    static String str(Cursor c, int index) {
        return index == -1 || c.isNull(index) ? null : c.getString(index);
    }

    static long num(Cursor c, int index) {
        return index == -1 || c.isNull(index) ? 0 : c.getLong(index);
    }
}
