/*
 * Base activity for the main dashboard: a tabbed pager with a toolbar, a search view and a
 * floating action button, kept in step with the dialer service and with app-wide events.
 * prepareDashboard runs the setup steps in a fixed order and calls the abstract hooks that
 * subclasses fill in. Incoming events arrive through a local broadcast receiver that dispatches on
 * extra keys, and commands go out as local broadcasts on the dialer GUI intent action. onResume
 * starts and binds the dialer service, checks for update dialogs, and when DIDs are enabled
 * requests the user's DID list, whose response schedules expiry refreshes and starts registration.
 * For the Pbx dialer type, contacts are paged from the sync API into the contact and subscriber
 * repositories, and contacts not returned are then deleted.
 */
package com.elvalio.itelmobiledialer.dashboard;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.iftalab.runtimepermission.AppPermissionListener;
import com.iftalab.runtimepermission.DangerousPermission;
import com.elvalio.api.fileApi.API;
import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener;
import com.elvalio.itelmobiledialer.Config.DialerType;
import com.elvalio.itelmobiledialer.Config.Features;
import com.elvalio.itelmobiledialer.Config.KhuchraConfig;
import com.elvalio.itelmobiledialer.Config.NatureTypeConfig;
import com.elvalio.itelmobiledialer.account.editProfile.EditProfileActivity;
import com.elvalio.itelmobiledialer.adapter.ViewPagerAdapter;
import com.elvalio.itelmobiledialer.appApi.ProfileApi;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.Gui;
import com.elvalio.itelmobiledialer.appDatabase.entities.Contact;
import com.elvalio.itelmobiledialer.appDatabase.entities.Subscriber;
import com.elvalio.itelmobiledialer.appDatabase.repo.ContactRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.DIDRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.SubscriberRepo;
import com.elvalio.itelmobiledialer.braodcast.QuickBroadCaster;
import com.elvalio.itelmobiledialer.chat.chatList.ChatListFragment;
import com.elvalio.itelmobiledialer.chat.chatWindow.Switcher;
import com.elvalio.itelmobiledialer.chat.chatWindow.messageBurn.Burner;
import com.elvalio.itelmobiledialer.chat.forward.ShareFromExternalAppActivity;
import com.elvalio.itelmobiledialer.contact.list.ContactType;
import com.elvalio.itelmobiledialer.contact.picker.ContactPickerActivity;
import com.elvalio.itelmobiledialer.contact.sync.ContactSyncApi;
import com.elvalio.itelmobiledialer.contact.sync.ContactSyncLocalStatusListener;
import com.elvalio.itelmobiledialer.customview.LockableViewPager;
import com.elvalio.itelmobiledialer.data.CommonData;
import com.elvalio.itelmobiledialer.data.MissedCallCounter;
import com.elvalio.itelmobiledialer.data.NameResolver;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.dialer.dialpad.DialPadActivity;
import com.elvalio.itelmobiledialer.did.DID;
import com.elvalio.itelmobiledialer.did.DIDAsyncTask;
import com.elvalio.itelmobiledialer.did.UserDIDResponseListener;
import com.elvalio.itelmobiledialer.interfaces.Controllable;
import com.elvalio.itelmobiledialer.interfaces.Searchable;
import com.elvalio.itelmobiledialer.notification.custom_notification.MissedCallNotification;
import com.elvalio.itelmobiledialer.recharge.PaymentFragment;
import com.elvalio.itelmobiledialer.referral.ReferralAPI;
import com.elvalio.itelmobiledialer.referral.ReferralAPIListener;
import com.elvalio.itelmobiledialer.service.ActionConstants;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.service.DialerServiceBinder;
import com.elvalio.itelmobiledialer.service.contact.ContactManagerService;
import com.elvalio.itelmobiledialer.service.dialerService.DialerServiceDelegate;
import com.elvalio.itelmobiledialer.service.dialerService.DialerServiceTasks;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.AppIconNotification;
import com.elvalio.itelmobiledialer.util.BaseActivity;
import com.elvalio.itelmobiledialer.util.I;
import com.elvalio.itelmobiledialer.util.IntentUtil;
import com.elvalio.itelmobiledialer.util.NativeContactUtil;
import com.elvalio.itelmobiledialer.util.TaggedLogger;
import com.elvalio.itelmobiledialer.util.TimeFormat;
import com.elvalio.itelmobiledialer.util.Util;
import com.elvalio.itelmobiledialer.util.Version;
import com.elvalio.material.R;
import com.elvalio.revechatsdk.Utility.ReveChat;
import com.elvalio.revechatsdk.visitor.VisitorInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The tab and page listeners share currentItemPosition, the page index that the fab handler, the
 * search forwarding and getCurrentFragment all read, so tapping a tab and swiping a page end in
 * the same state.
 */
public abstract class BaseDashboard extends BaseActivity
        implements TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener, Controllable, UserDIDResponseListener {

    /**
     * UPDATE_REGISTRATION_IMAGE and UPDATE_BALANCE are checked by the receiver below as extra
     * keys, so a sender puts one of them into the bundle rather than using it as the action.
     */
    public final static String RESET_TEXT = "copaidCallVisibilitym.elvalio.itelmobiledialer.message.reset_text";
    public final static String UPDATE_BALANCE = "com.elvalio.itelmobiledialer.message.update_balance";
    public final static String UPDATE_INFO = "com.elvalio.itelmobiledialer.message.update_info";
    public final static String UPDATE_NUMBER = "com.elvalio.itelmobiledialer.message.update_number";
    public final static String CLEAR_NUMBER = "com.elvalio.itelmobiledialer.message.update_number";
    public final static String UPDATE_DISPLAY_STATUS = "com.elvalio.itelmobiledialer.message.update_display_status";
    public final static String UPDATE_REGISTRATION_IMAGE = "com.elvalio.itelmobiledialer.message.update_registration_image";
    public final static String GROUP_CREATED = "com.elvalio.itelmobiledialer.message.group_created";
    public final static String UPDATE_INFO_STATUS = "com.elvalio.itelmobiledialer.message.update_info_status";
    public final static String OPERATOR_NAME = "operator_name";
    public final static String RATE_DURATION = "rate_duration";
    public final static String PHONE_NUMBER = "phone_number";
    /**
     * Request code matched in onActivityResult, where RESULT_OK shows a "sent" toast.
     */
    public final static int REQUEST_INVITE = 3232;
    /**
     * Public static flag, set true in otherInitialization and false in onDestroy, so it can be
     * read without holding a reference to the activity.
     */
    public static boolean DASHBOARD_ACTIVE = false;
    protected static final String TAG = "DashboardActivity";
    /**
     * When 1, the next onResume switches the pager to page index 1 and sets it back to 0; being
     * static, it is not tied to one activity instance.
     */
    protected static int imNotification = 0;
    /**
     * Page count and page indexes; they are protected static so that setItemPosition, which
     * prepareDashboard calls before the tabs and the pager are built, can change them.
     * totalTabItem is also used as the pager's offscreen page limit.
     */
    protected static int totalTabItem = 3;
    protected static int itemCalls = 1;
    protected static int itemChats = 0;
    protected static int itemContacts = 2;
    /**
     * Chat list type that the fab reads; LIST_TYPE_SMS makes the picker offer all contacts and
     * opens the chat window in SMS mode.
     */
    public static int currentChatListType = ChatListFragment.LIST_TYPE_ALL;
    /**
     * Created on each startAppServices call and passed to stopService in onDestroy.
     */
    protected Intent serviceIntent;
    /**
     * Binding to DialerService; startAppServices unbinds any previous binder before creating a new
     * one, so at most one binding is held across repeated onResume calls.
     */
    protected DialerServiceBinder dialerServiceBinder = null;
    /**
     * Created in prepareDashboard; onResume, checkForUpdateAndShowDialog and startAppServices post
     * to it, so prepareDashboard has to run before the first onResume.
     */
    protected Handler handler;
    /**
     * Indefinite "connecting" snackbar made in prepareDashboard and handed to the connectivity
     * helper in otherInitialization.
     */
    protected Snackbar snackbar;
    protected LockableViewPager viewPager;
    protected Toolbar toolbar;
    protected TabLayout tabLayout;
    protected FloatingActionButton fab;
    protected int currentItemPosition;
    protected ViewPagerAdapter pagerAdapter;
    protected SearchView searchView;
    /**
     * Single slot shared by the optional and mandatory update dialogs; the optional one is skipped
     * while any dialog in it is showing, and the mandatory one dismisses and replaces it.
     */
    private AlertDialog updateVersionDialog = null;
    /**
     * Dispatches on the first matching extra key in this order, so a bundle carrying several keys
     * is handled only for the earliest one. "changestatus" and the profile picture key match but
     * do nothing. Broadcasts without extras are ignored.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                if (bundle.containsKey("exit")) {
                    exit();
                } else if (bundle.containsKey("app.intent.call")) {
                    switchToCallHistory();
                } else if (bundle.containsKey("check_for_update")) {
                    checkForUpdateAndShowDialog();
                } else if (bundle.containsKey("startcall")) {
                    // The number is forwarded to the dialer under the same "startcall" key, so the
                    // dialer receives it the same way as from the launch intent.
                    String number = bundle.getString("startcall");
                    sendIntentMessageToDialer("startcall", number);
                } else if (bundle.containsKey(UPDATE_REGISTRATION_IMAGE)) {
                    // Bundle.getBoolean returns false when the value is absent or not a boolean,
                    // which is then reported as not registered.
                    boolean registration_staus = bundle.getBoolean(UPDATE_REGISTRATION_IMAGE);
                    updateRegistrationStatus(registration_staus);
                } else if (bundle.containsKey("changestatus")) {

                } else if (bundle.containsKey("TYPE_MISSED_CALL_COUNT_SIGNAL") || bundle.containsKey("TYPE_UNSEEN_IMS_COUNT_SIGNAL")) {
                    // Both signal types trigger one combined refresh that reads both counts.
                    getUpdateUnseenMessageAndMissedCallCount();
                } else if (bundle.containsKey(UPDATE_BALANCE)) {
                    updateBalanceView();
                } else if (bundle.containsKey("TYPE_SOMEONE_HAS_CHANGED_PROFILE_PICTURE")) {

                }
            }
        }
    };


    private void removeRestriction() {
    }

    /**
     * Pending burn timers are restarted on every start, so they resume each time the dashboard
     * becomes visible again.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Burner.access().startBurnMessageTimersForPendingMessages();
    }

    protected abstract void callPrepareDashboard();

    protected abstract void initializeViews();

    /**
     * Called for "app.intent.call" extras from the receiver, the launch intent and onNewIntent.
     */
    protected abstract void switchToCallHistory();

    /**
     * Receives the count read in getUpdateUnseenMessageAndMissedCallCount, called from inside the
     * Gui.get().run block.
     */
    protected abstract void updateUnseenMessageCountView(int unSeenMessageCount);

    protected abstract void updateUnseenMissedCallCountView(int unseenMissedCallCount);

    protected abstract void updateBalanceView();

    protected abstract void handleProfileView();

    /**
     * First hook in prepareDashboard, before handleTabs and handleViewpager read the item indexes.
     */
    protected abstract void setItemPosition();

    protected abstract void handleTabs();

    /**
     * Must assign pagerAdapter: handleViewpager passes it to the pager right after this call and
     * getCurrentFragment reads it later.
     */
    protected abstract void preparePagerAdapter();

    /**
     * Called after every tab or page change, when currentItemPosition already holds the new page.
     */
    protected abstract void handleFabIcon();

    protected abstract void handleSearchIcon();

    protected abstract void handleRecentAndMessageTab();

    /**
     * Receives the boolean from an UPDATE_REGISTRATION_IMAGE broadcast.
     */
    protected abstract void updateRegistrationStatus(boolean isRegistered);

    /**
     * Volatile because the Timer thread clears it while onBackPressed reads and sets it on the UI
     * thread.
     */
    private volatile boolean pressedBackOnce = false;

    /**
     * The order matters: the handler comes first because later steps post to it; setItemPosition
     * runs before the tabs and the pager use the indexes; the receiver is registered before the
     * first count refresh, so count signals sent after that point are not missed; handleFab finds
     * the fab before handleFabIcon changes it.
     */
    protected void prepareDashboard() {
        // new Handler() binds to the calling thread's looper, so this has to be called on the UI
        // thread for posted dialogs to work.
        handler = new Handler();
        checkReferral();
        setItemPosition();
        setUpPreference();
        registerBroadCastReceiver();
        handleApi();
        handleToolbar();
        handleTabs();
        handleRecentAndMessageTab();
        getUpdateUnseenMessageAndMissedCallCount();
        handleViewpager();
        snackbar = Snackbar.make(findViewById(R.id.dashboardContent), "Connecting to server ...", Snackbar.LENGTH_INDEFINITE);
        handleUnDownloadedFileLackOfStoragePermission();
        handleFab();
        handleFabIcon();
        handleSearchIcon();
        // CommonData is initialized here and again 300 ms after the service is bound in
        // startAppServices.
        NameResolver.initialize(this);
        CommonData.initialize(this);
        handleDashboardMovementWithDrawer();
        startContactSync();
        startDownloadProfilePictures();
    }

    /**
     * Pbx only. Inside an Executor.ex task it reads every stored contact and delegates a profile
     * picture download for each one that has both a processed number and a profile hash; contacts
     * lacking either are skipped, and a null list does nothing.
     */
    private void startDownloadProfilePictures() {
        if (NatureTypeConfig.getDialerType() == DialerType.Pbx) {
            Executor.ex(() -> {
                List<Contact> contacts = ContactRepo.get().getAll();
                if (contacts != null) {
                    for (Contact contact : contacts) {
                        if (!TextUtils.isEmpty(contact.processedNumber) && !TextUtils.isEmpty(contact.profileHash)) {
                            DialerServiceDelegate.INSTANCE.delegateTask(DialerServiceTasks.DownloadProfilePicture, contact.processedNumber, contact.profileHash);
                        }
                    }
                }
            });
        }
    }


    ///--------------------------- contact sync ----------------------

    private int pageNumber = 0;
    private static final TaggedLogger logger = new TaggedLogger("ContactSyncApi");

    /**
     * Collects the processed numbers of non-deleted contacts over all pages; onDone passes the
     * whole list to deleteOtherContacts. For example, pages returning A, B (deleted) and C, then
     * an empty page, keep A and C.
     */
    private ArrayList<String> numbersToKeep = new ArrayList<>();


    /**
     * Drives the paging loop: a non-empty page ends in hasMoreData, which advances pageNumber and
     * calls loadAndSave again; an empty or null page ends in onDone.
     */
    private ContactSyncLocalStatusListener listener = new ContactSyncLocalStatusListener() {
        @Override
        public void onDone(long lastSyncTime) {
            logger.log("onDone. deleting other contacts. keeping " + numbersToKeep.size());
            Executor.ex(() -> ContactRepo.get().deleteOtherContacts(numbersToKeep));
        }

        @Override
        public void hasMoreData() {
            pageNumber++;
            loadAndSave(listener);
        }
    };

    /**
     * Starts the loop at the current pageNumber; only the Pbx dialer type syncs contacts this way.
     */
    protected void startContactSync() {
        if (NatureTypeConfig.getDialerType() == DialerType.Pbx) {
            loadAndSave(listener);
        }
    }

    /**
     * Records the sync time before each page request, then handles the callback: an error is only
     * logged, a null list calls onDone(0), an empty list calls onDone with the server sync time,
     * and a non-empty list is saved inside an Executor.ex task that then asks for the next page.
     */
    private void loadAndSave(ContactSyncLocalStatusListener contactSyncStatusListener) {

        logger.log("loadAndSave pageNumber = " + pageNumber);
        ContactSyncApi.getInstance().saveLastSyncTime();
        ContactSyncApi.getInstance().getByPage(pageNumber, (e, response) -> {
            if (e == null) {
                List<Contact> contacts = response.getContacts();
                if (contacts != null) {
                    logger.log("loadAndSave got " + contacts.size() + " contacts");
                    // An empty page is the end marker of the paging.
                    if (contacts.size() == 0) {

                        contactSyncStatusListener.onDone(response.getSyncTime());

                    } else {
                        Executor.ex(() -> {
                            for (Contact contact : contacts) {
                                // Deleted contacts are still passed to insertAll, but their
                                // numbers are not added to numbersToKeep.
                                if (!contact.isDeleted) {
                                    numbersToKeep.add(contact.processedNumber);
                                }
                            }
                            // insertAll gets the whole page at once; the subscriber rows are then
                            // built contact by contact.
                            List<Long> result = ContactRepo.get().insertAll(contacts);
                            logger.log("loadAndSave saved " + result.size() + " contacts");

                            for (Contact pbxContact : contacts) {
                                try {
                                    // sanity runs before the subscriber is built; an exception
                                    // here or in createSubscriber is logged and skips only that
                                    // contact, and the page still completes.
                                    pbxContact.sanity();
                                    Subscriber subscriber = Subscriber.newBuilder()
                                            .number(pbxContact.processedNumber)
                                            .name(pbxContact.name)
                                            .presenceNote("")
                                            .buddyPublicKey(pbxContact.publicKey)
                                            .buddySeed(pbxContact.seed)
                                            .lookUpKey(pbxContact.lookupKey)
                                            .build();


                                    long rowId = SubscriberRepo.get().createSubscriber(subscriber);
                                    logger.log(subscriber.number + " subscriber inserted at " + rowId);
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                    logger.error(e1);
                                }
                            }
                            // The next page is requested only after this page's inserts finish, so
                            // pages are stored one at a time in order.
                            listener.hasMoreData();
                        });
                    }

                } else {
                    // A null contact list ends the sync with a sync time of 0, and the collected
                    // numbers are still used for deletion.
                    listener.onDone(0);
                }
            } else {
                // On error neither onDone nor hasMoreData runs, so paging stops and no contacts
                // are deleted.
                logger.error(e);
            }
        });
    }

    /**
     * When the drawer, the content view and the config flag are all present, the content moves
     * sideways with the drawer: at a slide offset of 0.5 with a 600 px drawer, setX gets 300.
     */
    private void handleDashboardMovementWithDrawer() {

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        View dashboardContent = findViewById(R.id.dashboardContent);

        if (drawer != null && dashboardContent != null && KhuchraConfig.isPushDashboardAsideWithNavigationOpened()) {
            drawer.addDrawerListener(new DrawerLayout.DrawerListener() {
                @Override
                public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
                    dashboardContent.setX(slideOffset * drawerView.getWidth());
                }

                @Override
                public void onDrawerOpened(@NonNull View drawerView) {

                }

                @Override
                public void onDrawerClosed(@NonNull View drawerView) {

                }

                @Override
                public void onDrawerStateChanged(int newState) {

                }
            });
        }
    }

    /**
     * Runs only with the referral feature on and a non-empty stored referral id. On success the id
     * is cleared first, so later calls skip the report. The sender's contact name is looked up in
     * an Executor.ex task, and the raw number is shown when no name is found. On failure the id
     * stays, and the next call reports it again.
     */
    protected void checkReferral() {
        if (!Features.hasReferral()) {
            return;
        }
        if (!UserDataManager.getReferralId().equals("")) {
            ReferralAPI.getInstance()
                    .callApiForReportReferralSignUp(UserDataManager.getReferralId(), new ReferralAPIListener() {
                        @Override
                        public void onSuccess() {

                            UserDataManager.setReferralId("");
                            AlertDialog.Builder builder = new AlertDialog.Builder(BaseDashboard.this);
                            String referralSender = UserDataManager.getReferralSender();

                            Executor.ex(() -> {
                                String name = ContactRepo.get().getNameByNumber(referralSender);
                                if (name == null) {
                                    name = referralSender;
                                }
                                String finalName = name;
                                Gui.get().run(() -> {
                                    builder.setTitle("Referral Bonus");
                                    builder.setMessage("Congratulations you got referral bonus from " + finalName);
                                    builder.setIcon(R.drawable.ic_refer);
                                    builder.show();
                                });
                            });


                        }

                        @Override
                        public void onFail() {

                        }

                    });
        }
    }


    /**
     * Marks the user as ready for subscribe messages, notifications and database creation each
     * time the dashboard is prepared.
     */
    protected void setUpPreference() {
        UserDataManager.setIsReadyToSendSubscribe(true);
        PreferenceDataManager.quickPut("USER_READY_FOR_NOTIFICATION", true);
        PreferenceDataManager.quickPut("SHOW_NOTIFICATION", true);
        PreferenceDataManager.setIsReadyToCreateDB();
    }

    /**
     * For the Regular dialer type it asks for contacts permission and, once granted, starts the
     * contact manager service with a reload flag. It then starts DialerService, replaces any
     * existing binding with a new one and re-initializes CommonData after 300 ms. Any exception in
     * the service part is printed and swallowed. It runs on every onResume.
     */
    protected void startAppServices() {
        if (NatureTypeConfig.getDialerType() == DialerType.Regular) {
            DangerousPermission.ContactsPermission.getAccess(this)
                    .requestPermission(this, new AppPermissionListener() {
                        @Override
                        public void onPermissionGranted() {
                            Intent contactLoader = new Intent(getApplicationContext(), ContactManagerService.class);
                            contactLoader.putExtra("reload_contacts", true);
                            startService(contactLoader);
                        }

                        @Override
                        public void onPermissionRejected() {

                        }
                    }, "Application needs contacts permission");
        }
        serviceIntent = new Intent(this, DialerService.class);
        try {
            startService(serviceIntent);
            if (dialerServiceBinder != null) {
                dialerServiceBinder.doUnbindService();
            }
            dialerServiceBinder = new DialerServiceBinder(this).doBindService();
            handler.postDelayed(() -> CommonData.initialize(BaseDashboard.this), 300);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registered only with LocalBroadcastManager for two actions, so only in-process broadcasts
     * arrive; onDestroy unregisters it.
     */
    protected void registerBroadCastReceiver() {
        IntentFilter filter = new IntentFilter("com.elvalio.itelmobiledialer.dashboardintent");
        filter.addAction("com.elvalio.dialer.dialpad_intent_filter");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    protected void handleApi() {
        // 100 is the default returned when the key is unset; the stored 200 marks that the first
        // launch has happened.
        int firstlogin = PreferenceDataManager.quickGet("first_launch_", 100);
        if (firstlogin != 200) {
            PreferenceDataManager.quickPut("first_launch_", 200);
        }
    }

    protected void loadProfileInfo() {
        // The sync response is ignored.
        ProfileApi.syncUserProfileInfo(response -> {
        });

    }


    /**
     * Handles the same two extras as onNewIntent, but on the intent that launched the activity.
     */
    protected void responseNotificationIntent() {
        Bundle b = getIntent().getExtras();
        if (b != null) {
            if (b.containsKey("app.intent.call")) {
                switchToCallHistory();
            } else if (b.containsKey("startcall")) {
                String number = b.getString("startcall");
                sendIntentMessageToDialer("startcall", number);
            }
        }
    }

    /**
     * Toolbar is used as an action bar
     */
    protected void handleToolbar() {
        // Set as the support action bar with the app name as title and no up arrow.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(getString(R.string.app_name));
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
    }


    /**
     * The click action follows currentItemPosition: the calls page opens the dial pad, the chats
     * page opens a contact picker, and any other page starts the platform's create-contact flow.
     */
    protected void handleFab() {
        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(view -> {

            if (currentItemPosition == itemCalls) {
                startActivity(new Intent(BaseDashboard.this, DialPadActivity.class));
            } else if (currentItemPosition == itemChats) {
                // On the SMS list the picker offers all contacts, otherwise only app contacts, and
                // the same SMS flag is passed to the chat window.
                ContactPickerActivity.startPicker(this, currentChatListType == ChatListFragment.LIST_TYPE_SMS ? ContactType.ALL : ContactType.APP, null, 1, true, false, (contacts, contactListItems) -> {
                    // Only the first picked contact is used.
                    String selectedContact = contacts.get(0);
                    Switcher.switchToChatWindow(BaseDashboard.this, selectedContact, false, false, currentChatListType == ChatListFragment.LIST_TYPE_SMS, false);
                });

            } else {
                NativeContactUtil.startCreateContactAction(BaseDashboard.this);
            }


        });


    }


    protected void otherInitialization() {
        // Set here and cleared in onDestroy.
        DASHBOARD_ACTIVE = true;

        // Share intents (SEND or SEND_MULTIPLE with a MIME type) are retargeted to the share
        // activity, and all of their extras go with them.
        if (checkIfDataFromOtherAppAvailable(getIntent())) {
            StartSharingDataFromOtherApp(getIntent(), BaseDashboard.this, ShareFromExternalAppActivity.class);
        }
        IntentUtil.sendCurrentStatus(this);
        Util.updateConnectedSnackbarOnInternetStatus(this, snackbar);
        // Key only; the value is empty.
        sendIntentMessageToDialer("start_retry_handler", "");
    }

    protected void handleViewpager() {
        // Set up the ViewPager with the sections adapter.
        viewPager = (LockableViewPager) findViewById(R.id.viewPager);
        // Swiping is allowed, so page changes can come from swipes as well as tabs.
        viewPager.setSwipeLocked(false);
        preparePagerAdapter();
        // The limit is the tab count, so with the default three pages every page stays alive and
        // keeps its state.
        viewPager.setOffscreenPageLimit(totalTabItem);
        viewPager.setAdapter(pagerAdapter);
        // Swipes reach onPageSelected, which keeps currentItemPosition and the selected tab in
        // step.
        viewPager.addOnPageChangeListener(this);
    }

    /**
     * Each resume refreshes the badge count, clears missed calls on the calls page, checks for
     * updates, refreshes the profile and the counts, handles the im_window jump, restarts the
     * dialer service and binding, and schedules a DID list request.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AppIconNotification.setCountInAppIcon();
        Log.d(TAG, "onResume");

        // Returning to the calls page clears the missed call count and signals the dashboard to
        // redraw it.
        if (viewPager.getCurrentItem() == itemCalls) {
            MissedCallCounter.clearCount();
            MissedCallCounter.sendSignalToDashBoard();
        }

        checkForUpdateAndShowDialog();

        handleProfileView();
        // imNotification is set to 1 when the launch carries im_window=1. The extra is consumed
        // and the flag cleared once the pager has switched to page 1.
        if (getIntent().getIntExtra("im_window", 0) == 1) {
            imNotification = 1;
            getIntent().removeExtra("im_window");
        }

        try {
            getUpdateUnseenMessageAndMissedCallCount();
            if (imNotification == 1) {
                viewPager.setCurrentItem(1);
                imNotification = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        startAppServices();
        if (Features.hasDid()) {
            // The DID request waits 3 seconds and is skipped when no network is available; the
            // list comes back through onUsersDidListResponse.
            handler.postDelayed(() -> {
                if (Util.isNetworkAvailable(this)) {
                    new DIDAsyncTask(DIDAsyncTask.REQUEST_USERS_DID_LIST,
                            1, "",
                            BaseDashboard.this, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }, 3000);

        }
    }


    /**
     * Destroying the dashboard shuts the dialer down: it unregisters the receiver, sends
     * STOP_SERVICE by broadcast, unbinds, clears DASHBOARD_ACTIVE and stops the service.
     */
    @Override
    protected void onDestroy() {
        Log.e("AntDashboardActivity", "onDestroy");
        getSupportLoaderManager().destroyLoader(0);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        sendIntentMessageToDialer("STOP_SERVICE", "");
        if (dialerServiceBinder != null) {
            dialerServiceBinder.doUnbindService();
        }
        DASHBOARD_ACTIVE = false;
        stopService(serviceIntent);
        Log.e("AntDashboardActivity", "Destroying app");
        super.onDestroy();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle b = intent.getExtras();
        if (b != null) {
            if (b.containsKey("app.intent.call")) {
                switchToCallHistory();
            } else if (b.containsKey("startcall")) {
                String number = b.getString("startcall");
                sendIntentMessageToDialer("startcall", number);
            }
        }
    }

    /**
     * Two presses within 1500 ms exit the app: a press at 0 ms shows a toast and a press at 1200
     * ms exits, while a press at 2000 ms counts as a first press again. Each first press schedules
     * a new Timer to clear the flag.
     */
    @Override
    public void onBackPressed() {
        if (pressedBackOnce) {
            Util.exitDialer(this);
            finish();
            return;
        }
        pressedBackOnce = true;

        I.toast(getString(R.string.pressBackAgain));
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                pressedBackOnce = false;
            }
        }, 1500);
    }


    /**
     * Query changes go to the current page's fragment when it implements Searchable; fragments
     * that do not are ignored.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.dashboard, menu);

        MenuItem searchItem = menu.findItem(R.id.app_bar_search);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = null;
        if (searchItem != null) {
            searchView = (SearchView) searchItem.getActionView();
            setSearchCursorColorToAccent(searchView);
        }
        if (searchView != null) {
            changeSearchIcon();
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            searchView.setIconifiedByDefault(true);
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Returning false leaves query submission to the default SearchView handling.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String s) {

                    Fragment currentFragment = getCurrentFragment();
                    Searchable searchableFragment = null;
                    if (currentFragment instanceof Searchable) {
                        searchableFragment = ((Searchable) currentFragment);
                    }
                    if (searchableFragment != null) {
                        if (TextUtils.isEmpty(s)) {
                            // TextUtils.isEmpty is also true for null, so search always receives a
                            // non-null string.
                            searchableFragment.search("");
                        } else {
                            searchableFragment.search(s);
                        }
                    }

                    // Returning true marks the text change as handled.
                    return true;
                }
            });
        }
        // Return true to display menu
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        /* Get the action view of the menu item whose id is search */
        MenuItem searchViewMenuItem = menu.findItem(R.id.app_bar_search);
        // Reassigned on every menu preparation, so handleKeyboardHiding uses the current view.
        searchView = (SearchView) searchViewMenuItem.getActionView();
        int searchImgId = getResources().getIdentifier("android:id/search_button", null, null);

        for (int x = 0; x < searchView.getChildCount(); x++) {
            View v = searchView.getChildAt(x);
            Log.e("err", v.getId() + " " + x);
        }


        return true;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

        // Acts only when the tab differs from the pager's page. After a swipe, onPageSelected has
        // already moved the pager to, say, page 2 before selecting tab 2, so this block is
        // skipped; tapping tab 0 while on page 2 runs it.
        if (viewPager.getCurrentItem() != tab.getPosition()) {
            invalidateOptionsMenu();
            currentItemPosition = tab.getPosition();
            viewPager.setCurrentItem(tab.getPosition());
            handleKeyboardHiding();
            handleFabIcon();
            handleSearchIcon();
        }
        // Missed call notifications are cancelled whenever the calls tab is selected, even when
        // the pager is already on it.
        if (tab.getPosition() == itemCalls) {
            MissedCallNotification.cancelAll();
        }


    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        currentItemPosition = position;
        // Selecting the tab calls back into onTabSelected, whose equality check stops it from
        // moving the pager again.
        tabLayout.getTabAt(position).select();
        handleFabIcon();
        handleSearchIcon();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    @Override
    public void onControlRequest(ControlRequestType controlRequestType) {
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 10001 and 10002 go to the PaymentFragment instance, 140 is consumed with no
        // action, and any other code goes to the superclass.
        if (requestCode == 10001 || requestCode == 10002) {
            PaymentFragment.getInstance().onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == REQUEST_INVITE) {
            if (resultCode == RESULT_OK) {
                Toast.makeText(this, getString(R.string.sent_successful), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 140) {
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Clears the search focus and hides the keyboard; HIDE_IMPLICIT_ONLY hides it only when it was
     * not opened explicitly.
     */
    protected void handleKeyboardHiding() {
        if (searchView != null) {
            searchView.clearFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchView.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }


    private Fragment getCurrentFragment() {
        // Asks the adapter for the item at currentItemPosition.
        return pagerAdapter.getItem(currentItemPosition);
    }


    private void changeSearchIcon() {

        ImageView ivSearchIcon = (ImageView) searchView.findViewById(R.id.search_button);
    }


    /**
     * Sets the private cursor drawable field of TextView by reflection; if the field cannot be
     * found or set, the exception is printed and the default cursor stays.
     */
    private void setSearchCursorColorToAccent(SearchView searchView) {
        AutoCompleteTextView searchTextView = (AutoCompleteTextView) searchView.findViewById(R.id.search_src_text);

        try {
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(searchTextView, R.drawable.cursor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Without a bound service only finish runs.
     */
    public void exit() {
        Log.e("DashboardActivity", "exit()");
        // STOP_SERVICE goes to the bound service before unbinding, because the service is unreachable
        // once unbound. Without a bound service the activity just finishes.
        if (dialerServiceBinder != null && dialerServiceBinder.getBoundedService() != null) {
            Message msg = dialerServiceBinder.getBoundedService().getNewMessage();
            msg.what = ActionConstants.STOP_SERVICE;

            dialerServiceBinder.getBoundedService().sendMessage(msg, null);
            dialerServiceBinder.doUnbindService();
        }
        finish();
    }

    protected void checkForUpdateAndShowDialog() {
        // The check is posted to the handler, so dialogs are shown from its looper. Any exception,
        // including one from missing stun info, is printed and no dialog appears.
        handler.post(() -> {
            try {

                // The optional dialog needs a non-empty version, the "shownewversion" preference
                // still true and a version newer than 1.0.7; for example "1.0.8" with the
                // preference true shows it.
                if (!SIPProvider.getStunInfo().mandatoryAutoUpdate && SIPProvider.getStunInfo().dialerVersion.length > 0 && PreferenceDataManager.quickGet("shownewversion", true)) {
                    if (new Version(SIPProvider.getStunInfo().dialerVersion.toString()).compare("1.0.7") > 0)
                        showUpdateDialog();
                } else if (SIPProvider.getStunInfo().mandatoryAutoUpdate && SIPProvider.getStunInfo().dialerVersion.length > 0 && new Version(SIPProvider.getStunInfo().dialerVersion.toString()).compare("1.0.7") > 0) {
                    // The mandatory path ignores the "shownewversion" preference and needs only a
                    // non-empty version newer than 1.0.7.
                    showMandatoryDialog();
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

        });
    }

    protected void showUpdateDialog() {
        // Skipped while a dialog is already showing, so repeated resume checks do not stack
        // dialogs.
        if (updateVersionDialog != null && updateVersionDialog.isShowing())
            return;
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialogue_update_dialer, null);
        dialogBuilder.setView(dialogView);
        Button updateButton = (Button) dialogView.findViewById(R.id.update_button);
        Button denyUpdateButton = (Button) dialogView.findViewById(R.id.dont_update_button);
        CheckBox stopRemindAboutUpdate = (CheckBox) dialogView.findViewById(R.id.dont_ask_again_button);
        updateVersionDialog = dialogBuilder.create();
        updateVersionDialog.setCanceledOnTouchOutside(false);
        updateButton.setOnClickListener(v -> {
            checkForUpdate(getPackageName());
            updateVersionDialog.dismiss();
        });
        denyUpdateButton.setOnClickListener(v -> updateVersionDialog.dismiss());
        stopRemindAboutUpdate.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The preference stores the inverse of the checkbox, so checking it turns off later
            // optional prompts.
            PreferenceDataManager.quickPut("shownewversion", !isChecked);
        });
        // Neither touching outside nor back closes the dialog; only the buttons do.
        updateVersionDialog.setCancelable(false);
        updateVersionDialog.show();
    }

    /**
     * Replaces any dialog on screen. The server's reason text, when non-empty, replaces the
     * layout's message.
     */
    protected void showMandatoryDialog() {
        if (updateVersionDialog != null && updateVersionDialog.isShowing()) {
            updateVersionDialog.dismiss();
        }
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialogue_update_dialer_mandatory, null);
        dialogBuilder.setView(dialogView);
        Button updateButton = (Button) dialogView.findViewById(R.id.update_button);
        Button denyUpdateButton = (Button) dialogView.findViewById(R.id.dont_update_button);
        CheckBox stopRemindAboutUpdate = (CheckBox) dialogView.findViewById(R.id.dont_ask_again_button);

        if (SIPProvider.getStunInfo().mandatoryUpdateReason.length > 0)
            ((TextView) dialogView.findViewById(R.id.message)).setText(SIPProvider.getStunInfo().mandatoryUpdateReason.toString());
        updateVersionDialog = dialogBuilder.create();
        updateVersionDialog.setCanceledOnTouchOutside(false);
        // The server's update URL is opened as it is; without one the store page of this app opens.
        updateButton.setOnClickListener(v -> {
            if (SIPProvider.getStunInfo().autoUpdateUrl.length > 0)
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(SIPProvider.getStunInfo().autoUpdateUrl.toString())));
            else
                checkForUpdate(getPackageName());
            updateVersionDialog.dismiss();
        });
        denyUpdateButton.setOnClickListener(v -> updateVersionDialog.dismiss());
        // This writes the same preference, which the mandatory branch of
        // checkForUpdateAndShowDialog does not read.
        stopRemindAboutUpdate.setOnCheckedChangeListener((buttonView, isChecked) -> {
            PreferenceDataManager.quickPut("shownewversion", !isChecked);
        });
        updateVersionDialog.setCancelable(false);
        updateVersionDialog.show();
    }

    /**
     * Tries the market scheme first; if no activity handles it, the store web page for the same
     * package opens.
     */
    protected void checkForUpdate(String packageName) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException ignored) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }

    }

    /**
     * The type becomes the extra key and the number its value, sent locally on the dialer GUI
     * action.
     */
    protected void sendIntentMessageToDialer(String type, String number) {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        intent.putExtra(type, number);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }


    /**
     * Both counts are read inside one Executor.ex task and passed together to the view hooks
     * through Gui.get().run.
     */
    protected void getUpdateUnseenMessageAndMissedCallCount() {
        Executor.ex(() -> {
            int unseenMessageCount = MessageRepo.get().getUnseenPersonMessagesCount();
            int unseenCallsCount = MissedCallCounter.getMissedCallCount();
            Gui.get().run(() -> {
                updateUnseenMessageCountView(unseenMessageCount);
                updateUnseenMissedCallCountView(unseenCallsCount);
            });
        });


    }

    private void handleAPIForAllRate() {
        if (UserDataManager.getSalamNumberActivated()) {
            HashMap<String, String> map = new HashMap<>();
            map.put("requesttype", "3");
            map.put("virtualNumber", UserDataManager.getSalamNumber());
            API.getAccess().makeRequest(map, new ApiResponseListener() {
                @Override
                public void onSuccess(String response) {
                    Log.d("vir_all", response);
                    if (response.contains("errorCode=0")) {
                        new Handler(Looper.getMainLooper()).post(() -> I.toast("all rate found ", true));
                    } else {

                        new Handler(Looper.getMainLooper()).post(() -> I.toast("all rate not found", true));
                    }
                }

                @Override
                public void onFailed(String reason) {
                    I.err(reason);
                    new Handler(Looper.getMainLooper()).post(() -> I.toast(getString(R.string.somethingWentWrong), true));
                }

            });
        }

    }

    private boolean checkIfDataFromOtherAppAvailable(Intent receivedIntent) {
        // True only for SEND or SEND_MULTIPLE intents that carry a MIME type.
        return receivedIntent.getAction() != null &&
                (Intent.ACTION_SEND.equals(receivedIntent.getAction())
                        || Intent.ACTION_SEND_MULTIPLE.equals(receivedIntent.getAction())) &&
                receivedIntent.getType() != null;
    }

    private void StartSharingDataFromOtherApp(Intent receivedIntent, Activity activity, Class c) {

        // The received intent itself is retargeted, so its extras and data go to the target
        // activity unchanged.
        receivedIntent.setClass(activity, c);
        startActivity(receivedIntent);

    }

    private void hideSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Broadcasts only a key with an empty value on the dialer GUI action.
     */
    protected synchronized void restartSipProvider() {
        Intent i = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        i.putExtra("restart_sip_provider", "");
        LocalBroadcastManager.getInstance(this).sendBroadcast(i);
    }

    /**
     * Replaces the stored DID list, then for each DID schedules a refresh when it expires or
     * deletes it when it has already expired, and marks the one matching the user's phone. For
     * example, with X expiring in 60 s and Y at 0 and the user's phone being Y, Y is deleted, a
     * refresh is scheduled 60 s out, and the phone number is reset to the user name.
     */
    @Override
    public void onUsersDidListResponse(ArrayList<DID> dids) {
        String userPhone = UserDataManager.getUserPhoneNo();
        DID selectedDid = null;

        Executor.ex(() -> {
            DIDRepo.get().deleteAllAndReinsertNewList(dids);
        });

        // A null or empty list skips the loop but still resets the phone number and starts
        // registration.
        if (dids != null && dids.size() > 0) {
            for (int i = 0; i < dids.size(); i++) {
                // An exception for one DID is printed and skips only that entry.
                try {
                    Log.v(TAG, "mydidss" + dids.get(i).getDidNumber() +
                            " ExpireDate: " + dids.get(i).getExpireDate() +
                            " ExpireTime: " + TimeFormat.getTimeInLong(dids.get(i).getExpireDate()));

                    if (userPhone.equals(dids.get(i).getDidNumber())) {
                        selectedDid = dids.get(i);
                    }
                    if (dids.get(i).getExpireAfterInSec() > 0) {
                        handleDIDExpirationAfterTime(dids.get(i).getExpireAfterInSec());
                    } else {
                        int finalI = i;
                        Executor.ex(() -> {
                            DIDRepo.get().deleteDidById(dids.get(finalI).getDidID());
                        });
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        // The phone number falls back to the user name when no DID matches it or the matching DID
        // has expired.
        if (selectedDid == null || selectedDid.getExpireAfterInSec() <= 0) {
            UserDataManager.setUserPhoneNo(UserDataManager.getUserName());
        }
        startRegistration();
    }

    /**
     * Converts seconds to milliseconds (90 s becomes 90000 ms) and then sends a new DID request
     * through DIDAsyncTask; new Handler() binds to the calling thread's looper.
     */
    private void handleDIDExpirationAfterTime(long time) {
        new Handler().postDelayed(() ->
                new DIDAsyncTask(
                        2,
                        1,
                        "",
                        BaseDashboard.this,
                        BaseDashboard.this
                ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR), time * 1000);
    }

    /**
     * Broadcasts only a key with an empty value, telling the dialer side to start registration.
     */
    private synchronized void startRegistration() {
        Intent i = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        i.putExtra("start_registration", "");
        LocalBroadcastManager.getInstance(this).sendBroadcast(i);
    }

    /**
     * Only when storage permission is already granted, it broadcasts the flag that lets the dialer
     * handle files left undownloaded for lack of that permission.
     */
    private void handleUnDownloadedFileLackOfStoragePermission() {
        if (DangerousPermission.StoragePermission.getAccess(this).hasPermission()) {
            Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
            intent.putExtra("process_un_downlad_file_lack_of_storage_permission", true);
            QuickBroadCaster.broadcast(intent);
        }
    }


    /**
     * The View parameter matches the signature of a layout onClick handler; the view itself is not
     * used.
     */
    public void goToEditProfile(View view) {
        EditProfileActivity.startActivity(this);
    }

    /**
     * Builds the chat SDK visitor from the stored full name, email and phone number.
     */
    protected void initReveChatVisitorInfo() {
        VisitorInfo visitorInfo = new VisitorInfo.Builder()
                .name(UserDataManager.getFullName())
                .email(UserDataManager.getEmail())
                .phoneNumber(UserDataManager.getUserPhoneNo())
                .build();

        ReveChat.setVisitorInfo(visitorInfo);

    }
}
