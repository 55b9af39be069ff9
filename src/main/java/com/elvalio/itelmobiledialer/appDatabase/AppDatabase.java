package com.elvalio.itelmobiledialer.appDatabase;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import com.elvalio.itelmobiledialer.appDatabase.dao.BlockDao;
import com.elvalio.itelmobiledialer.appDatabase.dao.BurnMessageInfoDao;
import com.elvalio.itelmobiledialer.appDatabase.dao.BurnTimerDao;
import com.elvalio.itelmobiledialer.appDatabase.dao.CallLogDao;
import com.elvalio.itelmobiledialer.appDatabase.dao.ContactDao;
import com.elvalio.itelmobiledialer.appDatabase.dao.CustomNotificationParamsDao;
import com.elvalio.itelmobiledialer.appDatabase.dao.DIDDao;
import com.elvalio.itelmobiledialer.appDatabase.dao.GroupDao;
import com.elvalio.itelmobiledialer.appDatabase.dao.GroupMessageEligibleDao;
import com.elvalio.itelmobiledialer.appDatabase.dao.LogDao;
import com.elvalio.itelmobiledialer.appDatabase.dao.MessageDao;
import com.elvalio.itelmobiledialer.appDatabase.dao.MessageStatusDao;
import com.elvalio.itelmobiledialer.appDatabase.dao.RateDao;
import com.elvalio.itelmobiledialer.appDatabase.dao.ReactionDao;
import com.elvalio.itelmobiledialer.appDatabase.dao.RechargeDao;
import com.elvalio.itelmobiledialer.appDatabase.dao.RetryDao;
import com.elvalio.itelmobiledialer.appDatabase.dao.SubscribedPackageDao;
import com.elvalio.itelmobiledialer.appDatabase.dao.SubscriberDao;
import com.elvalio.itelmobiledialer.appDatabase.dao.SubscriberLookUpDao;
import com.elvalio.itelmobiledialer.appDatabase.entities.BurnMessageInfo;
import com.elvalio.itelmobiledialer.appDatabase.entities.BurnTimer;
import com.elvalio.itelmobiledialer.appDatabase.entities.CallLog;
import com.elvalio.itelmobiledialer.appDatabase.entities.Contact;
import com.elvalio.itelmobiledialer.appDatabase.entities.CustomNotificationParam;
import com.elvalio.itelmobiledialer.appDatabase.entities.DID;
import com.elvalio.itelmobiledialer.appDatabase.entities.Group;
import com.elvalio.itelmobiledialer.appDatabase.entities.GroupMessageEligible;
import com.elvalio.itelmobiledialer.appDatabase.entities.Message;
import com.elvalio.itelmobiledialer.appDatabase.entities.MessageStatus;
import com.elvalio.itelmobiledialer.appDatabase.entities.Persistent;
import com.elvalio.itelmobiledialer.appDatabase.entities.Rate;
import com.elvalio.itelmobiledialer.appDatabase.entities.Reaction;
import com.elvalio.itelmobiledialer.appDatabase.entities.Recharge;
import com.elvalio.itelmobiledialer.appDatabase.entities.RetryEntry;
import com.elvalio.itelmobiledialer.appDatabase.entities.SubscribedPackage;
import com.elvalio.itelmobiledialer.appDatabase.entities.Subscriber;
import com.elvalio.itelmobiledialer.appDatabase.entities.SubscriberLookUp;
import com.elvalio.itelmobiledialer.appDatabase.typeConverter.RoomBoolIntConverter;
import com.elvalio.itelmobiledialer.appDatabase.typeConverter.RoomDateTypeConverter;
import com.elvalio.itelmobiledialer.databaseentry.DatabaseConstants;
import com.elvalio.itelmobiledialer.sdkdb.SDKDatabase;
import com.elvalio.itelmobiledialer.util.AppContext;

/**
 * The app's own database (DatabaseConstants.DATABASE_NAME). Queries may run on the main thread.
 * Tables without an entity class (block, topuplog, sms_log, location_request_table) are reached
 * through BlockDao and LogDao.
 */
@Database(entities = {Contact.class, Message.class, Subscriber.class, Group.class, CallLog.class,
        BurnTimer.class, Reaction.class, BurnMessageInfo.class, CustomNotificationParam.class, DID.class,
        GroupMessageEligible.class, MessageStatus.class, Rate.class, Recharge.class, RetryEntry.class,
        SubscribedPackage.class, SubscriberLookUp.class, Persistent.class},
        version = AppDatabase.VERSION, exportSchema = false)
@TypeConverters({RoomDateTypeConverter.class, RoomBoolIntConverter.class})
public abstract class AppDatabase extends RoomDatabase {
    static final int VERSION = 2;

    private static volatile AppDatabase appDatabase;

    public abstract ContactDao contactDao();

    public abstract MessageDao messageDao();

    public abstract SubscriberDao subscriberDao();

    public abstract GroupDao groupDao();

    public abstract CallLogDao callLogDao();

    public abstract BlockDao blockDao();

    public abstract LogDao logDao();

    public abstract BurnTimerDao burnTimerDao();

    public abstract ReactionDao reactionDao();

    public abstract BurnMessageInfoDao burnMessageInfoDao();

    public abstract CustomNotificationParamsDao customNotificationParamsDao();

    public abstract DIDDao didDao();

    public abstract GroupMessageEligibleDao groupMessageEligibleDao();

    public abstract MessageStatusDao messageStatusDao();

    public abstract RateDao rateDao();

    public abstract RechargeDao rechargeDao();

    public abstract RetryDao retryDao();

    public abstract SubscribedPackageDao subscribedPackageDao();

    public abstract SubscriberLookUpDao subscriberLookUpDao();

    /**
     * Opens the app database and the SDK database; later calls do nothing.
     */
    public static void prepareForOperation(Context context) {
        if (appDatabase == null) {
            synchronized (AppDatabase.class) {
                if (appDatabase == null) {
                    Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
                    RoomDatabase.Builder<AppDatabase> builder = Room.databaseBuilder(app, AppDatabase.class, DatabaseConstants.DATABASE_NAME)
                            .allowMainThreadQueries();
                    for (int v = 1; v < VERSION; v++) {
                        androidx.room.migration.Migration m = MigrationSupplier.getMigration(v, v + 1);
                        if (m != null) builder.addMigrations(m);
                    }
                    appDatabase = builder.fallbackToDestructiveMigration().build();
                    SDKDatabase.prepareForOperation(app);
                }
            }
        }
    }

    /**
     * Opens the database on first use with the application context.
     */
    public static AppDatabase get() {
        if (appDatabase == null) {
            prepareForOperation(AppContext.getAccess().getContext());
        }
        return appDatabase;
    }

    /**
     * Closes the app database; the next get() opens it again.
     */
    public static synchronized void destroy() {
        if (appDatabase != null) {
            appDatabase.close();
            appDatabase = null;
        }
    }
}
