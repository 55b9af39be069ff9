/*
 * Declares the Room database, version 2, that holds MultiPartMessage and MessageHistoryTime rows,
 * and keeps one process-wide instance of it. prepareForOperation must be called before get, which
 * returns null until then. The built instance allows main-thread queries and applies MIGRATION_1_2
 * to version 1 files. For any upgrade with no matching migration, it drops and recreates the
 * tables, losing their data.
 */
package com.elvalio.itelmobiledialer.sdkdb;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import com.elvalio.itelmobiledialer.sdkdb.dao.MessageHistoryTimeDaoSDK;
import com.elvalio.itelmobiledialer.sdkdb.dao.MultiPartMessageDaoSDK;
import com.elvalio.itelmobiledialer.sdkdb.entities.MessageHistoryTime;
import com.elvalio.itelmobiledialer.sdkdb.entities.MultiPartMessage;
import com.elvalio.itelmobiledialer.sdkdb.typeConverter.RoomBoolIntConverter;
import com.elvalio.itelmobiledialer.sdkdb.typeConverter.RoomDateTypeConverter;


@Database(
        entities = {MultiPartMessage.class, MessageHistoryTime.class},
        version = 2, exportSchema = false

)
@TypeConverters({RoomDateTypeConverter.class, RoomBoolIntConverter.class})
public abstract class SDKDatabase extends RoomDatabase {

    // The single shared instance, null until prepareForOperation builds it; the field has the same
    // name as the class.
    private static SDKDatabase SDKDatabase = null;
    public abstract MultiPartMessageDaoSDK multiPartMessageDao();
    public abstract MessageHistoryTimeDaoSDK messageHistoryTimeDao();

    public static void prepareForOperation(final Context context) {
        // The outer test skips the lock once the instance exists. The inner test stops a thread
        // that waited on the lock from building a second instance.
        if (SDKDatabase == null) {
            synchronized (SDKDatabase.class) {
                if (SDKDatabase == null) {

                    // The file is named reveSdk.db; calling prepareForOperation again later
                    // ignores the new context.
                    SDKDatabase = Room.databaseBuilder(context, SDKDatabase.class, "reveSdk.db")
                            .allowMainThreadQueries()
                            .addMigrations(Migrations.MIGRATION_1_2)
                            .fallbackToDestructiveMigration()
                            .build();
                }
            }
        }
    }

    // Static synchronized, so it takes the same class lock as the build block and returns whatever
    // was stored there, or null.
    public static synchronized SDKDatabase get() {
        return SDKDatabase;
    }
}
