/*
 * Watches the phone contacts and, on each change, starts a background task that signals that
 * contacts are loaded. At creation, if user data is ready, it checks the local contact repository
 * off the main thread and schedules the same load 500 ms later when the repository is empty. A
 * class-wide lock and a static flag allow only one task at a time across all instances. A change
 * that arrives while a task is running starts no second one.
 */
package com.elvalio.itelmobiledialer.service.contactmanager;

import android.app.Service;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.util.Log;

import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.entities.Contact;
import com.elvalio.itelmobiledialer.appDatabase.repo.ContactRepo;
import com.elvalio.itelmobiledialer.braodcast.SignalBroadcaster;
import com.elvalio.itelmobiledialer.data.UserDataManager;

import java.util.List;

public class ContactManagerServiceContact extends Service {

    /**
     * Static, so the one-at-a-time rule spans every instance; it is set under the class lock and
     * cleared in onPostExecute.
     */
    private static volatile boolean isContactLogLoading = false;
    private volatile boolean exit = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Created on the thread running onCreate, so the delayed loadContact runs there rather
        // than on the executor thread that posts it.
        Handler handler = new Handler();
        getContentResolver().registerContentObserver(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, true, contactsContentObserver);
        if (UserDataManager.isReadyForUse()) {
            Executor.ex(() -> {
                List<Contact> contacts = ContactRepo.get().getAllContacts();
                // A null or empty repository result counts as no contacts.
                if (contacts == null || contacts.size() == 0) {
                    handler.postDelayed(this::loadContact, 500);
                }
            });
        }
    }

    private void loadContact() {
        // The check and the set happen under one class-level lock, so two observers firing
        // together start only one task.
        synchronized (ContactManagerServiceContact.class) {
            if (!isContactLogLoading) {
                isContactLogLoading = true;
                ContactLoaderTask contactLoaderTask = new ContactLoaderTask();
                contactLoaderTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    @Override
    public void onDestroy() {

        Log.d(TAG, "onDestroy()");

        getContentResolver().unregisterContentObserver(contactsContentObserver);
        exit = true;
        super.onDestroy();
    }

    private final static class ContactLoaderTask extends AsyncTask<Object, Void, Void> {


        @Override
        protected void onPreExecute() {
            Log.e("Contact ", "Loader Task started");
        }

        @Override
        protected Void doInBackground(Object... params) {

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            SignalBroadcaster.sendSignal(SignalBroadcaster.SignalType.CONTACT_LOADED);
            // Cleared only after the signal has been sent, so loadContact calls made before this
            // point are ignored.
            isContactLogLoading = false;
        }
    }

    private final static String TAG = "ContactManagerService";
    private final ContentObserver contactsContentObserver = new ContentObserver(null) {

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            Log.d(TAG, "on change called");
            loadContact();
        }

        @Override
        public boolean deliverSelfNotifications() {
            return true;
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // We want this service to continue running until it is explicitly
        // stopped, so return sticky.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
