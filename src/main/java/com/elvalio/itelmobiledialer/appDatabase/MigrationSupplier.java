/*
 * Hands Room a schema migration for a version pair. The only step it knows is from version 1 to 2,
 * which creates the pbx_contacts table.
 */
package com.elvalio.itelmobiledialer.appDatabase;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

class MigrationSupplier {

    private static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Any SQL error is printed and swallowed, so the migration returns normally even if
            // the table was not created.
            try {
                database.execSQL("CREATE TABLE IF NOT EXISTS pbx_contacts" +
                        "(_id INTEGER PRIMARY KEY NOT NULL,number TEXT NOT NULL,name TEXT," +
                        "lookup_key TEXT  NOT NULL,contact_id TEXT  NOT NULL," +
                        "processed_number TEXT,photo_uri TEXT,is_favourite INTEGER  NOT NULL," +
                        "employeeId TEXT,designation TEXT,officeName TEXT,officeAddress TEXT," +
                        "dob INTEGER,age INTEGER  NOT NULL,maritalStatus TEXT,bloodGroup TEXT," +
                        "nationality TEXT,lastOnline TEXT,profilePicture TEXT DEFAULT NULL," +
                        "profileHash TEXT  DEFAULT NULL,email TEXT  DEFAULT NULL," +
                        "sortOrder TEXT  DEFAULT 'A',isSignedUp INTEGER  NOT NULL)");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Returns null unless the pair is a single step ending at 2, e.g. (1, 2) gives MIGRATION_1_2
     * while (2, 3) and (1, 3) give null.
     */
    static Migration getMigration(int startVersion, int endVersion) {
        if (startVersion + 1 == endVersion) {
            switch (endVersion) {
                case 2:
                    return MIGRATION_1_2;
                default:
                    return null;
            }
        } else {
            return null;
        }
    }
}
