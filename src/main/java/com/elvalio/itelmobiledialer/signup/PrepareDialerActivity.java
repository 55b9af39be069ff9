/*
 * Holds a full-screen spinner while the dialer is prepared after signup, then opens the dashboard.
 * onCreate starts DialerService and registers a receiver for the contact-loaded broadcast. On the
 * executor it resets subscriber, call log and notification data, and then, for the Regular dialer
 * type, asks for contacts permission and starts a contact reload. For the Pbx type it pages
 * contacts from the server into the contact and subscriber tables, then sends that broadcast
 * itself. Receiving the broadcast marks the user ready to subscribe, sends the registration intent
 * again and starts the dashboard ten seconds later.
 */
package com.elvalio.itelmobiledialer.signup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.iftalab.runtimepermission.AppPermissionListener;
import com.iftalab.runtimepermission.DangerousPermission;
import com.elvalio.itelmobiledialer.Config.DialerType;
import com.elvalio.itelmobiledialer.Config.NatureTypeConfig;
import com.elvalio.itelmobiledialer.appApi.ApiUtil;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.Gui;
import com.elvalio.itelmobiledialer.appDatabase.entities.Contact;
import com.elvalio.itelmobiledialer.appDatabase.entities.Subscriber;
import com.elvalio.itelmobiledialer.appDatabase.repo.CallLogRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.ContactRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.CustomNotificationParamRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.SubscriberRepo;
import com.elvalio.itelmobiledialer.contact.sync.ContactSyncApi;
import com.elvalio.itelmobiledialer.contact.sync.ContactSyncLocalStatusListener;
import com.elvalio.itelmobiledialer.dashboard.DashboardProvider;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.ims.DraftMessageManager;
import com.elvalio.itelmobiledialer.notification.AppNotificationManagement;
import com.elvalio.itelmobiledialer.privacy.AccountPreference;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.service.contact.ContactManagerService;
import com.elvalio.itelmobiledialer.util.BaseActivity;
import com.elvalio.itelmobiledialer.util.HandlerProvider;
import com.elvalio.itelmobiledialer.util.I;
import com.elvalio.itelmobiledialer.util.TaggedLogger;
import com.elvalio.material.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PrepareDialerActivity extends BaseActivity {

    /**
     * Delay of 10,000 ms between the first contact-loaded broadcast and the start of the
     * dashboard.
     */
    private static final int TIME_TO_WASTE = 1000 * 10;
    public final static String KEY_IS_BACK_UP_RESTORED = "KEY_IS_BACK_UP_RESTORED";

    ImageView progressBar;

    /**
     * Stays false unless the launching intent carries the KEY_IS_BACK_UP_RESTORED extra.
     */
    boolean isBackUpRestored = false;
    private TextView tvInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Window features must be requested before content is added, so this call precedes
        // setContentView; requesting them afterwards makes Android throw.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        setContentView(R.layout.time_waste_activity_layout);
        tvInfo = findViewById(R.id.tvInfo);
        startService(new Intent(this, DialerService.class));

        if (getIntent().hasExtra(KEY_IS_BACK_UP_RESTORED)) {
            isBackUpRestored = getIntent().getBooleanExtra(KEY_IS_BACK_UP_RESTORED, false);
        }

        IntentFilter contactLoadedFilter = new IntentFilter("com.elvalio.itelmobiledialer.contactloadedtolocaldb");
        // The receiver is registered before any loading starts, so a broadcast from the Pbx path
        // cannot arrive unheard. onDestroy unregisters it.
        registerReceiver(contactLoadedReceiver, contactLoadedFilter);


        PreferenceDataManager.setIsReadyToCreateDB();
        // The reset runs in a fixed order: the subscriber is reset, call logs and subscribers are
        // deleted, and default notification data is created. Only then is the permission request
        // posted to the GUI thread, so a contact reload always starts after the tables are
        // cleared.
        Executor.ex(() -> {
            SubscriberRepo.get().resetSubscriber();
            CallLogRepo.get().deleteAll();
            SubscriberRepo.get().deleteAllSubscribers();
            CustomNotificationParamRepo.get().createDefaultNotificationParam();
            AppNotificationManagement.getInstance().createDefaultNotificationChannel();

            Gui.get().run(() -> {
                // Only the Regular type asks for contacts permission here; the Pbx type gets its
                // contacts from the server through startContactSync.
                if (NatureTypeConfig.getDialerType() == DialerType.Regular) {
                    AppPermissionListener appPermissionListener =
                            new AppPermissionListener() {
                                @Override
                                public void onPermissionGranted() {
                                    // The flag is cleared on both outcomes, so onPause can finish
                                    // the screen again once the dialog is gone.
                                    isRequestingPermission = false;
                                    Intent contactLoader = new Intent(getApplicationContext(), ContactManagerService.class);
                                    contactLoader.putExtra("reload_contacts", true);
                                    startService(contactLoader);

                                }
                                @Override
                                public void onPermissionRejected() {
                                    isRequestingPermission = false;
                                }
                            };
                    // The flag is set before the dialog appears because the dialog pauses this
                    // activity, and onPause would otherwise finish it.
                    isRequestingPermission = true;
                    DangerousPermission.ContactsPermission.getAccess(this).requestPermission(
                            this, appPermissionListener, "Application needs contacts permission");
                }
            });
        });

        AccountPreference.register(this.getApplicationContext());
        DraftMessageManager.prepare(this.getApplicationContext());
        // The registration broadcast is posted 300 ms later, after onCreate has returned.
        HandlerProvider.getHandler().postDelayed(
                this::startRegistration, 300);

        progressBar = findViewById(R.id.progressBar);
        // The spinner rotates about its own centre, one turn per 1000 ms. A repeat count of 500
        // gives 501 turns, so it stops after about 501 seconds.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(500);
        rotate.setInterpolator(new LinearInterpolator());
        progressBar.startAnimation(rotate);

        startContactSync();
    }

    /**
     * Only the Pbx type syncs from the server. After the file API is initiated, the first page
     * request starts 3000 ms later, at pageNumber 0 on a fresh screen.
     */
    protected void startContactSync() {
        if (NatureTypeConfig.getDialerType() == DialerType.Pbx) {
            ApiUtil.initiateFileApi();
            HandlerProvider.getHandler().postDelayed(() -> {
                showInfo(getString(R.string.requestingContactFromServer));
                loadAndSave(listener);
            }, 3000);
        }
    }

    /**
     * Drives the paging. hasMoreData moves to the next page and loads it, and onDone ends the
     * loop. For example, if pages 0 and 1 hold contacts and page 2 is empty, three requests are
     * made and onDone follows the third.
     */
    private ContactSyncLocalStatusListener listener = new ContactSyncLocalStatusListener() {
        @Override
        public void onDone(long lastSyncTime) {
            ContactSyncApi.getInstance().saveLastSyncTime();
            proceedToNextSteps();
        }

        @Override
        public void hasMoreData() {
            // pageNumber is a field that only grows here and is never reset, so each call requests
            // the page after the last one.
            pageNumber++;
            loadAndSave(listener);
        }
    };

    private void proceedToNextSteps() {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.contactloadedtolocaldb");
        sendBroadcast(intent);
    }

    private int pageNumber = 0;
    private final static TaggedLogger logger = new TaggedLogger("ContactSyncApi");

    private void loadAndSave(ContactSyncLocalStatusListener contactSyncStatusListener) {

        logger.log("loadAndSave pageNumber = " + pageNumber);
        // The last sync time is saved before every page request, and again in onDone.
        ContactSyncApi.getInstance().saveLastSyncTime();
        ContactSyncApi.getInstance().getByPage(pageNumber, (e, response) -> {

            // On error the message is shown and nothing more is requested; the screen moves on
            // to the dashboard.
            if (e == null) {
                List<Contact> contacts = response.getContacts();
                showInfo(getString(R.string.savingContactsFromServer));
                // A null contact list ends paging at once through onDone(0).
                if (contacts != null) {

                    logger.log("loadAndSave got " + contacts.size() + " contacts");
                    // An empty page is the end of the data, and onDone receives the sync time from
                    // the server's response.
                    if (contacts.size() == 0) {
                        contactSyncStatusListener.onDone(response.getSyncTime());
                    } else {

                        // Inserting the page and building subscribers run on the executor. A
                        // contact whose sanity check or subscriber insert throws is logged and
                        // skipped, so the rest of the page is still stored.
                        Executor.ex(() -> {
                            List<Long> result = ContactRepo.get().insertAll(contacts);
                            logger.log("loadAndSave saved " + result.size() + " contacts");
                            for (Contact pbxContact : contacts) {
                                try {
                                    pbxContact.sanity();
                                    Subscriber subscriber = Subscriber.newBuilder()
                                            .number(pbxContact.processedNumber)
                                            .name(pbxContact.name)
                                            .presenceNote("")
                                            .buddyPublicKey(pbxContact.publicKey)
                                            .buddySeed(pbxContact.seed)
                                            .lookUpKey(pbxContact.lookupKey).build();

                                    long rowId = SubscriberRepo.get().createSubscriber(subscriber);
                                    logger.log(subscriber.number + " subscriber inserted at " + rowId);
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                    logger.error(e1);
                                }
                            }
                            // The next page is requested only after the whole page is processed,
                            // whatever failed. The request is made from the executor thread.
                            listener.hasMoreData();
                        });


                    }
                } else {
                    listener.onDone(0);
                }

            } else {
                logger.error(e);
                showInfo(e.getLocalizedMessage());
                proceedToNextSteps();
            }


        });
    }

    /**
     * Callers may be on background threads, so the text change is posted to the UI handler. The
     * null check covers a layout without tvInfo.
     */
    private void showInfo(String info) {
        HandlerProvider.getUiHandler().post(() -> {
            if (tvInfo != null) {
                tvInfo.setText(info);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving this screen ends it, except while the contacts permission dialog is shown.
        if (!isRequestingPermission) {
            this.finish();
        }
    }

    /**
     * True only while the contacts permission dialog is showing; it is set just before the request
     * and cleared in both listener callbacks.
     */
    private boolean isRequestingPermission = false;

    /**
     * Set once by openDashboardActivity and never cleared.
     */
    private boolean isDashboardScheduled = false;

    private void openDashboardActivity() {
        // Each contacts load sends the broadcast again; a second dashboard would replace the first,
        // whose onDestroy stops the dialer service, so the dashboard is scheduled once.
        if (isDashboardScheduled) return;
        isDashboardScheduled = true;
        // The task runs on the Timer's own thread 10,000 ms after the first broadcast. It stores
        // SHOW_NOTIFICATION as true and starts the dashboard class with CLEAR_TOP.
        Timer myTimer = new Timer();
        myTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                PreferenceDataManager.quickPut("SHOW_NOTIFICATION", true);
                Intent intent = new Intent(PrepareDialerActivity.this, DashboardProvider.getDashboardClass());
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }, TIME_TO_WASTE);
    }

    /**
     * Sends an in-process broadcast through LocalBroadcastManager with a start_registration extra.
     * Only receivers registered with that manager get it, not receivers registered with the
     * system.
     */
    private synchronized void startRegistration(){
        I.log("sending startRegistration");
        Intent i = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        i.putExtra("start_registration", "");
        LocalBroadcastManager.getInstance(this.getApplicationContext()).sendBroadcast(i);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // SHOW_NOTIFICATION is also set to true here, so it holds even if the timer never fires.
        // The receiver from onCreate is unregistered once, when this instance is destroyed.
        PreferenceDataManager.quickPut("SHOW_NOTIFICATION", true);
        unregisterReceiver(contactLoadedReceiver);
    }

    /**
     * Runs for every contact-loaded broadcast: it marks the user ready to subscribe, resends the
     * registration intent, and asks for the dashboard, which is scheduled only once.
     */
    private BroadcastReceiver contactLoadedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("contact_status", "received");
            UserDataManager.setIsReadyToSendSubscribe(true);
            restartSipProvider();
            openDashboardActivity();
        }
    };

    /**
     * Sends the same intent and extra as startRegistration, so SIP registration is requested again
     * after contacts are loaded.
     */
    private void restartSipProvider() {
        Intent i = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        i.putExtra("start_registration", "");
        LocalBroadcastManager.getInstance(this).sendBroadcast(i);
    }

    /**
     * super is not called, so the back button does nothing and the user cannot leave while
     * preparation runs.
     */
    @Override
    public void onBackPressed() {

    }
}
