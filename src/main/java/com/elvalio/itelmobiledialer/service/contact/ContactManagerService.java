/*
 * Keeps the app's local contact table in step with the device's phone contacts, but only when the
 * dialer type is Regular. Two content observers registered in onCreate, plus the "reload_contacts"
 * start extra, all lead to loadContactDataInLocalDB. That method runs one worker thread at a time
 * and folds requests made during a run into a single rerun. Each run passes the local database
 * loader two sets of rows: the ids of every contact with a number, and the rows changed since the
 * stored sync time. It then moves that time forward and announces completion by broadcast. The
 * service is sticky and schedules its own restart when its task is removed.
 */
package com.elvalio.itelmobiledialer.service.contact;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.provider.ContactsContract;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.iftalab.runtimepermission.DangerousPermission;
import com.elvalio.itelmobiledialer.Config.DialerType;
import com.elvalio.itelmobiledialer.Config.NatureTypeConfig;
import com.elvalio.itelmobiledialer.appDatabase.ContactAppDatabaseLoader;
import com.elvalio.itelmobiledialer.braodcast.SimpleBroadcaster;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.util.TaggedLogger;

public class ContactManagerService extends Service {
    private static final TaggedLogger logger = new TaggedLogger("ContactManagerService");
    /**
     * Created only in Regular mode, on the thread that runs onCreate; onStartCommand uses it under
     * the same dialer-type check, so it is never reached while null.
     */
    private Handler handler;

    @Override
    public void onCreate() {
        super.onCreate();
        if(NatureTypeConfig.getDialerType() == DialerType.Regular) {
            logger.log("on create - > registering content resolver");
            handler = new Handler();
            // Both URIs are watched with descendants included and share one observer, so a single
            // edit may fire twice; the resulting loads are merged by isLoading and reloadPending.
            getContentResolver().registerContentObserver(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, true, contactsContentObserver);
            getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, contactsContentObserver);

            handler.postDelayed(() -> loadContactDataInLocalDB(), 100);
        }
    }

    /**
     * Volatile so that onStartCommand and the worker can read and write it outside the lock;
     * reloadPending is read and cleared only inside synchronized blocks.
     */
    private volatile boolean isLoading = false;
    private boolean reloadPending = false;

    private void loadContactDataInLocalDB() {
        logger.log("loadContactDataInLocalDB");

        // Returns early while an earlier load's worker thread is still running, and asks that load
        // to run once more when it ends. The flag is raised here, before the thread starts.
        synchronized (this) {
            if (isLoading) {
                reloadPending = true;
                return;
            }
            isLoading = true;
            reloadPending = false;
        }

        new Thread(() -> {
            try {
                // Without contacts permission nothing is queried, the sync time stays as it was
                // and no completion broadcast is sent.
                if (!DangerousPermission.ContactsPermission.getAccess(ContactManagerService.this).hasPermission()) {
                    isLoading = false;
                    return;
                }

                final String[] projectionForDelete = {ContactsContract.CommonDataKinds.Phone.CONTACT_ID};
                @SuppressLint("InlinedApi") final String[] projectionForUpdate = {
                        ContactsContract.CommonDataKinds.Phone._ID,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                        ContactsContract.CommonDataKinds.Phone.NUMBER,
                        ContactsContract.CommonDataKinds.Phone.STARRED,
                        ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY,
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.PHOTO_URI,
                        ContactsContract.Contacts.CONTACT_LAST_UPDATED_TIMESTAMP
                };
                // The delete query has no time filter, so it yields the contact id of every phone
                // row that has a number.
                final String selectionForDelete = ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER + "=1";
                // The update query keeps only rows changed at or after the last sync time; with a
                // stored time of 1000, a contact updated at 1200 is included and one updated at
                // 900 is not.
                final String selectionForUpdate = ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER + "=1 AND " + ContactsContract.Contacts.CONTACT_LAST_UPDATED_TIMESTAMP + ">=?";
                final String[] selectionArgsForUpdate = {String.valueOf(UserDataManager.getLastContactSyncTime())};
                final Uri queryUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
                // The time is taken before querying and stored as the next lower bound, so a
                // contact edited while this run is in progress has a timestamp at or above it and
                // is picked up by the next run.
                final long syncStartTime = System.currentTimeMillis();

                final Cursor cursorForDelete = getContentResolver().query(queryUri, projectionForDelete, selectionForDelete, null, null);
                final Cursor cursorForUpdate = getContentResolver().query(queryUri, projectionForUpdate, selectionForUpdate, selectionArgsForUpdate, null);

                if (cursorForDelete != null) {
                        ContactAppDatabaseLoader.deleteContactIdByContactIdNotFound(cursorForDelete);
                }

                if (cursorForUpdate != null) {
                        ContactAppDatabaseLoader.updateModifiedContact(cursorForUpdate);
                }

                // Reached only if both loader calls return normally; an exception skips it, so the
                // next run rereads everything since the older sync time.
                UserDataManager.setLastContactSyncTime(syncStartTime);
            } catch (Exception e) {
                isLoading = false;
                e.printStackTrace();
            }

            final boolean rerun;
            // Clearing the flag and taking the pending request in one locked step means a request
            // either sets reloadPending before this point and is rerun here, or arrives after it
            // and starts a fresh thread itself.
            synchronized (ContactManagerService.this) {
                isLoading = false;
                rerun = reloadPending;
                reloadPending = false;
            }

            SimpleBroadcaster.sendSignalToDialer("TYPE_CONTACT_INFO_LOADED_SIGNAL");
            final Intent intent = new Intent("com.elvalio.itelmobiledialer.contactloadedtolocaldb");
            sendBroadcast(intent);
            // Called from the worker thread; it takes the lock again and starts a new thread
            // rather than looping here.
            if (rerun) loadContactDataInLocalDB();
        }).start();
    }

    @Override
    public void onDestroy() {

        if(NatureTypeConfig.getDialerType() == DialerType.Regular){
            try {
                getContentResolver().unregisterContentObserver(contactsContentObserver);

                Intent broadcastIntent = new Intent(getApplicationContext(), this.getClass());
                broadcastIntent.setPackage(getPackageName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }

    /**
     * With a null handler, onChange is delivered on a binder thread, which is why the load entry
     * point guards its state with a lock.
     */
    private final ContentObserver contactsContentObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            if (NatureTypeConfig.getDialerType() == DialerType.Regular) loadContactDataInLocalDB();
        }

        @Override
        public boolean deliverSelfNotifications() {
            return true;
        }
    };

    /**
     * Sends a local, in-process broadcast carrying a "done" extra.
     */
    private void sendContactLoadedSignalBroadcast() {
        final Intent intent = new Intent("BRODCAST_CONTACT_LOADED");
        intent.putExtra("done", "done");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(NatureTypeConfig.getDialerType() == DialerType.Regular) {
            // The reload is scheduled one second later only if no load is running when this is
            // checked; a load that starts in the meantime still folds the request in through
            // reloadPending.
            if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("reload_contacts") && !isLoading) {
                handler.postDelayed(() -> loadContactDataInLocalDB(), 1000);
            }
            // We want this service to continue running until it is explicitly
            // stopped, so return sticky.
            return START_STICKY;
        }

        // Outside Regular mode nothing was registered in onCreate, and the system is not asked to
        // recreate the service.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * In Regular mode, removing the app's task schedules this service to start again about 100 ms
     * later; ELAPSED_REALTIME does not wake the device, and the one-shot pending intent uses
     * request code 1.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        if(NatureTypeConfig.getDialerType() == DialerType.Regular) {
            Intent broadcastIntent = new Intent(getApplicationContext(), this.getClass());
            broadcastIntent.setPackage(getPackageName());

            PendingIntent restartServicePendingIntent = PendingIntent.getService(getApplicationContext(), 1, broadcastIntent, PendingIntent.FLAG_ONE_SHOT);
            AlarmManager alarmService = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
            alarmService.set(
                    AlarmManager.ELAPSED_REALTIME,
                    SystemClock.elapsedRealtime() + 100,
                    restartServicePendingIntent);
        }

        super.onTaskRemoved(rootIntent);
    }
}
