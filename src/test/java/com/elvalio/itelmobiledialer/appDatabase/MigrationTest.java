package com.elvalio.itelmobiledialer.appDatabase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import com.elvalio.itelmobiledialer.appDatabase.repo.ContactRepo;
import com.elvalio.itelmobiledialer.databaseentry.DatabaseConstants;
import com.elvalio.itelmobiledialer.sdkdb.SDKDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The declared migrations run when a version 1 database is opened. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MigrationTest {
    @Before
    @After
    public void close() throws Exception {
        DbTestBase.closeBoth();
    }

    private static SQLiteDatabase create(Context context, String name) {
        java.io.File file = context.getDatabasePath(name);
        file.getParentFile().mkdirs();
        return SQLiteDatabase.openOrCreateDatabase(file, null);
    }

    @Test
    public void version1AppDatabaseIsMigratedAndKeepsItsRows() {
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase v1 = create(context, DatabaseConstants.DATABASE_NAME);
        for (String sql : AppDatabase_Impl.CREATE_STATEMENTS) v1.execSQL(sql);
        v1.execSQL("INSERT INTO contacts (number, name, lookup_key, contact_id, processed_number, is_favourite, isDeleted, isSignedUp)"
                + " VALUES ('111', 'Ann', 'lk', 'id', '111', 0, 0, 1)");
        v1.setVersion(1);
        v1.close();

        AppDatabase.prepareForOperation(context);
        assertEquals("Ann", ContactRepo.get().getNameByNumber("111"));
        Cursor c = AppDatabase.get().query("SELECT name FROM sqlite_master WHERE name='pbx_contacts'", null);
        assertEquals(1, c.getCount());
        c.close();
        assertEquals(AppDatabase.VERSION, AppDatabase.get().getOpenHelper().getReadableDatabase().getVersion());
    }

    @Test
    public void sdkTimelineMigrationDropsRowsWithoutOwner() {
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase v1 = create(context, "reveSdk.db");
        v1.execSQL("CREATE TABLE multipartmessages (`_id` INTEGER NOT NULL, `callerid` TEXT NOT NULL, `calleridlocal` TEXT, `number` TEXT NOT NULL, `groupid` TEXT NOT NULL, `from_tag` TEXT, `date` INTEGER NOT NULL, `multipart_number` INTEGER NOT NULL, `is_decrypted` INTEGER NOT NULL, `total_parts` INTEGER NOT NULL, `is_outgoing` INTEGER NOT NULL, `messagecontent` TEXT NOT NULL, PRIMARY KEY(`callerid`))");
        v1.execSQL("CREATE TABLE messageHistoryTimeline (id INTEGER PRIMARY KEY, group_or_user TEXT, from_date INTEGER, to_date INTEGER, is_group_chat INTEGER NOT NULL)");
        v1.execSQL("INSERT INTO messageHistoryTimeline VALUES (1, '111', 10, 20, 0), (2, NULL, 30, 40, 0)");
        v1.setVersion(1);
        v1.close();

        SDKDatabase.prepareForOperation(context);
        Cursor c = SDKDatabase.get().query("SELECT group_or_user FROM messageHistoryTimeline", null);
        assertEquals(1, c.getCount());
        assertTrue(c.moveToFirst());
        assertEquals("111", c.getString(0));
        c.close();
    }
}
