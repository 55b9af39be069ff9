/*
 * Moves the SDK database from schema version 1 to 2 by rebuilding messageHistoryTimeline;
 * SDKDatabase registers this migration. The old table is renamed, a new one is created with NOT
 * NULL on id, group_or_user and is_group_chat, valid rows are copied, and the old table is
 * dropped, with a log line after each step.
 */
package com.elvalio.itelmobiledialer.sdkdb;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.elvalio.itelmobiledialer.util.Log;

public class Migrations {
    static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {

            // Renamed first because the new table takes the same name; the old rows stay readable
            // under the _old name until the copy.
            database.execSQL("ALTER TABLE messageHistoryTimeline  RENAME TO messageHistoryTimeline_old");
            Log.d("MIGRATION_1_2", "TABLE messageHistoryTimeline  RENAMED TO messageHistoryTimeline_old;");

            // These columns must match what SDKDatabase_Impl.validateMigration expects, or opening
            // the database after this step throws IllegalStateException.
            database.execSQL("CREATE TABLE if not exists messageHistoryTimeline("
                    + "id INTEGER primary key NOT NULL, "
                    + "group_or_user TEXT NOT NULL, "
                    + "from_date INTEGER , "
                    + "to_date INTEGER ,"
                    + "is_group_chat INTEGER NOT NULL"
                    + ")");
            Log.d("MIGRATION_1_2", "NEW TABLE messageHistoryTimeline  CREATED WITH PROPER COLUMNS");

            // Rows whose group_or_user is null would break the new NOT NULL rule, so they are left
            // behind and lost when the old table is dropped.
            database.execSQL("INSERT INTO messageHistoryTimeline "
                    + "(id, group_or_user, from_date, to_date, is_group_chat) "
                    + "SELECT id, group_or_user, from_date, to_date, is_group_chat "
                    + "from messageHistoryTimeline_old " + "WHERE messageHistoryTimeline_old.group_or_user IS NOT NULL");
            Log.d("MIGRATION_1_2", "INSERTED VALID DATA IN messageHistoryTimeline  FROM messageHistoryTimeline_old");

            database.execSQL("DROP TABLE messageHistoryTimeline_old");
            Log.d("MIGRATION_1_2", "DROPED TABLE messageHistoryTimeline_old");
        }
    };
}
