package com.elvalio.itelmobiledialer.service;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.HandlerThread;
import android.os.Process;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.ArrayMap;
import android.util.Log;
import android.widget.Toast;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.elvalio.itelmobiledialer.Config.DialerType;
import com.elvalio.itelmobiledialer.Config.NatureTypeConfig;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.repo.BlockRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.CallLogRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.GroupRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.SubscriberRepo;
import com.elvalio.itelmobiledialer.braodcast.SimpleBroadcaster;
import com.elvalio.itelmobiledialer.chat.mimeType.MimeTypeUtil;
import com.elvalio.itelmobiledialer.data.CommonPreference;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.databaseentry.CallLogEntry;
import com.elvalio.itelmobiledialer.dialer.CallFrameGUIActivity;
import com.elvalio.itelmobiledialer.dialer.CallFrameGUIActivityAppRTC;
import com.elvalio.itelmobiledialer.e2eencryption.E2EPublicKeyRequestSender;
import com.elvalio.itelmobiledialer.e2eencryption.E2EPublicKeySeedAndPrivateKeyHolder;
import com.elvalio.itelmobiledialer.permissions.PermissionUtil;
import com.elvalio.itelmobiledialer.permissions.StartupPermissionsActivity;
import com.elvalio.itelmobiledialer.privacy.PacketApi;
import com.elvalio.itelmobiledialer.processor.SignUpManager;
import com.elvalio.itelmobiledialer.processor.contactblock.ContactBlockHelper;
import com.elvalio.itelmobiledialer.service.dialerService.DialerServiceDelegate;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.call.CallManager;
import com.elvalio.itelmobiledialer.signalling.call.CallParameters;
import com.elvalio.itelmobiledialer.signalling.configuration.AppUsersType;
import com.elvalio.itelmobiledialer.signalling.configuration.ConfigurationException;
import com.elvalio.itelmobiledialer.signalling.configuration.DialerConfiguration;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadProgressListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileUploadListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileUploadProgressListener;
import com.elvalio.itelmobiledialer.signalling.model.CallLog;
import com.elvalio.itelmobiledialer.signalling.model.MessageEntry;
import com.elvalio.itelmobiledialer.signalling.newMessaging.IMMessageProcessor;
import com.elvalio.itelmobiledialer.signalling.newMessaging.MultipartHelper.MultipartViaFileHandler;
import com.elvalio.itelmobiledialer.signalling.newMessaging.MultipartHelper.MultipartViafileRetryHelper.MultipartViaFileRetryHelper;
import com.elvalio.itelmobiledialer.signalling.signalListeners.DatabaseHook;
import com.elvalio.itelmobiledialer.signalling.video.VideoConfiguration;
import com.elvalio.itelmobiledialer.util.Ringer;
import com.elvalio.itelmobiledialer.util.TaggedLogger;
import com.elvalio.material.R;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DialerService extends Service
        implements FileDownloadListener, FileUploadListener, FileUploadProgressListener,
        FileDownloadProgressListener {

    private ServiceHandler mServiceHandler = null;
    /**
     * Reset to false on every successful onCreate.
     */
    public static boolean SETTING_ASEKD = false;
    private static DialerService mService = null;

    private SIPProvider sipProvider;
    private IMMessageProcessor messageProcessor;
    private SignUpManager signUpManager;
    private Ringer ringer;

    /**
     * Empty until onCreate sets it to "available".
     */
    public static String presence_status = "";

    private ArrayList<String> arrayListFileCallerIDContainer;

    private ArrayMap<String, MessagesToCallID> messageToCallIdMap = new ArrayMap<>();
    private ExecutorService executor;

    TaggedLogger sdkLog = new TaggedLogger("sdkWork");

    /**
     * The service is passed twice because it implements both the download and the
     * download-progress listener interfaces. The work runs through Executor.ex, not on the calling
     * thread.
     */
    private void fetchAndDownloadDataRestrictedFileForced(String callerId) {
        Executor.ex(() -> DialerServiceUtil.processDataRestrictedPendingDownloadFile(callerId, this, this));
    }

    @Override
    public void onCreate() {
        Log.i("DialerService", "onCreate() called");
        // On API 23 and up, with startup permissions still missing, the service opens the
        // permission screen and stops itself. No receiver, thread, listener or SIP provider is set
        // up on this path, and fields such as executor and mServiceHandler stay null.
        if (Build.VERSION.SDK_INT >= 23 && PermissionUtil.getStartupPermissions(this).length > 0) {
            Log.i("SplashScreenActivity", "Required permissions not granted. Requesting permissions.");

            Intent intent = new Intent(this, StartupPermissionsActivity.class);
            intent.putExtra("activity_opened_from", DialerService.class.getCanonicalName());
            // A Service is not an Activity context, so FLAG_ACTIVITY_NEW_TASK is needed for
            // startActivity to be allowed.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

            stopSelf();
        } else {
            // This replaces the map created by the field initializer, so each successful onCreate
            // starts with an empty map.
            messageToCallIdMap = new ArrayMap<>();
            executor = Executors.newFixedThreadPool(4);

            arrayListFileCallerIDContainer = new ArrayList<>();
            // FIRST_RUN has to be read before "first_launch" is set to false further down. Because
            // of that order it is true only for the first onCreate after install, and false on
            // every later start.
            FIRST_RUN = PreferenceDataManager.quickGet("first_launch", true);

            ringer = new Ringer(this);
            SETTING_ASEKD = false;
            // The static mService points at this instance only after the permission check has
            // passed.
            mService = this;


            // The handler thread runs at background priority. Its looper drives mServiceHandler,
            // so work posted there stays off the main thread.
            HandlerThread thread = new HandlerThread("ServiceStartArguments",
                    Process.THREAD_PRIORITY_BACKGROUND);
            thread.start();

            mServiceHandler = new ServiceHandler(thread.getLooper());

            Intent serviceIntent = new Intent(this, DialerService.class);
            serviceIntent.putExtra("stop_registration_and_unpublish", "");

            // PhoneStateListener is registered to detect incoming calls
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

            IntentFilter localIntentFilter = new IntentFilter(
                    "com.elvalio.itelmobiledialer.dialerguiintent");
            // These receivers get only broadcasts sent through LocalBroadcastManager inside this
            // process. The ones registered with registerReceiver below get system-wide broadcasts.
            LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                    localIntentFilter);

            IntentFilter updateNotificationCountReceiverIntentFilter = new IntentFilter(
                    "com.elvalio.itelmobiledialer.dashboardintent");
            LocalBroadcastManager.getInstance(this).registerReceiver(updateNotificationCountReceiver, updateNotificationCountReceiverIntentFilter);

            IntentFilter dataUsageChangeIntentFilter = new IntentFilter();
            dataUsageChangeIntentFilter.addAction("com.elvalio.itelmobiledialer.datausageintent");
            LocalBroadcastManager.getInstance(this).registerReceiver(dataUsageSettingsChangeReceiver, dataUsageChangeIntentFilter);

            IntentFilter mIntentFilter = new IntentFilter();
            mIntentFilter.addAction("GET_CONTACT_SEARCH_LIST_ACTION");
            LocalBroadcastManager.getInstance(this).registerReceiver(mContactListReceiver, mIntentFilter);

            registerReceiver(iTelCallThroughReceiver, new IntentFilter("com.elvalio.itelmobiledialer.outgoingcall"));

            registerReceiver(deviceShutdowReceiver, new android.content.IntentFilter("android.intent.action.ACTION_SHUTDOWN"));

            restartSipProvider();

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(networkChangeReceiver, intentFilter);

            IntentFilter timeIntentFilter = new IntentFilter();
            timeIntentFilter.addAction(Intent.ACTION_TIME_CHANGED);
            timeIntentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            registerReceiver(timeChangedReceiver, timeIntentFilter);

            DialerService.presence_status = "available";

            if (VideoConfiguration.isVideoCallingSupportedInThisDevice()) {
                VideoConfiguration.IS_VIDEO_CALLING_SUPPORTED_IN_THIS_DEVICE = true;
                VideoConfiguration.executeVideoCodecInfoFetchingTask(getSharedPreferences("DialerPreference", 0));
            } else {
                VideoConfiguration.IS_VIDEO_CALLING_SUPPORTED_IN_THIS_DEVICE = false;
                Toast.makeText(this, "Video calling not supported in this device", Toast.LENGTH_LONG).show();
            }


            // Written after FIRST_RUN has been read; see that read above.
            PreferenceDataManager.quickPut("first_launch", false);

            resetPendingFileMessagesStatus();
            // Failed multipart messages are retried only once the user is ready to send subscribe.
            if (UserDataManager.getIsReadyToSendSubscribe()) {
                Log.w("Test", "Starting from dialerservice");
                MultipartViaFileRetryHelper.getAccess(this).retryAllFailedMessages();
            }

            // audioManager is assigned last, so nothing earlier in onCreate can use it, and it
            // stays null when the permission path was taken.
            audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        }
    }

    public static boolean FIRST_RUN = true;

    AudioManager audioManager;


    BroadcastReceiver iTelCallThroughReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only sets the flag; any broadcast with this action counts as a call-through call.
            ITEL_CALLTHROUGH_CALL_MADE = true;
        }
    };

    private BroadcastReceiver deviceShutdowReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any exception thrown by exit() is dropped, so the receiver always returns normally
            // during shutdown.
            try {
                Log.e("DialerServide", " exit deviceShutdowReceiver");

                exit();
            } catch (Exception ex) {
            }
        }
    };


    /**
     * Write callbacks are handed to Executor.ex and return before the repository has finished.
     * Lookups, and the last few message updates, run on the caller's thread and block it.
     */
    DatabaseHook databaseHook = new DatabaseHook() {
        @Override
        public void createBlockedContact(ArrayList<String> blockContacts) {
            Executor.ex(() -> BlockRepo.get().createBlockContactEntries(blockContacts));
        }

        @Override
        public void createHistoryFetchingMessageLog(ArrayList<MessageEntry> messageEntries) {
            Executor.ex(() -> MessageRepo.get().createHistoryFetchingMessageLog(messageEntries));

        }

        @Override
        public void createHistoryFetchingGroupMessageLog(ArrayList<MessageEntry> groupMessageEntries) {
            // Group history goes through the same repository call as one-to-one history.
            Executor.ex(() -> MessageRepo.get().createHistoryFetchingMessageLog(groupMessageEntries));
        }

        @Override
        public boolean checkForGroup(String groupId) {
            return GroupRepo.get().checkForGroup(groupId);
        }

        @Override
        public void createGroup(String callId, String groupId, String groupName, String groupMembers, String groupCreator, int groupAdmin, String groupPicUrl, int e2eStatus) {
            Executor.ex(() -> GroupRepo.get().createGroup(callId, groupId, groupName, groupMembers, groupCreator, groupAdmin, groupPicUrl, e2eStatus));
        }

        @Override
        public void removeAllBlockedContactExceptTheProvided(HashSet<String> blockedContacts) {
            Executor.ex(() -> BlockRepo.get().deleteBlockContactsNotINMap(blockedContacts));
        }

        @Override
        public void removeBlockedContact(String contact) {
            Executor.ex(() -> BlockRepo.get().deleteBlockContact(contact));
        }

        @Override
        public void createBlockedContact(String contact) {
            Executor.ex(() -> BlockRepo.get().addBlockContact(contact));
        }

        @Override
        public void updateE2EPublicKeyAndSeedForBuddy(String buddy, String e2ePublicKey, String e2eSeed) {
            Executor.ex(() -> SubscriberRepo.get().updateE2EPublicKeyAndSeedForBuddy(buddy, e2ePublicKey, e2eSeed));
        }

        @Override
        public void updateE2EPublicKeySeedAndPrivateKeyForGroup(String groupId, String e2ePublicKey, String e2eSeed, String privateKey) {
            Executor.ex(() -> GroupRepo.get().updateE2EPublicKeySeedAndPrivateKeyForGroup(groupId, e2ePublicKey, e2eSeed, privateKey));
        }

        @Override
        public boolean isE2EPublicKeyAndSeedAvailableForSingleChat(String buddy) {
            return SubscriberRepo.get().isE2EPublicKeyAndSeedAvailableForBuddy(buddy);
        }

        @Override
        public boolean isE2EPublicKeySeedAndPrivateKeyAvailableForGroup(String groupId) {
            return GroupRepo.get().isE2EPublicKeySeedAndPrivateKeyAvailableForGroup(groupId);
        }

        @Override
        public E2EPublicKeySeedAndPrivateKeyHolder getE2EPublicKeySeedAndPrivateKeyHolderForGroup(String groupId) {
            return GroupRepo.get().getE2EPublicKeySeedAndPrivateKeyHolderForGroup(groupId);
        }

        @Override
        public E2EPublicKeySeedAndPrivateKeyHolder getE2EPublicKeySeedAndPrivateKeyHolderForSingleUser(String buddy) {
            return SubscriberRepo.get().getE2EPublicKeySeedAndPrivateKeyHolderForBuddy(buddy);
        }

        @Override
        public int getEditCount(String callId) {
            return MessageRepo.get().getEditCount(callId);
        }

        @Override
        public boolean isSubscriber(String buddy) {
            return SubscriberRepo.get().checkForSubscriber(buddy);
        }

        @Override
        public void deleteSubscriber(String subscriber) {
            DialerService.this.deleteSubscriber(subscriber);
        }

        @Override
        public void deleteMessage(String number, String groupId, String callerId) {
            DialerService.this.deleteMessage(number, groupId, callerId);
        }

        @Override
        public void handleCallLogInfo(CallLog callLog) {
            // The CallLogEntry is built on the caller's thread, so a conversion error reaches the
            // caller. Only the insert is deferred.
            CallLogEntry callLogEntry = CallLogEntry.from(callLog);
            Executor.ex(() -> CallLogRepo.get().createCallLog(callLogEntry));
        }

        @Override
        public boolean isBlockedContact(String buddy) {
            return BlockRepo.get().isBlockedContact(buddy);
        }

        @Override
        public List<String> getOnlyNumberListFromMessage() {
            return MessageRepo.get().getOnlyNumberList();
        }

        @Override
        public List<String> getOnlyGroupIDListFromMessage() {
            return MessageRepo.get().getOnlyGroupIdList();
        }

        @Override
        public boolean isLongMessage(String callId) {
            return MessageRepo.get().isLongMessage(callId);
        }

        @Override
        public MessageEntry getMessageByCallID(String callId) {
            return MessageRepo.get().getMessageEntryByCallId(callId);
        }

        @Override
        public Cursor getAllfailedLongIMMessages() {
            return MessageRepo.get().getAllFailedLongMessagesCursor();
        }

        @Override
        public void updateMessageContent(String callID, String filePath, int isDecrypted) {
            MessageRepo.get().updateMessageContent(callID, filePath, isDecrypted);
        }

        @Override
        public void updateMessagesOnLongTextSuccessfulDownload(String callerId, boolean status, String filePath, int deliveryStatus) {
            // The status argument is not passed on. The content is always stored as decrypted (1),
            // with an empty string and a MIME type taken from the file path. deliveryStatus is
            // narrowed to short, so values outside -32768..32767 wrap, for example 70000 becomes
            // 4464.
            MessageRepo.get().updateMessageContent(callerId, filePath, 1, "", MimeTypeUtil.getMimeType(filePath).toString(), (short) deliveryStatus);
        }

        @Override
        public void deleteOriginalCallerIDMessageAndUpdateTempWithTheOriginalInMessage(String callId) {
            MessageRepo.get().deleteOriginalCallerIDMessageAndUpdateTempWithTheOriginalMessage(callId);
        }

        @Override
        public void createMessageLog(MessageEntry messageEntry) {
            MessageRepo.get().createMessageLog(messageEntry);
        }
    };

    private MyPhoneStateListener phoneStateListener = new MyPhoneStateListener();

    public class RestartSipProviderRunnable implements Runnable {
        @Override
        public void run() {
            // Builds the SIP provider only once, checked again under the service lock
            if (sipProvider == null) {
                // The provider is created inside the lock on the service instance. This keeps two
                // concurrent runs from each building and wiring their own provider.
                synchronized (DialerService.this) {
                    if (sipProvider == null) {
                        try {
                            DialerConfiguration dialerConfiguration = DialerConfiguration.newBuilder()
                                    .withAppName(getString(R.string.app_name))
                                    .withVersionCode(100070)
                                    .withDialerType(com.elvalio.itelmobiledialer.signalling.configuration.DialerType.EXPRESS_PLATINUM)
                                    .withAppUsersType(getAppUserType())
                                    .withDefaultCodecCode(120)
                                    .withIsDebugMode(false)
                                    .withDynamicDataHook(dynamicDataHook)
                                    .withDatabaseHook(databaseHook)
                                    .withOperatorCode(getOperatorCode())
                                    .withGcmRegistrationId(PreferenceDataManager.quickGet("gcm_registration_id", ""))
                                    .withIsAutoSignUpEncryptionEnable(true)
                                    .withIsIMHistorySyncEnabled(false)
                                    .buildSingleToneConfiguration();
                            sdkLog.log(dialerConfiguration.toString());
                            // Every listener is attached, and every helper is handed the provider,
                            // before sipProvider.restart(). That way no consumer misses events
                            // sent right after the restart.
                            sipProvider = SIPProvider.getSipProvider(getApplicationContext(), dialerConfiguration);
                            sipProvider.attachSIPInterface(balanceEventListener);
                            sipProvider.attachSIPInterface(callEventListener);
                            sipProvider.attachSIPInterface(callForwardActionListener);
                            sipProvider.attachSIPInterface(chatEventListener);
                            sipProvider.attachSIPInterface(dialerEventListener);
                            sipProvider.attachSIPInterface(messageProcessorEventListener);
                            sipProvider.attachSIPInterface(guiActionListener);
                            sipProvider.attachSIPInterface(loginStateListener);
                            sipProvider.attachSIPInterface(provisioningInfoListener);
                            sipProvider.attachSIPInterface(signUpActionListener);
                            signUpManager = new SignUpManager(sipProvider);
                            E2EPublicKeyRequestSender.sipProvider = sipProvider;
                            ContactBlockHelper.getAccess().updateSipProvider(sipProvider);
                            PacketApi.getAccess().updateSipProvider(sipProvider);
                            DialerServiceUtil.getAccess().updateSipProvider(sipProvider);
                            MultipartViaFileHandler.updateSipProvider(sipProvider);
                            messageProcessor = IMMessageProcessor.getAccess(DialerService.this, sipProvider);
                            sipProvider.restart();
                            DialerServiceDelegate.INSTANCE.register(dialerEventListener);
                        } catch (ConfigurationException e) {
                            e.printStackTrace();
                            sdkLog.error(e);
                        }
                    }
                }
            }
            // This check runs on every run, even when the provider already existed. The forced
            // group-info load is signalled until IS_GROUP_INFO_UPDATED becomes true.
            if (!CommonPreference.quickGet("IS_GROUP_INFO_UPDATED", false)) {
                SimpleBroadcaster.sendSignalToDialer("TYPE_FORCE_LOAD_GROUP_INFO");
            }
        }
    }

    /**
     * Only the Pbx dialer type uses server contacts. Regular and every other type fall through to
     * phone contacts.
     */
    private AppUsersType getAppUserType() {
        if (NatureTypeConfig.getDialerType() == DialerType.Pbx) {
            return AppUsersType.USE_SERVER_CONTACT;
        }
        if (NatureTypeConfig.getDialerType() == DialerType.Regular) {
            return AppUsersType.USE_PHONE_CONTACT;
        }
        return AppUsersType.USE_PHONE_CONTACT;
    }

    /**
     * The stored last-contact data is always deleted, even when no subscription is sent. A
     * subscription that is already running is stopped and started again, so it always starts
     * fresh. Nothing is sent while sipProvider is null or publishFlag is false.
     */
    private void sendManualSubscription() {
        Log.w("DialerService", "Sending manual subscription");
        deleteLastContactFromFile();
        Log.w("DialerService", "Deleting old contact data");
        if (sipProvider != null && SIPProvider.publishFlag) {
            if (sipProvider.isSubscriptionRunning()) {
                sipProvider.stopSubscription();
                sipProvider.startSubscription();
            } else {
                sipProvider.startSubscription();
            }
        }
    }


    /**
     * Defaults to a call that is not paid.
     */
    public void startCallActivity(String type, String number, String callID) {
        startCallActivity(type, number, callID, false);
    }

    public void startCallActivity(String type, String number, String callID, boolean isPadCall) {
        // HeadsUp is never changed, so incoming calls always ask for a heads-up notification.
        boolean HeadsUp = true;
        Intent intent;

        // In the AppRTC path, apprtc.CALLERID is true for every type except "incoming". identity
        // falls back to an empty string when the call id is unknown to the CallManager. type must
        // not be null, because equals is called on it.
        if (SIPProvider.getStunInfo().isAppRTCVideoEnabled()) {
            intent = new Intent(this, CallFrameGUIActivityAppRTC.class);
            intent.putExtra("apprtc.CALLERID", !type.equals("incoming"));
            CallParameters call = CallManager.initializeCallManager(sipProvider).getCall(callID);
            if (call == null) {
                intent.putExtra("identity", "");
            } else {
                intent.putExtra("identity", call.identity.toString());
            }
        } else {
            intent = new Intent(this, CallFrameGUIActivity.class);
        }

        intent.putExtra("is_video_call", false);
        intent.putExtra("call_type", type);
        // from_dialer carries the same value as call_type.
        intent.putExtra("from_dialer", type);
        intent.putExtra("number", number);
        intent.putExtra("callid", callID);
        intent.putExtra("is_paid_call", isPadCall);
        intent.putExtra("codec_type", "");
        // setFlags replaces every flag set so far, so it has to come before addFlags; in the other
        // order FLAG_ACTIVITY_NEW_TASK would be wiped and starting the activity from a Service
        // context would fail.
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The "homekeyexit" preference is cleared before the call screen opens.
        PreferenceDataManager.quickPut("homekeyexit", false);
        startActivity(intent);

        // Only the exact type "incoming" gets the heads-up incoming notification. Any other type
        // is shown as a running outgoing call.
        if (type.equals("incoming")) {
            showIncomingCallNotification(number, HeadsUp, false);
        } else {
            showRunningCallNotification(number, "outgoing");
        }
    }


}
