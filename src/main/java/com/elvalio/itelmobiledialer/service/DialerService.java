package com.elvalio.itelmobiledialer.service;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import com.elvalio.itelmobiledialer.Config.Config;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.repo.GroupRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.SubscriberRepo;
import com.elvalio.itelmobiledialer.chat.chatWindow.bridge.FileProgressHook;
import com.elvalio.itelmobiledialer.chat.group.sync.GroupDetailsApi;
import com.elvalio.itelmobiledialer.contact.sync.ContactSyncApi;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.notification.custom_notification.MissedCallNotification;
import com.elvalio.itelmobiledialer.processor.SignUpConstants;
import com.elvalio.itelmobiledialer.processor.SignUpManager;
import com.elvalio.itelmobiledialer.service.dialerService.CallDisconnectWithErrorMessageDialogActivityProvider;
import com.elvalio.itelmobiledialer.service.firebase.FCMRegistrationIntentService;
import com.elvalio.itelmobiledialer.pushhelper.PushReceiver;
import com.elvalio.itelmobiledialer.receiver.NetworkChangeReceiver;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.StunInfo;
import com.elvalio.itelmobiledialer.signalling.call.CallParameters;
import com.elvalio.itelmobiledialer.signalling.data.CallConnectSource;
import com.elvalio.itelmobiledialer.signalling.data.CallState;
import com.elvalio.itelmobiledialer.signalling.data.CallStatus;
import com.elvalio.itelmobiledialer.signalling.data.MessageDeliveryStatus;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadProgressListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileUploadListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileUploadProgressListener;
import com.elvalio.itelmobiledialer.signalling.message.Message;
import com.elvalio.itelmobiledialer.signalling.model.Group;
import com.elvalio.itelmobiledialer.signalling.newMessaging.IMMessageProcessor;
import com.elvalio.itelmobiledialer.signalling.signalListeners.CallEventListener;
import com.elvalio.itelmobiledialer.signalling.signalListeners.ChatEventListener;
import com.elvalio.itelmobiledialer.util.AppIconNotification;
import com.elvalio.itelmobiledialer.util.Ringer;
import com.elvalio.itelmobiledialer.util.TaggedLogger;
import com.elvalio.itelmobiledialer.util.Util;
import com.elvalio.material.R;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.hardware.display.DisplayManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Process;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.elvalio.api.fileApi.FileApiError;
import com.elvalio.api.fileApi.FilePathProvider;
import com.elvalio.itelmobiledialer.Config.DialerType;
import com.elvalio.itelmobiledialer.Config.NatureTypeConfig;
import com.elvalio.itelmobiledialer.account.extras.DataUsageRestrictedFileLoadType;
import com.elvalio.itelmobiledialer.appApi.ApiUtil;
import com.elvalio.itelmobiledialer.appApi.ProfileApi;
import com.elvalio.itelmobiledialer.appApi.UploadDownloadApi;
import com.elvalio.itelmobiledialer.appDatabase.Gui;
import com.elvalio.itelmobiledialer.appDatabase.entities.Contact;
import com.elvalio.itelmobiledialer.appDatabase.repo.BlockRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.CallLogRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.ContactRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.LocationRequestRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageStatusRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.SMSRepo;
import com.elvalio.itelmobiledialer.apprtc.websocket.SignallingManager;
import com.elvalio.itelmobiledialer.apprtc.websocket.MessageTypes;
import com.elvalio.itelmobiledialer.apprtc.websocket.dao.Request;
import com.elvalio.itelmobiledialer.apprtc.websocket.dao.Response;
import com.elvalio.itelmobiledialer.braodcast.SimpleBroadcaster;
import com.elvalio.itelmobiledialer.chat.chatWindow.ChatUtil;
import com.elvalio.itelmobiledialer.chat.chatWindow.helper.ChatProperties;
import com.elvalio.itelmobiledialer.chat.chatWindow.messageBurn.Burner;
import com.elvalio.itelmobiledialer.chat.chatWindow.messageSender.LocationSender;
import com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.mention.MentionText;
import com.elvalio.itelmobiledialer.chat.mimeType.MimeType;
import com.elvalio.itelmobiledialer.chat.mimeType.MimeTypeUtil;
import com.elvalio.itelmobiledialer.contact.sync.SingleContactFetchListener;
import com.elvalio.itelmobiledialer.dashboard.DashboardProvider;
import com.elvalio.itelmobiledialer.data.CommonData;
import com.elvalio.itelmobiledialer.data.CommonPreference;
import com.elvalio.itelmobiledialer.data.NameResolver;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.databaseentry.CallLogEntry;
import com.elvalio.itelmobiledialer.dialer.CallFrameGUIActivity;
import com.elvalio.itelmobiledialer.dialer.CallFrameGUIActivityAppRTC;
import com.elvalio.itelmobiledialer.dialer.CallUserInfo;
import com.elvalio.itelmobiledialer.dialer.VideoConferenceCallActivity;
import com.elvalio.itelmobiledialer.dialogues.AlertDialogActivity;
import com.elvalio.itelmobiledialer.dialogues.DialogActivity;
import com.elvalio.itelmobiledialer.dialogues.IMPopupDialog;
import com.elvalio.itelmobiledialer.dialogues.SMSResendDialog;
import com.elvalio.itelmobiledialer.documentPreview.DocumentPreviewGenerator;
import com.elvalio.itelmobiledialer.documentPreview.DocumentPreviewGeneratorFactory;
import com.elvalio.itelmobiledialer.e2eencryption.E2EBroadcastManager;
import com.elvalio.itelmobiledialer.e2eencryption.E2EPublicKeyRequestSender;
import com.elvalio.itelmobiledialer.e2eencryption.E2EPublicKeySeedAndPrivateKeyHolder;
import com.elvalio.itelmobiledialer.eventlistener.DialerEvent;
import com.elvalio.itelmobiledialer.eventlistener.DialerEventHook;
import com.elvalio.itelmobiledialer.eventlistener.ImageDownloadData;
import com.elvalio.itelmobiledialer.eventlistener.Message200OkFoundData;
import com.elvalio.itelmobiledialer.eventlistener.OutgoingMessageData;
import com.elvalio.itelmobiledialer.eventlistener.SubscriberUpdatedData;
import com.elvalio.itelmobiledialer.ims.DraftMessageManager;
import com.elvalio.itelmobiledialer.ims.GroupImageUtil;
import com.elvalio.itelmobiledialer.ims.GroupMessageAssistant;
import com.elvalio.itelmobiledialer.ims.MyLocationProvider;
import com.elvalio.itelmobiledialer.media.MediaDataSend;
import com.elvalio.itelmobiledialer.notification.AppNotificationManagement;
import com.elvalio.itelmobiledialer.notification.custom_notification.FriendJoinedNotification;
import com.elvalio.itelmobiledialer.notification.custom_notification.IncomingCallNotification;
import com.elvalio.itelmobiledialer.notification.custom_notification.MessageNotification;
import com.elvalio.itelmobiledialer.notification.custom_notification.RunningCallNotification;
import com.elvalio.itelmobiledialer.permissions.PermissionUtil;
import com.elvalio.itelmobiledialer.permissions.StartupPermissionsActivity;
import com.elvalio.itelmobiledialer.permissions.VideoPermissionRequestActivity;
import com.elvalio.itelmobiledialer.privacy.AccountPreference;
import com.elvalio.itelmobiledialer.privacy.PacketApi;
import com.elvalio.itelmobiledialer.processor.contactblock.ContactBlockHelper;
import com.elvalio.itelmobiledialer.processor.contactsearch.ContactEntry;
import com.elvalio.itelmobiledialer.processor.directorySearch.DirectorySearchConstants;
import com.elvalio.itelmobiledialer.processor.directorySearch.DirectorySearchHook;
import com.elvalio.itelmobiledialer.processor.directorySearch.DirectorySearchModuleManager;
import com.elvalio.itelmobiledialer.privacy.PrivacyHelperDataHook;
import com.elvalio.itelmobiledialer.privacy.PrivacyModuleManager;
import com.elvalio.itelmobiledialer.profile.ProfilePicUploadDownloadHelper;
import com.elvalio.itelmobiledialer.service.dialerService.DialerServiceDelegate;
import com.elvalio.itelmobiledialer.service.dialerService.MessageBag;
import com.elvalio.itelmobiledialer.service.dialerService.StringProvider;
import com.elvalio.itelmobiledialer.service.firebase.ReveFirebaseMessagingService;
import com.elvalio.itelmobiledialer.service.firebase.UploadDownLoadCallbackUtil;
import com.elvalio.itelmobiledialer.signalling.SubscribeThread;
import com.elvalio.itelmobiledialer.signalling.call.CallManager;
import com.elvalio.itelmobiledialer.signalling.configuration.AppUsersType;
import com.elvalio.itelmobiledialer.signalling.configuration.ConfigurationException;
import com.elvalio.itelmobiledialer.signalling.configuration.DialerConfiguration;
import com.elvalio.itelmobiledialer.signalling.configuration.UserConfig;
import com.elvalio.itelmobiledialer.signalling.data.DisplayStatus;
import com.elvalio.itelmobiledialer.signalling.data.MessageStatus;
import com.elvalio.itelmobiledialer.signalling.data.MessageType;
import com.elvalio.itelmobiledialer.signalling.data.PresenceState;
import com.elvalio.itelmobiledialer.signalling.message.IMInfo;
import com.elvalio.itelmobiledialer.signalling.model.CallLog;
import com.elvalio.itelmobiledialer.signalling.model.MessageEntry;
import com.elvalio.itelmobiledialer.signalling.model.SubscriberMultiMap;
import com.elvalio.itelmobiledialer.signalling.newMessaging.MultipartHelper.MultipartViaFileHandler;
import com.elvalio.itelmobiledialer.signalling.newMessaging.MultipartHelper.MultipartViafileRetryHelper.MultipartViaFileRetryHelper;
import com.elvalio.itelmobiledialer.signalling.signalListeners.BalanceEventListener;
import com.elvalio.itelmobiledialer.signalling.signalListeners.CallForwardActionListener;
import com.elvalio.itelmobiledialer.signalling.signalListeners.DatabaseHook;
import com.elvalio.itelmobiledialer.signalling.signalListeners.DialerEventListener;
import com.elvalio.itelmobiledialer.signalling.signalListeners.DynamicDataHook;
import com.elvalio.itelmobiledialer.signalling.signalListeners.GUIActionListener;
import com.elvalio.itelmobiledialer.signalling.signalListeners.LoginStateListener;
import com.elvalio.itelmobiledialer.signalling.signalListeners.MessageProcessorEventListener;
import com.elvalio.itelmobiledialer.signalling.signalListeners.ProvisioningInfoListener;
import com.elvalio.itelmobiledialer.signalling.signalListeners.SignUpActionListener;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;
import com.elvalio.itelmobiledialer.signalling.video.VideoConfiguration;
import com.elvalio.itelmobiledialer.sms.SMSProvider;
import com.elvalio.itelmobiledialer.sms.SmsLogEntry;
import com.elvalio.itelmobiledialer.topup.Connector;
import com.elvalio.itelmobiledialer.util.AppContext;
import com.elvalio.itelmobiledialer.util.BaseActivity;
import com.elvalio.itelmobiledialer.util.CallthroughProcessor;
import com.elvalio.itelmobiledialer.util.FileTransferViaHTTPHelper;
import com.elvalio.itelmobiledialer.util.I;
import com.elvalio.itelmobiledialer.util.IntentUtil;
import com.elvalio.itelmobiledialer.util.SMSEngine;
import com.google.android.gms.maps.model.LatLng;
import com.iftalab.runtimepermission.DangerousPermission;
import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the four file transfer listener interfaces itself, so every transfer started with
 * DialerService.this as its listener reports back to OnUploadFinished, OnDownloadFinished and the
 * two progress methods below. The class is created by the platform; start and stop below are the
 * only entry points that create or end it.
 */
public class DialerService extends Service implements FileDownloadListener, FileUploadListener, FileUploadProgressListener, FileDownloadProgressListener {

    private static final TaggedLogger logger = new TaggedLogger(DialerService.class.getSimpleName());
    public static final int connected = 5;
    public static final int call_progressing = 19;
    public static final int call_on_hold = 36;
    public static boolean DEBUG = false, AUTOSIGNUP_ENCRYPTION_ENABLED = false;
    public static final String GET_RATE_DURATION = "get_rate_duration";
    /**
     * Starts with the value from Config when the class loads. updateBillingURLS replaces it when
     * the server sends a base that is neither empty nor the text "null"; other readers pick up the
     * new value from then on.
     */
    public static String BILLING_URL = Config.getBillingUrl();
    public static final String SEND_REGISTRATION = "sendRegistration";
    /**
     * onStartCommand tests these keys with hasExtra only, so callers can put any value under them;
     * GOT_PUSH wakes registration and STOP_REGISTRATION_UNPUBLISH pauses it.
     */
    public static final String GOT_PUSH = "got_push";
    public static final String STOP_REGISTRATION_UNPUBLISH = "stop_registration_and_unpublish";
    public static final int REGISTERED_INTERVAL = 30000;
    public static final int UNREGISTERED_INTERVAL_AFTER_SCREEN_OFF = 60000;
    /**
     * Volatile so that threads other than the one running onDestroy see the change to false at
     * once.
     */
    public static volatile boolean WORK_OFFLINE = true;
    /**
     * Created in onCreate on a background HandlerThread. Posted runnables, the delayed unregister
     * and ServiceHandler messages all run on that one thread, in posting order. It stays null when
     * onCreate takes the missing-permission branch.
     */
    private ServiceHandler mServiceHandler = null;
    private final IBinder mBinder = new ServiceBinder();
    /**
     * The single live instance: set in onCreate, cleared in onDestroy. ServiceHandler,
     * ServiceBinder, isFinishedCall and the group callbacks reach the service through it, so they
     * see null once the service is destroyed.
     */
    private static DialerService mService = null;
    public static volatile boolean SHOULD_CAPTURE_CALL = true;
    public static volatile boolean CALLED_FROM_SERVICE = false;
    /**
     * Registered for call state changes in onCreate and switched to LISTEN_NONE in onDestroy.
     */
    private MyPhoneStateListener phoneStateListener = new MyPhoneStateListener();
    /**
     * Assigned on the RestartSipProviderRunnable thread and set back to null by stopSIPProvider's
     * thread, so it can change under any caller; almost every use tests it for null first.
     */
    private SIPProvider sipProvider;
    private IMMessageProcessor messageProcessor;
    /**
     * Built together with the provider in RestartSipProviderRunnable, or lazily by
     * processAutoSignUp when a sign-up packet arrives first.
     */
    private SignUpManager signUpManager;
    /**
     * One instance shared by every restartSipProvider call; each call runs it on a fresh Thread,
     * and its double null check turns the later runs into no-ops while a provider exists.
     */
    private RestartSipProviderRunnable restartSipProviderRunnable = new RestartSipProviderRunnable();
    private static DialerService providerOwner; // the service that restarted the shared SIP provider last
    public static Object signUPLock = new Object();
    private ArrayList<String> active_features = null;
    /**
     * Refreshed from SIPProvider.getStunInfo() by askForConfiguration; most other code reads
     * SIPProvider.getStunInfo() directly instead of this copy.
     */
    private StunInfo stunInfo;
    private Ringer ringer;
    /**
     * When true, pausing registration unpublishes presence. The last_activity_share command sets
     * it false for exactly one pause, which then publishes presence instead and sets it back to
     * true.
     */
    private static boolean isPauseRegEnabled = true;
    /**
     * Static presence values; onCreate sets the status to "available".
     */
    public static String presence_status = "";
    public static String presence_note = "";
    /**
     * Numbers of the conference participants, added without duplicates by addCallParticipants and
     * removed one by one or all at once by the call listener. Each new outgoing VoIP call clears
     * it, and sendConferenceAcceptedMessage turns it into display names.
     */
    public ArrayList<String> conferenceCallParticipants = new ArrayList<>();
    /**
     * Read from the first_launch preference in onCreate, which then writes false, so it is true
     * only during the first onCreate before that preference was ever written.
     */
    public static boolean FIRST_RUN = true;
    public static boolean isBluetoothScoRequestedToSetOn = false;
    /**
     * Call ids of file messages already handled by incomingMessage. A second message with a known
     * id and no ",fileType" part is not downloaded again. The list is created in onCreate and only
     * grows.
     */
    private ArrayList<String> arrayListFileCallerIDContainer;
    // Refreshes the app icon badge when missed call or unseen IM counts change
    private BroadcastReceiver updateNotificationCountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only on the two count keys; other extras on the dashboard action, such as
            // update_tabs or check_for_update, pass through untouched.
            Bundle bundle = intent.getExtras();
            if (bundle != null && (bundle.containsKey("TYPE_MISSED_CALL_COUNT_SIGNAL")
                    || bundle.containsKey("TYPE_UNSEEN_IMS_COUNT_SIGNAL"))) {
                AppIconNotification.setCountInAppIcon();
            }
        }
    };
    /**
     * Call ids that already raised a message notification. The showNotification methods return
     * early for an id found here, so each message id raises at most one notification while the
     * service lives.
     */
    private ArrayMap<String, MessagesToCallID> messageToCallIdMap = new ArrayMap();
    private static final String TAG = "DialerService";
    /**
     * Fixed pool of four threads created in onCreate; runs outgoing invites, 183 progress, hold
     * toggling, merges, transfers and audio/video switching off the caller's thread.
     */
    private ExecutorService executor;
    /**
     * Set at the end of onCreate; the start_speaker and stop_speaker commands use it.
     */
    AudioManager audioManager;

    /**
     * Returns the static mService, not the enclosing instance, so a client bound after onDestroy
     * gets null.
     */
    public class ServiceBinder extends Binder {
        DialerService getService() {
            return mService;
        }
    }

    /**
     * startService creates the service once; each later call only delivers another onStartCommand.
     */
    public static void start(Context context) {
        Log.d(DialerService.class.getSimpleName(), "starting dialer service");
        logger.log("starting dialer service");
        Intent intent = new Intent(context, DialerService.class);
        context.startService(intent);
    }

    /**
     * Ends the service through the platform, which then calls onDestroy.
     */
    public static void stop(Context context) {
        Log.d(DialerService.class.getSimpleName(), "stopping dialer service");
        Intent intent = new Intent(context, DialerService.class);
        context.stopService(intent);
    }

    @Override
    public void onUploadProgress(String callerID, String percentage) {
        FileProgressHook.publishProgress(callerID, percentage);
        Log.i("HTTPFileTransfer", "Upload CallerID: Percentage: " + percentage);
        sendIntentMessageOfProgress(callerID, percentage);
    }

    @Override
    public void onDownloadProgress(String callerID, String percentage) {
        FileProgressHook.publishProgress(callerID, percentage);
        Log.i("HTTPFileTransfer", "Download CallerID: Percentage: " + percentage);
        sendIntentMessageOfProgress(callerID, percentage);
    }

    /**
     * Attached to the provider in RestartSipProviderRunnable. Almost every method forwards to the
     * service method of the same meaning; only fetchE2EInfo does its own work.
     */
    ChatEventListener chatEventListener = new ChatEventListener() {
        @Override
        public void onSMSStatusChanged(String result, String request_id, String destination, boolean success, String failureMessage) {
            updateSmsStatus(result, request_id, destination, success, failureMessage);
        }

        @Override
        public void onMessageSeenReceived(String callerId, String number, long time) {
            Log.i("message_log", "onMessageSeenReceived" + number);
            DialerService.this.onMessageSeenReceived(callerId, number, time);
        }

        @Override
        public void onMessage200OKReceived(String callerId, String number, long time) {
            DialerService.this.onMessage200OKReceived(callerId, number, time);
        }

        @Override
        public void updateMessageSeenStatus(String groupId, String callerId) {
            Log.i("message_log", "updateMessageSeenStatus" + callerId);
            DialerService.this.updateMessageSeenStatus(groupId, callerId);
        }

        @Override
        public void fetchE2EInfo(String target, boolean isGroup) {
            // Runs only when Util.e2e() returns 1. It fetches the target's keys from the server, a
            // group through GroupDetailsApi and a single user by PIN through ContactSyncApi, and
            // stores them only when every needed key part is non-empty.
            if (Util.e2e() == 1) {
                Executor.ex(() -> {
                    if (isGroup) {
                        GroupDetailsApi.getInstance().get(target, (e, groupDetails) -> {
                            if (e != null) {
                                logger.error("api returned error " + e.getLocalizedMessage());
                            } else if (groupDetails != null) {
                                logger.log("api returned data");
                                // A group needs its private key, public key and seed; if any of
                                // the three is empty nothing is stored and the chat keeps its
                                // previous key state.
                                if (TextUtils.isEmpty(groupDetails.getPrivateKey()) || TextUtils.isEmpty(groupDetails.getPublicKey()) || TextUtils.isEmpty(groupDetails.getSeed())) {
                                    logger.log("api returned data but nothing about e2e");
                                } else {
                                    logger.log("api returned data for e2e. enabling chat");
                                    // The store is queued with Executor.ex from inside the API
                                    // callback, so it does not run on the thread that delivered
                                    // the callback.
                                    Executor.ex(() -> {
                                        GroupRepo.get().updateE2EPublicKeySeedAndPrivateKeyForGroup(target, groupDetails.getPublicKey(), groupDetails.getSeed(), groupDetails.getPrivateKey());
                                    });
                                }
                            } else {
                                logger.error("api returned nothing");
                            }
                        });
                    } else {
                        ContactSyncApi.getInstance().getByPin(target, (e, contact) -> {
                            if (e != null) {
                                logger.error("api returned error " + e.getLocalizedMessage());
                            } else if (contact != null) {
                                logger.log("api returned data");
                                // A single user needs only a seed and a public key; the stored row
                                // is found by the contact's processedNumber, not by the target
                                // PIN.
                                if (TextUtils.isEmpty(contact.seed) || TextUtils.isEmpty(contact.publicKey)) {
                                    logger.error("api returned data but nothing about e2e");
                                } else {
                                    logger.log("api returned data for e2e. enabling chat");
                                    Executor.ex(() -> {
                                        SubscriberRepo.get().updateE2EPublicKeyAndSeedForBuddy(contact.processedNumber, contact.publicKey, contact.seed);
                                        SubscriberRepo.get().getSubscriberByNumber(contact.processedNumber);
                                    });
                                }
                            } else {
                                logger.error("api returned nothing");
                            }
                        });
                    }
                });
            }
        }

        @Override
        public void onGroupMembersAdded(Message message) {
            DialerService.this.onGroupMembersAdded(message);
        }

        @Override
        public void onGroupLeft(Message message) {
            DialerService.this.onGroupLeft(message);
        }

        @Override
        public void onGroupMembersRemoved(Message message) {
            DialerService.this.onGroupMembersRemoved(message);
        }

        @Override
        public void onGroupNameUpdated(Message message) {
            DialerService.this.onGroupNameUpdated(message);
        }

        @Override
        public void onGroupInfoUpdated(Group group) {
            // The repository takes ints, so the three booleans are passed as 1 or 0.
            DialerService.this.onGroupInfoUpdated(group.getCallId(), group.getGroupId(), group.getGroupName(), group.getNumbers(), group.getAdmin(), group.isAdmin() ? 1 : 0, group.isMember() ? 1 : 0, group.getGroupType(), group.isEncryptedChat() ? 1 : 0);
        }

        @Override
        public void onGroupCreated(Group group) {
            // The same 1/0 mapping, with the group's creation timestamp passed on for the system
            // message.
            DialerService.this.onGroupCreated(group.getAdmin(), group.getCallId(), group.getGroupId(), group.getGroupName(), group.getNumbers(), group.isMember() ? 1 : 0, group.getGroupType(), group.isEncryptedChat() ? 1 : 0, group.getTimestamp());
        }

        @Override
        public void setMessageDeliveryStatus(String callerId, MessageDeliveryStatus messageDeliveryStatus, boolean isGroup) {
            DialerService.this.setMessageDeliveryStatus(callerId, messageDeliveryStatus, isGroup);
        }

        @Override
        public void onMessageReceived(String callerId, com.elvalio.itelmobiledialer.signalling.message.Message message) {
            DialerService.this.incomingMessage(callerId, message);
        }

        @Override
        public void onMessageSend(String messageContent, Message message) {
            DialerService.this.handleOutgoingMessage(message, messageContent);
        }

        @Override
        public void typingMessage(String from, String groupId) {
            DialerService.this.typingMessage(from, groupId);
        }

        @Override
        public void typingMessage(String from, String groupId, boolean isEncrypted) {
            DialerService.this.typingMessage(from, groupId, isEncrypted);
        }
    };

    /**
     * Messages left in a receiving/downloading or no-reply/uploading state by an earlier process
     * can no longer finish, so on startup they are marked failed. Nothing happens until
     * UserDataManager reports the user data ready.
     */
    private void resetPendingFileMessagesStatus() {
        try {
            if (UserDataManager.isReadyForUse()) {
                Executor.ex(() -> {
                    MessageRepo.get().updateReceivingDownloadingMessageDeliveryStatusToFailed();
                    MessageRepo.get().updateNoReplyUploadingMessageDeliveryStatusToFailed();
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean runAsForeGround = false;

    /**
     * Starts FCMRegistrationIntentService, a separate service, to obtain the push registration id.
     */
    private void checkGCM() {
        Log.i(DialerService.class.getSimpleName(), "fcm starting gcm registration service");
        // Start gcm registration service
        Intent intent = new Intent(this, FCMRegistrationIntentService.class);
        startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(DialerService.class.getSimpleName(), "onStartCommand: startId:" + intent);

        if (intent != null) {
            // Posts a pause of registration and presence; pauseRegistrationAndUnregisterDialer
            // posts again, so the pause itself runs as a second handler step.
            if (intent.hasExtra(STOP_REGISTRATION_UNPUBLISH)) {
                mServiceHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Log.i(DialerService.class.getSimpleName(), "PauseRegistration pausing registration now...");
                            pauseRegistrationAndUnregisterDialer();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            if (intent.hasExtra(GOT_PUSH)) {
                mServiceHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Registers for 60 only when a provider exists, the stored switch IP
                            // and port are usable and no registration is up.
                            if (sipProvider != null && !SIPProvider.getStunInfo().isSwitchIpIntAndPortInvalid() && !SIPProvider.registrationFlag) {
                                Log.i(DialerService.class.getSimpleName(), "GOT_PUSH sending registration");
                                sipProvider.registration(60);
                            }
                            // A live but paused registration is resumed; with no provider at all
                            // the provider is rebuilt. A provider whose registration is not alive
                            // is left as is here.
                            if (sipProvider != null && sipProvider.isRegistrationAlive() && sipProvider.isRegistrationPaused()) {
                                Log.i(DialerService.class.getSimpleName(), "GOT_PUSH resuming registration");
                                sipProvider.resumeRegistration();
                            } else if (sipProvider == null) {
                                Log.i(DialerService.class.getSimpleName(), "GOT_PUSH restarting SIPProvider");
                                restartSipProvider();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // With the dialer closed, unregistering is scheduled 15 seconds after the push.
                // Removing the pending runnable first means a burst of pushes keeps only the last
                // 15 s timer.
                if (!DialerService.this.isDialerRunning()) {
                    try {
                        mServiceHandler.removeCallbacks(unregisterSendingRunnable);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mServiceHandler.postDelayed(unregisterSendingRunnable, 15000L);
                }

            } else {
                // Any intent without GOT_PUSH, including a null-extras start, clears the flag that
                // lets closeOutgoingCallDialogue stop the service.
                isPushIncoming = false;
            }
        }
        return START_STICKY;
    }

    /**
     * A single shared instance so that removeCallbacks can cancel it. It is posted 15 s after a
     * push, a finished upload or a finished call while the dialer is closed, and cancelled by
     * screenOnAndOnResume.
     */
    Runnable unregisterSendingRunnable = new Runnable() {
        @Override
        public void run() {
            DialerService.this.pauseRegistrationAndUnregisterDialer();
        }
    };

    private boolean isPushIncoming;

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Attached to the provider in RestartSipProviderRunnable; turns call signalling into screen
     * broadcasts, notifications and ringer control.
     */
    CallEventListener callEventListener = new CallEventListener() {

        @Override
        public void onMissedCall(String number, boolean isVideoCall) {
            MissedCallNotification.newBuilder().withContext(DialerService.this).withIsVideoCall(isVideoCall).withNumber(number).build().showNotification();
        }

        @Override
        public void changePeerToPeerInfo(String number, String callerId, String infoString) {
            DialerService.this.changeP2PInfo(number, callerId, infoString);
        }

        @Override
        public void sendCandidateMessages(String callerId, CallStatus callStatus) {
            // Only OnProgress produces a candidate message, labelled with the call_progressing
            // string; other statuses are ignored.
            switch (callStatus) {
                case OnProgress:
                    DialerService.this.sendCandidateMessages(callerId, getString(R.string.call_progressing));
                    break;
            }
        }

        @Override
        public void changeVideoCallVideoPlayerState(String number, String callerId, boolean makeVideoEnable) {
            DialerService.this.changeVideoStatus(number, callerId, makeVideoEnable ? 1 : 0);
        }

        @Override
        public void gotInCallInfoByUpdate(String number, String callID, String message) {
            DialerService.this.gotInCallInfoByUpdate(number, callID, message);
        }

        @Override
        public void updateNumber(String number) {
            DialerService.this.updateNumber(number);
        }

        @Override
        public void addCallParticipants(String number) {
            // Keeps the list free of duplicates, so a participant reported twice is listed once.
            if (!conferenceCallParticipants.contains(number)) {
                conferenceCallParticipants.add(number);
            }
        }

        @Override
        public void callConnected(int codecType) {
            DialerService.this.callConnected(codecType);
        }

        @Override
        public void setCallInfo(CallParameters call) {
            DialerService.this.setUserInfo(call);
        }

        @Override
        public void updateNumberFrom200OK(String number) {
            DialerService.this.updateNumberFrom200OK(number);
        }

        @Override
        public void callConnectedFrom(CallConnectSource from, String callerId) {
            DialerService.this.callConnectedFrom(from, callerId);
        }

        @Override
        public void sendConferenceAcceptedMessage(String callerId) {
            DialerService.this.sendConferenceAcceptedMessage(callerId);
        }

        @Override
        public void switchAudioVideoFromIncomingInvite(boolean isVideoCall) {
            DialerService.this.switchAudioVideoFromIncomingInvite(isVideoCall);
        }

        @Override
        public void updateInfo(String info) {
            DialerService.this.sendMessage("com.elvalio.itelmobiledialer.message.update_info", info);
        }

        @Override
        public void clearNumber() {
            DialerService.this.sendMessage("com.elvalio.itelmobiledialer.message.update_number", "");
        }

        @Override
        public void updateDuration(String callID, String voicified_duration) {
            // Sent twice: once as plain text for screens without a call id, once as a [callID,
            // duration] array for screens that track several calls.
            DialerService.this.sendDialerMessage("display_duration", voicified_duration);
            DialerService.this.sendDialerMessage("display_duration_callid", new String[]{callID, voicified_duration});

        }

        @Override
        public void updateDuration(String callId, CallState callState) {
            // Only ON_HOLD changes the displayed duration, replacing it with the on-hold label
            // through the other overload; every other state is ignored.
            if (callState == CallState.ON_HOLD) {
                updateDuration(callId, getString(R.string.call_on_hold));
            }
        }

        @Override
        public void initCallRecordingFlags() {
            // Recording is switched off at the start of each call through the static provider
            // flag.
            SIPProvider.isCallRecordingEnabled = false;
        }

        @Override
        public void startRinging(String callerId) {
            DialerService.this.startRinging(callerId);
        }

        @Override
        public void stopRinging(boolean callConnected) {
            DialerService.this.stopRinging(callConnected);
        }

        @Override
        public void removeCallParticipants(String number) {
            if (conferenceCallParticipants.contains(number)) {
                conferenceCallParticipants.remove(number);
            }
        }

        @Override
        public void startCallActivity(String callType, String callerId, String from, String mDisplayName, String mDisplayDigits) {
            // The display name and digits are not passed on; the call screen gets only type,
            // number and call id.
            DialerService.this.startCallActivity(callType, callerId, from);
        }

        @Override
        public void startVideoCallActivity(String callType, String callerId, String from, String codecType, String mDid, String mDisplayName) {
            DialerService.this.startVideoCallActivity(callType, callerId, from, codecType);
        }

        @Override
        public void removeAllCallParticipants() {
            conferenceCallParticipants.clear();
        }


        @Override
        public void closeOutgoingCallDialogue() {
            // A call screen opened for a push is closed with the service: when isPushIncoming is
            // set, the service stops itself.
            DialerService.this.sendDialerMessage("stop_dialogue", "");
            if (isPushIncoming) {
                stopSelf();
            }
        }

        @Override
        public void finishCallActivity(String callerId) {
            DialerService.this.finishCallActivity(callerId);
        }

        @Override
        public void removeCallInfoView(String callId) {
            DialerService.this.sendDialerMessage("call_finish_remove_view", callId);
        }

        @Override
        public void updateCallStatus(String callerId, CallState status) {
            // 200 OK maps to the connected label, 180 and 183 to the progressing label; other
            // states send nothing.
            switch (status) {
                case _200_OK:
                    DialerService.this.sendUpdateCallStatus(callerId, getString(R.string.connected));
                    break;
                case _183_PROGRESS:
                case _180_RING:
                    DialerService.this.sendUpdateCallStatus(callerId, getString(R.string.call_progressing));
                    break;
            }
        }

    };

    /**
     * Opens the error dialog activity through CallDisconnectWithErrorMessageDialogActivityProvider
     * with the status code and text from the provider.
     */
    public void callDisconnectedWithErrorMessage(int statusCode, String message) {
        CallDisconnectWithErrorMessageDialogActivityProvider.showDialogActivity(DialerService.this,
                statusCode, message);
    }

    @Override
    public void OnDownloadFinished(String caller_id, Boolean status, boolean isGroup) {
        DialerEventHook.getInstance().dispatchEvent(DialerEvent.ImageDownloaded, new ImageDownloadData(caller_id));

        if (status) {
            // A finished long-text download goes to MultipartViaFileHandler, which rebuilds the
            // message from the downloaded file.
            if (caller_id.contains("::longMessage")) {
                Executor.ex(() -> MultipartViaFileHandler.updateMessagesOnLongTextSuccessfulDownload(caller_id.split("::longMessage")[0], isGroup));
            } else {
                // A plain file download sets status 200 and, for a Document mime type, creates the
                // preview once the file is on disk.
                Executor.ex(() -> {
                    MessageRepo.get().updateMessageDeliveryStatus(caller_id, 200);
                    com.elvalio.itelmobiledialer.appDatabase.entities.Message message = MessageRepo.get().getMessageByCallId(caller_id);
                    if (message != null && message.mimeType == MimeType.Document) {
                        DocumentPreviewGenerator generator = DocumentPreviewGeneratorFactory.getGeneratorForFile(message);
                        if (generator != null) {
                            generator.generator();
                        }
                    }
                });
            }
        } else {
            // On failure the status becomes 404 under the stripped id. For a long text, every
            // failed multipart message is also retried through MultipartViaFileRetryHelper, using
            // the static mService as context.
            String finalCaller_id = caller_id;
            if (caller_id.contains("::longMessage")) {
                finalCaller_id = caller_id.split("::longMessage")[0];
                MultipartViaFileRetryHelper.getAccess(mService).retryAllFailedMessagesFromFailed();
            }
            String finalCaller_id1 = finalCaller_id;
            Executor.ex(() -> MessageRepo.get().updateMessageDeliveryStatus(finalCaller_id1, 404));
        }
    }

    /**
     * Attached to the provider. On success it registers the preference stores and adds the
     * platform account before telling the login screen's listener, so that screen finds them
     * ready.
     */
    LoginStateListener loginStateListener = new LoginStateListener() {
        @Override
        public void onLoginSuccess() {
            AccountPreference.register(getApplicationContext());
            DraftMessageManager.prepare(getApplicationContext());
            PreferenceDataManager.register(getApplicationContext());
            addAccount();
            if (stateListenerFromLoginPage != null) {
                stateListenerFromLoginPage.onLoginSuccess();
            }
        }

        @Override
        public void onLoginFailed() {
            if (stateListenerFromLoginPage != null) {
                stateListenerFromLoginPage.onLoginFailed();
            }
        }
    };

    /**
     * Single static slot: listenForLoginState replaces any earlier listener, and null stops the
     * forwarding. Both callbacks test it for null.
     */
    private static LoginStateListener stateListenerFromLoginPage = null;

    public static void listenForLoginState(LoginStateListener listener) {
        stateListenerFromLoginPage = listener;
    }

    /**
     * Static, so it holds no service reference; each case reaches the service through the static
     * mService and does nothing when that is null. It runs on the HandlerThread created in
     * onCreate, one message at a time.
     */
    private static final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            // For the call, SMS and IMS codes, msg.obj must be a String, or the cast throws
            // ClassCastException. RESTART_SIP_PROVIDER is accepted and ignored. Unknown codes fall through to
            // Handler.
            switch (msg.what) {
                case ActionConstants.MAKE_CALL:
                    if (mService != null){
                        mService.makeCall((String) msg.obj, 0, false, false);
                    }
                    break;
                case ActionConstants.MAKE_PAID_CALL:
                    if (mService != null){
                        mService.makeCall((String) msg.obj, 0, true, false);
                    }
                    break;
                case ActionConstants.VOIP_CALL:
                    if (mService != null){
                        mService.makeVOIPCall((String) msg.obj, 0, false, false);
                    }
                    break;
                case ActionConstants.CALLTHROUGH_CALL:
                    if (mService != null){
                        mService.makeCallThroughCall((String) msg.obj);
                    }
                    break;
                case ActionConstants.MAKE_VIDEO_CALL:
                    if (mService != null){
                        mService.makeCall((String) msg.obj, 1, false, false);
                    }
                    break;
                case ActionConstants.START_SMS:
                    if (mService != null) {
                        mService.startSMS((String) msg.obj);
                    }
                    break;
                case ActionConstants.START_IMS:
                    if (mService != null) {
                        mService.startIMS((String) msg.obj);
                    }
                    break;
                case ActionConstants.END_CALL:
                    if (mService != null) {
                        mService.endCall();
                    }
                    break;
                case ActionConstants.START_REGISTRATION:
                    if (mService != null) {
                        mService.startRegistration();
                    }
                    break;
                case ActionConstants.RESTART_SIP_PROVIDER:
                    break;
                case ActionConstants.STOP_SERVICE:
                    if (mService != null) {
                        mService.exit();
                        Log.w("DialerService", "service stopped");
                    }
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }

    /**
     * Returns a message already bound to mServiceHandler; callers set what and obj and pass it to
     * sendMessage below, and ServiceHandler then dispatches it.
     */
    public android.os.Message getNewMessage() {
        return mServiceHandler.obtainMessage();
    }

    /**
     * Either argument may be null. When both are given, the message is queued before the runnable,
     * so the runnable runs after the message is handled.
     */
    public void sendMessage(android.os.Message m, Runnable r) {
        if (m != null) {
            mServiceHandler.sendMessage(m);
        }

        if (r != null) {
            mServiceHandler.post(r);
        }
    }

    /**
     * Without an operator code no provider can be configured, so the splash screen is asked for
     * one and nothing starts. Otherwise a new thread runs the shared runnable; the method returns
     * before the provider exists.
     */
    private synchronized void restartSipProvider() {
        logger.log("restartSipProvider called");
        String operatorCode = getOperatorCode();
        if (operatorCode.length() == 0) {
            guiActionListener.getOperatorCodeFromUser();
            return;
        }
        new Thread(restartSipProviderRunnable).start();
    }

    /**
     * Reset in onCreate, set by askForConfiguration.
     */
    public static boolean SETTING_ASKED = false;

    /**
     * Returns true at most once per process, the first time the username or password is missing.
     * SETTING_ASKED is static and stays set. It refreshes stunInfo as a side effect.
     */
    public boolean askForConfiguration() {
        String username = getUsername();
        String password = getPassword();
        getAccessNumber();
        stunInfo = SIPProvider.getStunInfo();
        if (!SETTING_ASKED && (username == null || username.length() == 0 || password == null || password.length() == 0)) {
            if (stunInfo.AUTO_PROVISION) {
            }
            SETTING_ASKED = true;
            return true;
        }
        return false;
    }

    /**
     * Written by MyPhoneStateListener and read by the provider through dynamicDataHook.getGsmFlag.
     */
    public static boolean GSM_CALL_ACTIVE = false;
    private static boolean ITEL_CALLTHROUGH_CALL_MADE = false;

    /**
     * Registered globally in onCreate for the same action that makeCallThroughCall sends with
     * sendBroadcast, so every call-through call sets the static flag.
     */
    BroadcastReceiver iTelCallThroughReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ITEL_CALLTHROUGH_CALL_MADE = true;
        }
    };

    /**
     * Any non-idle GSM state, ringing or off-hook, sets GSM_CALL_ACTIVE.
     */
    private class MyPhoneStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            I.log(state + " " + incomingNumber);
            // 0 = idle, 2 = off-hook
            if (state == TelephonyManager.CALL_STATE_IDLE) {
                GSM_CALL_ACTIVE = false;
            } else {
                GSM_CALL_ACTIVE = true;
            }
            // A native call answered while a SIP call is connected sets the provider's hold flag,
            // putting the SIP call on hold, and returns before the idle check.
            if (state == TelephonyManager.CALL_STATE_OFFHOOK && sipProvider != null) {
                if (SIPProvider.callState == CallState._200_OK) {
                    SIPProvider.sendHoldFlag = true;
                    return;
                }
            }
            // Back to idle: a connected SIP call that was put on hold is taken off hold again.
            if (state == TelephonyManager.CALL_STATE_IDLE && sipProvider != null) {
                if (SIPProvider.callState == CallState._200_OK) {
                    SIPProvider.sendHoldFlag = false;
                }
            }
        }
    }

    /**
     * A time or timezone change re-measures the clock offset on a new thread, only while a
     * connection exists, because the measurement needs the network.
     */
    public BroadcastReceiver timeChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            new Thread(() -> {
                if (Util.hasConnection(DialerService.this)) {
                    long time = Util.getSystemTimeDifference();
                    // Only a positive difference is stored here; the connectivity receiver below
                    // stores any non-zero difference.
                    if (time > 0L) {
                        UserDataManager.setTimeAdjustment(time);
                        com.elvalio.itelmobiledialer.util.Log.e("SntpClient", "Time difference: " + UserDataManager.getTimeAdjustment());
                    }
                }
            }).start();
        }
    };

    /**
     * Handles the data-usage action: LOAD_SINGLE_FORCED downloads the one file named by caller_id
     * even with auto-download off; any other type downloads every restricted pending file, and
     * only when auto-download is on.
     */
    private BroadcastReceiver dataUsageSettingsChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("loading_type")) {
                DataUsageRestrictedFileLoadType type = (DataUsageRestrictedFileLoadType) intent.getSerializableExtra("loading_type");
                if (type == DataUsageRestrictedFileLoadType.LOAD_SINGLE_FORCED) {
                    String callerId = intent.getStringExtra("caller_id");
                    fetchAndDownloadDataRestrictedFileForced(callerId);
                } else if (Util.isFileAutoDownloadEnabled(context)) {
                    fetchAndDownloadDataRestrictedFiles();
                }
            }
        }
    };

    /**
     * Registered with the same connectivity filter as the receiver below; both get every
     * connectivity broadcast.
     */
    private final NetworkChangeReceiver appNetworkChangeReceiver = new NetworkChangeReceiver();

    /**
     * Each connectivity change re-measures the clock offset and refreshes the provider's local IP,
     * each on its own new thread, so a slow measurement does not hold up the IP refresh.
     */
    private BroadcastReceiver networkChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                    new Thread(() -> {
                        if (Util.hasConnection(DialerService.this)) {
                            long time = Util.getSystemTimeDifference();
                            // Stores any non-zero difference, negative ones included.
                            if (time != 0L) {
                                UserDataManager.setTimeAdjustment(time);
                                com.elvalio.itelmobiledialer.util.Log.e("SntpClient", "Time difference: " + UserDataManager.getTimeAdjustment());
                            }
                        }
                    }).start();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Only acts while the static SIPProvider.running flag is set. A
                                // missing provider is rebuilt first; restartSipProvider returns
                                // before that finishes.
                                if (SIPProvider.running) {
                                    if (sipProvider == null) {
                                        restartSipProvider();
                                    }
                                    sipProvider.updateLocalIp();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Sends a sign-up request, and only when both the provider and the sign-up manager exist.
     * Posted to the handler by the "signup" request type.
     */
    Runnable signupRunnable = new Runnable() {
        @Override
        public void run() {
            if (sipProvider != null && signUpManager != null) {
                signUpManager.sendSignUpPacket(SignUpConstants.SIGNUP_REQUEST, null);
            }
        }
    };

    /**
     * Same as signupRunnable with the OTP-in-call request type; a missing provider or manager is
     * logged. It runs through Executor.ex, not the handler.
     */
    Runnable signupByOtpInCallRunnable = new Runnable() {
        @Override
        public void run() {
            if (sipProvider != null && signUpManager != null) {
                signUpManager.sendSignUpPacket(SignUpConstants.SIGN_UP_BY_OTP_IN_CALL_REQUEST, null);
            } else {
                Log.d("signup", "run: sipProvider null = " + (sipProvider == null) + " signUpManager null = " + (signUpManager == null));
            }
        }
    };

    /**
     * Sends the verification request with the PIN that onSignupPinReceived stored under TEMP_PIN;
     * an empty string is sent when none was stored.
     */
    Runnable verificationRunnable = new Runnable() {
        @Override
        public void run() {
            signUpManager.sendSignUpPacket(SignUpConstants.REGISTRATION_VERIFICATION_REQUEST, PreferenceDataManager.quickGet("TEMP_PIN", ""));
        }
    };

    /**
     * Sends a logout request with an empty payload when the sign-up manager exists.
     */
    Runnable logOutRunnable = new Runnable() {
        @Override
        public void run() {
            if (signUpManager != null) {
                signUpManager.sendSignUpPacket(SignUpConstants.LOG_OUT_REQUEST, "");
            }
        }
    };

    /**
     * Requests a voice call for the sign-up flow through the sign-up manager.
     */
    Runnable hearIVRRunnable = new Runnable() {
        @Override
        public void run() {
            signUpManager.sendSignUpPacket(SignUpConstants.VOICE_CALL_REQUEST, null);
        }
    };

    /**
     * Publishes the current presence status and note; the changestatus command posts it only while
     * registered.
     */
    Runnable changeStatusRunnable = new Runnable() {
        @Override
        public void run() {
            sipProvider.publish(UserDataManager.getPresenceStatus(), UserDataManager.getPresenceNote());
        }
    };

    /**
     * Adds no delay of its own: it posts the pause to the handler at once, the same as calling
     * pauseRegistrationAndUnregisterDialer directly.
     */
    public void schedulePauseRegistration() {
        pauseRegistrationAndUnregisterDialer();
    }

    /**
     * Posted to the handler, so it runs after work queued earlier. Nothing happens when the
     * provider is missing or a call is past the INITIATING or READY state.
     */
    private void pauseRegistrationAndUnregisterDialer() {
        mServiceHandler.post(new Runnable() {
            @Override
            public void run() {
                // only unregister while no call is in progress
                if (sipProvider != null && (SIPProvider.callState == CallState.INITIATING || SIPProvider.callState == CallState.READY)) {
                    Log.i("DialerService", "Pausing registration...");
                    // The registration thread is paused first, then registration(0) is sent, so
                    // the server drops the registration instead of waiting for it to expire.
                    sipProvider.pauseRegistration();
                    sipProvider.registration(0);
                    // Normally presence is unpublished. After a last_activity_share command
                    // presence is published instead, with the real status while the dialer is open
                    // or "offline" when it is closed, as long as IM is on.
                    if (isPauseRegEnabled) {
                        sipProvider.unPublish();
                    } else if (SIPProvider.getStunInfo().IM) {
                        if (isDialerRunning()) {
                            sipProvider.publish(UserDataManager.getPresenceStatus(), UserDataManager.getPresenceNote());
                        } else {
                            sipProvider.publish("offline", UserDataManager.getPresenceNote());
                        }
                    }
                    // The registration light, status text and balance are cleared; an empty
                    // balance is broadcast but not stored by updateBalance.
                    guiActionListener.updateRegistrationImage(false);
                    guiActionListener.updateDisplayStatus(DisplayStatus.Unregistered);
                    balanceEventListener.updateBalance("", SIPProvider.BalanceSource.OTHERS);
                    try {
                        // Sleeps 500 ms on the handler thread before the flags change; everything
                        // else queued on that thread waits too.
                        Thread.sleep(500L);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // registrationFlag is always cleared. publishFlag is cleared only when
                    // presence was unpublished, and the one-shot publish mode is set back to
                    // unpublish for the next pause.
                    SIPProvider.registrationFlag = false;
                    if (isPauseRegEnabled) {
                        SIPProvider.publishFlag = false;
                    }
                    if (!isPauseRegEnabled) {
                        isPauseRegEnabled = true;
                    }
                }
            }
        });
    }

    /**
     * Sends exit to four local actions. The last one is the action mMessageReceiver listens on, so
     * this service also runs exit() unless a voice call is running.
     */
    private void sendKillAppMessage() {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.exitintent");
        intent.putExtra("exit", "exit");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        intent = new Intent("com.elvalio.itelmobiledialer.dashboardintent");
        intent.putExtra("exit", "exit");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        intent = new Intent("com.elvalio.itelmobiledialer.messageintent");
        intent.putExtra("exit", "exit");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        intent.putExtra("exit", "exit");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.w("DialerService", "onTaskRemoved called");
        super.onTaskRemoved(rootIntent);
    }

    /**
     * Asks the dashboard, through a local broadcast, to check for an app update.
     */
    public void sendCheckForUpdateMessage() {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dashboardintent");
        intent.putExtra("check_for_update", "check_for_update");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Before API 20 it asks PowerManager. From API 20 the screen counts as on when any display is
     * in a state other than STATE_OFF, so dozing or external displays count as on.
     */
    private boolean isScreenOn() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            if (powerManager.isScreenOn()) {
                return true;
            }
        } else {
            DisplayManager dm = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
            for (Display display : dm.getDisplays()) {
                if (display.getState() != Display.STATE_OFF) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Receives every command the screens send on the local dialer GUI action registered in
     * onCreate. Each command is one extra key. The chain tests keys in the order below and runs
     * only the first key present, so an intent with two keys triggers only the earlier branch. An
     * exception in any branch is printed and the rest of that intent is dropped.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    // A requesttype names one sign-up step; the sign-up, voice call, verification
                    // and logout steps run on the handler, the OTP step through Executor.ex.
                    // Unknown values are ignored.
                    if (extras.containsKey("requesttype")) {
                        String comma = extras.getString("requesttype");
                        Log.i("DialerService", "Got signup makeRequest: " + comma);
                        if (comma != null) {
                            if (comma.equalsIgnoreCase("signup")) {
                                mServiceHandler.post(signupRunnable);
                            } else if (comma.equalsIgnoreCase("voicecall")) {
                                mServiceHandler.post(hearIVRRunnable);
                            } else if (comma.equalsIgnoreCase("pinverification")) {
                                mServiceHandler.post(verificationRunnable);
                            } else if (comma.equalsIgnoreCase("signUpByOtpInCall")) {
                                Executor.ex(signupByOtpInCallRunnable);
                            } else if (comma.equalsIgnoreCase("log_out_request")) {
                                mServiceHandler.post(logOutRunnable);
                            }
                        }
                    } else if (extras.containsKey("login_request")) {
                        logger.log("Login request received");
                        DialerService.this.startLoginThread();
                    } else if (extras.containsKey("process_un_downlad_file_lack_of_storage_permission")) {
                        // Missing storage permission left files undownloaded; this branch retries
                        // them or marks them ready, depending on the auto-download setting.
                        DialerService.this.handleUndownloadedFileLackOfStoragePermission();
                    } else if (extras.containsKey("shownumber")) {
                        String comma = extras.getString("shownumber");
                        DialerService.this.updateNumber(comma);
                    } else if (extras.containsKey("transfercall")) {
                        String comma = extras.getString("transfercall");
                        String callID = extras.getString("callID");
                        // The call id names which call to transfer; the number is translated with
                        // the user's country code in transferCall.
                        DialerService.this.transferCall(comma, callID);
                    } else if (extras.containsKey("addcall")) {
                        String comma = extras.getString("addcall");
                        DialerService.this.addNewCall(comma);
                    } else if (extras.containsKey("callswitch")) {
                        DialerService.this.callSwitch();
                    } else if (extras.containsKey("callmerge")) {
                        DialerService.this.callMerge();
                    } else if (extras.containsKey("audiovideoswitch"))
                    {
                        // Toggles the call's media: a call of type 0, audio, is switched to video,
                        // and any other type to audio.
                        String comma = extras.getString("audiovideoswitch");
                        String callID = extras.getString("callID");
                        int callType = CallManager.getCallType(callID);
                        if (callType == 0)
                            DialerService.this.switchToVideo(comma, callID);
                        else
                            DialerService.this.switchToAudio(comma, callID);
                    } else if (extras.containsKey("callswitchupdate")) {
                        String comma = extras.getString("callswitchupdate");
                        String callID = extras.getString("callID");
                        // Reads videostatus as an int, with 0 when missing, and sends the switch
                        // message twice through sendAudioVideoSwitchMessage.
                        int videoStatus = extras.getInt("videostatus");
                        DialerService.this.sendAudioVideoSwitchMessage(getUsername(), comma, callID, videoStatus);
                    } else if (extras.containsKey("sendp2pinfo")) {
                        String comma = extras.getString("sendp2pinfo");
                        String callID = extras.getString("callid");
                        String videoStatus = extras.getString("p2p_info");
                        DialerService.this.sendP2PInfo(getUsername(), comma, callID, videoStatus);
                    } else if (extras.containsKey("startcall")) {
                        // With AppRTC video on, only the call screen opens, with a new call id; no
                        // invite is sent here. Without it, a normal audio call goes through
                        // makeCall.
                        if (SIPProvider.getStunInfo().isAppRTCVideoEnabled())
                        {
                            String comma = extras.getString("startcall");
                            // The call id joins Util.random(), the username and System.nanoTime(),
                            // so two requests from the same user differ at least in the clock
                            // part.
                            String inviteCallID = Util.random() + getUsername() + System.nanoTime();
                            Log.d("DialerService", "Got start video call request: number: " + comma + " callID: " + inviteCallID);
                            DialerService.this.startCallActivity("outgoing", comma, inviteCallID, false);
                        } else {
                            String comma = extras.getString("startcall");
                            DialerService.this.makeCall(comma, 0, false, false);
                        }
                    } else if (extras.containsKey("startCallThroughAccessNumberCall")) //makes call through another.
                    {
                        // Call-through dials the number through the native dialer; when the STUN
                        // info does not allow it, a toast tells the user instead.
                        StunInfo stunInfo = SIPProvider.getStunInfo();
                        I.log(stunInfo.CALLTHROUGH);
                        if (SIPProvider.getStunInfo().CALLTHROUGH) {
                            String comma = extras.getString("startCallThroughAccessNumberCall");
                            DialerService.this.makeCallThroughCall(comma);
                        } else {
                            I.toast(DialerService.this.getString(R.string.callThroughAccessNumberIsNotAvailable), true);
                        }
                    } else if (extras.containsKey("startcallnew")) {
                        // The screen supplied its own call id, so the invite and the call screen
                        // share that id.
                        String comma = extras.getString("startcallnew");
                        String callID = extras.getString("callid");
                        DialerService.this.makeVOIPCallWithCallID(comma, callID, false);
                    } else if (extras.containsKey("startvideocall")) {
                        // Same split as startcall, for video: with AppRTC on only the video screen
                        // opens, with an empty codec type; otherwise makeCall places a video call,
                        // type 1.
                        if (SIPProvider.getStunInfo().isAppRTCVideoEnabled()) {
                            String comma = extras.getString("startvideocall");

                            String inviteCallID = Util.random() + getUsername() + System.nanoTime();
                            Log.d("DialerService", "Got start video call request: number: " + comma + " callID: " + inviteCallID);
                            DialerService.this.startVideoCallActivity("outgoing", comma, inviteCallID, "");

                        } else {
                            String comma = extras.getString("startvideocall");
                            DialerService.this.makeCall(comma, 1, false, false);
                        }
                    } else if (extras.containsKey("startvideocallnew")) {
                        String comma = extras.getString("startvideocallnew");
                        String callID = extras.getString("callid");
                        DialerService.this.makeVOIPVideoCallWithCallID(comma, callID, false);
                    } else if (extras.containsKey("startpaidcall")) {
                        // Paid-call variant of startcall: the AppRTC path opens the screen with
                        // isPaidCall true, the other path calls makeCall with isPaidCall true.
                        if (SIPProvider.getStunInfo().isAppRTCVideoEnabled())
                        {
                            String comma = extras.getString("startpaidcall");
                            String inviteCallID = Util.random() + getUsername() + System.nanoTime();
                            Log.d("DialerService", "Got start video call request: number: " + comma + " callID: " + inviteCallID);
                            DialerService.this.startCallActivity("outgoing", comma, inviteCallID, true);
                        } else {
                            String comma = extras.getString("startpaidcall");
                            DialerService.this.makeCall(comma, 0, true, false);
                        }
                    } else if (extras.containsKey("startpaidcallnew")) {
                        String comma = extras.getString("startpaidcallnew");
                        String callID = extras.getString("callid");
                        DialerService.this.makeVOIPCallWithCallID(comma, callID, true);

                    } else if (extras.containsKey("send183forcallid")) {
                        String callID = extras.getString("send183forcallid");
                        // Sends 183 Session Progress for an incoming call that has a stored
                        // INVITE, unless a call is already at 200 OK.
                        DialerService.this.send183forcallid(callID);
                    } else if (extras.containsKey("callivr")) {
                        // Dials the IVR extension from the STUN info as a normal audio call; an
                        // empty extension does nothing.
                        if (SIPProvider.getStunInfo().IVR_EXTENSION.length != 0) {
                            String s = SIPProvider.getStunInfo().IVR_EXTENSION.toString();
                            DialerService.this.makeCall(s, 0, false, false);
                        }
                    } else if (extras.containsKey("acceptcall")) {
                        String callId = extras.getString("acceptcall");
                        DialerService.this.acceptCall(callId);
                    } else if (extras.containsKey("rejectcall")) {
                        // Rejecting ends the call with BYE through endCall, the same as
                        // from_call=reject.
                        DialerService.this.endCall();
                    } else if (extras.containsKey("last_activity_share")) {
                        // Only clears the flag; the next pause then publishes presence instead of
                        // unpublishing it.
                        isPauseRegEnabled = false;

                    } else if (extras.containsKey("sendsms")) {
                        // Sends an SMS to the numbers in to1. The body is the username, a newline
                        // and the compose text. It goes out through SMSProvider when registered
                        // and connected; otherwise it is only logged.
                        boolean smsFlag = false;

                        Log.e("sending sms to user ", "from dialer service");

                        String toNumber[] = extras.getStringArray("to1");
                        long futureTime = 0;
                        String composeStr = extras.getString("compose");
                        composeStr = getUsername() + "\n" + composeStr;

                        String groupId = extras.getString("groupid");
                        String prefix = "";

                        String toNumbersString = "";
                        // Each number is translated with the user's country code and followed by a
                        // comma; the substring call below drops the last comma, so two numbers
                        // give "n1,n2".
                        for (int i = 0; i < toNumber.length; i++) {
                            toNumbersString += Util.translateNumber(toNumber[i], UserDataManager.getUserCountryCode()) + ",";
                        }
                        toNumbersString = toNumbersString.substring(0, toNumbersString.length() - 1);
                        Log.e(" toNumberString", "sendsms " + toNumbersString);
                        // Sending needs a provider, a registration and a connection. The request
                        // id joins the number list, the current time and Util.random().
                        if (sipProvider != null && SIPProvider.registrationFlag == true && toNumber != null && Util.hasConnection(DialerService.this)) {

                            String requestId = toNumbersString + System.currentTimeMillis() + Util.random();
                            Log.e(" toNumberString", "sendsms " + requestId);
                            SMSProvider provider = SMSProvider.getInstance(sipProvider);
                            provider.sendSms(toNumbersString, prefix + composeStr, futureTime, groupId, requestId, smsFlag);

                        } else {

                            // Offline or unregistered: the SMS is only logged with status 0 and a
                            // request id built the same way; no send is attempted.
                            SmsLogEntry entry =
                                    SmsLogEntry.newBuilder().
                                            number(toNumbersString).
                                            time(System.currentTimeMillis()).
                                            content(prefix + composeStr).
                                            status((short) 0).
                                            request_id(toNumbersString + System.currentTimeMillis() + Util.random()).
                                            futureTime(futureTime).
                                            groupId(groupId).
                                            build();
                            Executor.ex(() ->
                                    SMSRepo.get().createSMSLog(entry
                                    ));
                        }
                    } else if (extras.containsKey("startsms")) {
                        String comma = extras.getString("startsms");
                        DialerService.this.startSMS(DialerService.this.translateNumber(comma));
                    } else if (extras.containsKey("creategroup")) {
                        // The first three array items go to createGroup as they are. An optional
                        // fourth item is parsed as the e2e value; when it is missing or not a
                        // number, Util.e2e() is used.
                        String groupArgs[] = extras.getStringArray("creategroup");
                        int e2e = Util.e2e();
                        if (groupArgs.length >= 4) {
                            try {
                                e2e = Integer.parseInt(groupArgs[3]);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        sipProvider.createGroup(groupArgs[0], groupArgs[1], groupArgs[2], e2e);
                    } else if (extras.containsKey("start_retry_handler")) {
                        // Retries every failed multipart-via-file message.
                        MultipartViaFileRetryHelper.getAccess(DialerService.this).retryAllFailedMessages();
                    } else if (extras.containsKey("startims")) {
                        String comma = extras.getString("startims");
                        DialerService.this.startIMS(DialerService.this.translateNumber(comma));
                    } else if (extras.containsKey("startgroupims")) {
                        String comma = extras.getString("startgroupims");
                        DialerService.this.startGroupIMS(comma);
                    } else if (extras.containsKey("outgoingmessage")) {
                        // The outgoing-message keys below each carry a parcelled MessageBag, or a
                        // string array for files and group edits, and hand it to the
                        // DialerServiceUtil method of the same kind.
                        MessageBag bag = extras.getParcelable("outgoingmessage");
                        DialerServiceUtil.getAccess().processOutGoingMessage(bag);
                    } else if (extras.containsKey("outgoingfuturemessage")) {
                        MessageBag bag = extras.getParcelable("outgoingfuturemessage");
                        DialerServiceUtil.getAccess().processOutgoingFutureMessage(bag);
                    } else if (extras.containsKey("outgoinggroupfuturemessage")) {
                        MessageBag bag = extras.getParcelable("outgoinggroupfuturemessage");
                        DialerServiceUtil.getAccess().processOutgoingGroupFutureMessage(bag);
                    } else if (extras.containsKey("KEY_SINGLE_QUOTED_OUTGOING_MESSAGE")) {
                        MessageBag bag = extras.getParcelable("KEY_SINGLE_QUOTED_OUTGOING_MESSAGE");
                        DialerServiceUtil.getAccess().processOutGoingQuoteMessage(bag);
                    } else if (extras.containsKey("KEY_GROUP_QUOTED_OUTGOING_MESSAGE")) {
                        MessageBag bag = extras.getParcelable("KEY_GROUP_QUOTED_OUTGOING_MESSAGE");
                        DialerServiceUtil.getAccess().processOutGoingGroupQuoteMessage(bag);
                    } else if (extras.containsKey("editoutgoingmessage")) {
                        MessageBag bag = extras.getParcelable("editoutgoingmessage");
                        DialerServiceUtil.getAccess().processOutgoingEditedMessage(bag);
                    } else if (extras.containsKey("editoutgoingfuturemessage")) {
                        MessageBag bag = extras.getParcelable("editoutgoingfuturemessage");
                        DialerServiceUtil.getAccess().processOutgoingEditedFutureMessage(bag);
                    } else if (extras.containsKey("editoutgoingquotemessage")) {
                        MessageBag bag = extras.getParcelable("editoutgoingquotemessage");
                        DialerServiceUtil.getAccess().processOutgoingQuoteEditedMessage(bag);
                    } else if (extras.containsKey("outgoingfile")) {
                        String[] list = extras.getStringArray("outgoingfile");
                        DialerServiceUtil.getAccess().processOutGoingFileMessage(list);
                    } else if (extras.containsKey("outgoinggroupmessage")) {
                        MessageBag bag = extras.getParcelable("outgoinggroupmessage");
                        DialerServiceUtil.getAccess().processOutGoingGroupMessage(bag);
                    } else if (extras.containsKey("editoutgoinggroupmessage")) {
                        MessageBag bag = extras.getParcelable("editoutgoinggroupmessage");
                        DialerServiceUtil.getAccess().processOutgoingEditedGroupMessage(bag);
                    } else if (extras.containsKey("editoutgoingfuturegroupmessage")) {
                        MessageBag bag = extras.getParcelable("editoutgoingfuturegroupmessage");
                        DialerServiceUtil.getAccess().processOutgoingEditedFutureGroupMessage(bag);
                    } else if (extras.containsKey("editoutgoingquotegroupmessage")) {
                        MessageBag bag = extras.getParcelable("editoutgoingquotegroupmessage");
                        DialerServiceUtil.getAccess().processOutgoingQuoteEditedGroupMessage(bag);
                    } else if (extras.containsKey("changegroupname")) {
                        String[] values = extras.getStringArray("changegroupname");
                        DialerServiceUtil.getAccess().changeGroupName(values);
                    } else if (extras.containsKey("addgroupmember")) {
                        String[] values = extras.getStringArray("addgroupmember");
                        DialerServiceUtil.getAccess().addGroupMember(values);
                    } else if (extras.containsKey("removegroupmember")) {
                        String[] values = extras.getStringArray("removegroupmember");
                        DialerServiceUtil.getAccess().removeGroupMember(values);
                    } else if (extras.containsKey("leavegroup")) {
                        // Leaving removes the user from the group through the provider, using the
                        // group's stored e2e value, which is read through Executor.ex.
                        String gid = extras.getString("leavegroup");

                        Executor.ex(() -> {
                            int e2eX = GroupRepo.get().getGroupE2EValue(gid);
                            sipProvider.removeGroupMembers(gid, getUsername(), "1", e2eX);
                        });

                    } else if (extras.containsKey("fileupload")) {
                        MessageBag bag = extras.getParcelable("fileupload");
                        DialerServiceUtil.getAccess().processFileUpload(bag, DialerService.this, DialerService.this);
                    } else if (extras.containsKey("fileuploadretry")) {
                        String messageBag[] = extras.getStringArray("fileuploadretry");
                        DialerServiceUtil.getAccess().processFileUploadRetry(messageBag, DialerService.this, DialerService.this);
                    } else if (extras.containsKey("filedownloadretry")) {
                        String messageBag[] = extras.getStringArray("filedownloadretry");
                        DialerServiceUtil.getAccess().processFileDownloadRetry(messageBag, DialerService.this, DialerService.this);
                    } else if (extras.containsKey("changestatus")) {
                        // The UI hears about the status change at once; the presence publish
                        // happens only when registered.
                        sendMessage("changestatus", "");
                        if (sipProvider != null && SIPProvider.registrationFlag) {
                            mServiceHandler.post(changeStatusRunnable);
                        }
                    } else if (extras.containsKey("get_rate_duration")) {
                        String value = extras.getString("get_rate_duration");
                        if (value != null) {
                            DialerService.this.getRateDuration(value);
                        }
                    } else if (extras.containsKey("from_call")) {
                        String value = extras.getString("from_call");

                        // In-call controls from the call screen: reject ends the call, the speaker
                        // values switch the AudioManager speakerphone, and the mute values set the
                        // static mute flag of MediaDataSend. Other values are ignored.
                        if ("reject".equals(value)) {
                            DialerService.this.endCall();
                        } else if ("start_speaker".equals(value)) {
                            audioManager.setSpeakerphoneOn(true);
                        } else if ("stop_speaker".equals(value)) {
                            audioManager.setSpeakerphoneOn(false);
                        } else if ("start_mute".equals(value)) {
                            MediaDataSend.muteFlag = true;
                        } else if ("stop_mute".equals(value)) {
                            MediaDataSend.muteFlag = false;
                        }
                    } else if (extras.containsKey("send_dtmf")) {
                        // Only the first character of the value is sent as DTMF. A call id that no
                        // longer exists is ignored; an empty value throws and the exception is
                        // caught below.
                        String value = extras.getString("send_dtmf");
                        String callID = extras.getString("callid");
                        CallManager callManager = CallManager.getCallManager();
                        CallParameters param = callManager.getCall(callID);
                        if (param != null) {
                            param.mediaInfo.iMediaDataSend.sendDtmf(value.charAt(0));
                        }
                    } else if (extras.containsKey("restart_sip_provider")) {
                        DialerService.this.restartSipProvider();
                    } else if (extras.containsKey("start_registration")) {
                        DialerService.this.startRegistration();
                    } else if (extras.containsKey("manual_subscription")) {
                        DialerService.this.sendManualSubscription();
                    } else if (extras.containsKey("exit")) {
                        Log.w("DialerService", "Constants.EXIT");
                        // exit and stop_sipprovider are ignored while a voice call is running.
                        if (!SIPProvider.voiceRunning)
                        {
                            DialerService.this.exit();
                        }
                    } else if (extras.containsKey("stop_sipprovider")) {
                        Log.w("DialerService", "Constants.STOP_SIPPROVIDER");
                        if (!SIPProvider.voiceRunning) {
                            DialerService.this.stopSIPProvider();
                        }
                    } else if (extras.containsKey("KEY_SEND_SUBSCRIBE_FOR_NUMBER")) {
                        // A subscription for presence is sent only for a single-word number,
                        // translated first, and only when a provider exists, on a new thread.
                        final String number = extras.getString("KEY_SEND_SUBSCRIBE_FOR_NUMBER");
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (sipProvider != null) {
                                    if (!Util.isSingleWord(number)) {
                                        return;
                                    }
                                    sipProvider.subscription(Util.translateNumber(number), 0);
                                }
                            }
                        }).start();
                    } else if (extras.containsKey("wakeup")) {
                        String to = extras.getString("wakeup");
                        String[] additionalNumbers = extras.getStringArray("additional_to_numbers");
                        boolean isGroup = extras.getBoolean("isGroup", false);
                        // Sends a wakeup to the given target and any extra numbers; isGroup
                        // defaults to false.
                        sendWakeupMessage(to, additionalNumbers, isGroup);
                    } else if (extras.containsKey("typing")) {
                        String number = extras.getString("typing");
                        boolean isGroup = extras.getBoolean("isGroup", false);
                        // The e2e flag defaults to 0 when missing; the typing notice goes out from
                        // the own username.
                        final int e2e = extras.getInt("e2e", 0);
                        sendTypingMessage(getUsername(), number, isGroup, e2e);
                    } else if (extras.containsKey("seen")) {
                        String number = extras.getString("seen");
                        String callId = extras.getString("callID");
                        boolean isGroup = extras.getBoolean("isGroup", false);
                        Log.i("Dialerservice", "sending seen " + callId + " for call id");
                        // Sends the seen notice for the call id to the given number or group.
                        sendSeenMessage(number, callId, isGroup);
                    } else if (extras.containsKey("SEND_REGISTRATION")) {
                        // Sends registration(60) on a new thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (sipProvider != null) {
                                    sipProvider.registration(60);
                                }
                            }
                        }).start();
                    } else if (extras.containsKey("send_unregister")) {
                        // Also sends registration(60), the same packet as SEND_REGISTRATION,
                        // checking the provider on both threads.
                        if (sipProvider != null) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    if (sipProvider != null) {
                                        sipProvider.registration(60);
                                    }
                                }
                            }).start();
                        }
                    } else if (extras.containsKey("call_forwarding_query_request")) {
                        // The three call-forwarding commands each send their request on a new
                        // thread; the answers come back through callForwardActionListener.
                        DialerService.this.sendCallForwardingQueryMessage();
                    } else if (extras.containsKey("call_forwarding_add_or_change_request")) {
                        String cfNumber = extras.getString("call_forwarding_add_or_change_request");
                        DialerService.this.sendCallForwardingAddOrChangeMessage(cfNumber);
                    } else if (extras.containsKey("call_forwarding_disable_request")) {
                        DialerService.this.sendCallForwardingDisableMessage();
                    } else if (extras.containsKey("CALL_RECORDING_IMMEDIATE_START_ACTION")) {
                        // Recording start and stop go straight to the provider without a null
                        // check; a missing provider ends in the catch below.
                        sipProvider.setAudioRecordEnabled();
                    } else if (extras.containsKey("CALL_RECORDING_IMMEDIATE_STOP_ACTION")) {
                        sipProvider.setAudioRecordDisabled();
                    } else if (extras.containsKey("QUERY_GROUP_INFO")) {
                        String gid = extras.getString("QUERY_GROUP_INFO");
                        // Asks the server for one group's information using the global e2e value.
                        sipProvider.queryGroupInfo(gid, Util.e2e());
                    } else if (extras.containsKey("TYPE_FORCE_LOAD_GROUP_INFO")) {
                        // Queries every known group's information; updateGroupInfo also marks the
                        // one-time group refresh as done.
                        Executor.ex(() -> {
                            updateGroupInfo(GroupRepo.get().allUniqueGroupIds());
                        });
                    } else if (extras.containsKey("STOP_SERVICE")) {
                        DialerService.this.exit();
                        Log.w("DialerService", "service stopped");
                    }

                    else if (extras.containsKey("PAUSE_REGISTER_UNREGISTER_DIALER")){

                        // Marks the dialer closed first, so the pause and later isDialerRunning
                        // checks see it closed.
                        PreferenceDataManager.quickPut("DIALER_OPEN" ,false);
                        DialerService.this.pauseRegistrationAndUnregisterDialer();
                        Log.w("DialerService", "pauseRegistrationAndUnregisterDialer");
                    }

                    else if (extras.containsKey("RESUME_REGISTER_UNREGISTER_DIALER")){

                        // Marks the dialer open, then cancels any pending unregister and resumes
                        // or restarts registration.
                        PreferenceDataManager.quickPut("DIALER_OPEN" ,true);
                        DialerService.this.screenOnAndOnResume();
                        Log.w("DialerService", "screenONAndOnResume");
                    }

                    else if (extras.containsKey("clear_notifications")) {

                        String startIndex = extras.getString("clear_notifications");

                        // Clears the pending notification entries for the given key.
                        DialerServiceUtil.getAccess().clearMessageToCallIdList(startIndex);
                    } else if (extras.containsKey("update_balance")) {
                        balanceEventListener.sendBalanceHttpRequest();
                    }

                    else if (extras.containsKey("joinGroupCall") || extras.containsKey("leaveGroupCall")) { // the conference screen's Accept / End call
                        // The conference screen's accept or end stops the ringer first, then sends
                        // a join or leave request for the group over the conference websocket.
                        stopRinging();
                        boolean join = extras.containsKey("joinGroupCall");
                        sendGroupCallRequest(join ? MessageTypes.MESSAGE_TYPE_JOIN_GROUP_CALL : MessageTypes.MESSAGE_TYPE_LEAVE_GROUP_CALL,
                                extras.getString(join ? "joinGroupCall" : "leaveGroupCall"));
                    }
                    else if (extras.containsKey("stop_ringing")) {
                        // The second array item "1" or any missing second item means a full stop;
                        // "0" gives stopRinging(false). E.g. {"x"} gives true, {"x","0"} gives
                        // false.
                        String[] vals = extras.getStringArray("stop_ringing");
                        boolean isStopCommand = true;
                        if (vals != null && vals.length > 1) {
                            isStopCommand = vals[1].equalsIgnoreCase("1");
                        }
                        stopRinging(isStopCommand);
                    }
                }

            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }


    };

    public static boolean INTERCEPT_NATIVE_CALL = true;

    /**
     * On device shutdown the service exits, stopping the provider; exceptions are ignored.
     */
    private BroadcastReceiver deviceShutdowReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Log.e("DialerServide", " exit deviceShutdowReceiver");
                exit();
            } catch (Exception e) {
            }
        }
    };

    /**
     * Called when the dialer screen returns. A pending unregister is cancelled first so it cannot
     * undo the resume done below.
     */
    public void screenOnAndOnResume() {
        try {
            mServiceHandler.removeCallbacks(unregisterSendingRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }


        mServiceHandler.post(new Runnable() {
            @Override
            public void run() {
                // Registration is sent on the handler only if the static flag says the service is
                // not registered.
                if (SIPProvider.registrationFlag == false) {
                    if (sipProvider != null) {
                        sipProvider.registration(60);
                    }
                }
            }
        });


        // A paused but live registration thread is resumed; a missing provider or a dead
        // registration thread leads to a rebuild instead. This runs on the caller's thread, not
        // the handler.
        if (sipProvider != null && sipProvider.isRegistrationPaused() && sipProvider.isRegistrationAlive())//registration already running
        {
            sipProvider.resumeRegistration();
            Log.i("DialerService", "screenONAndOnResume: resumeRegistration");
        } else if (sipProvider == null || sipProvider.isRegistrationAlive() == false) {
            restartSipProvider();
            Log.i("DialerService", "screenONAndOnResume: restartSipProvider");
        }
    }

    // strips the international prefix; a single leading 0 is replaced by the user's country code
    public String translateNumber(String number) {
        // E.g. "+008801712" loses "+" and then "00", giving "8801712"; "07911" with country code
        // 44 gives "447911"; "0117" loses "011", giving "7".
        String n = number;
        if (n.startsWith("+")) {
            n = n.substring(1);
        }
        if (n.startsWith("00")) {
            n = n.substring(2);
        } else if (n.startsWith("011")) {
            n = n.substring(3);
        } else if (n.startsWith("0")) {
            PreferenceDataManager.quickGet("user_country_code", Util.getUserCountryCode(getUsername()));
            n = PreferenceDataManager.quickGet("user_country_code", Util.getUserCountryCode(getUsername()))
                    + n.substring(1);
        }
        return n;
    }

    /**
     * Checks, in order: a data connection, a known switch address, and video permissions. A call
     * passing all three gets a new call id, an invite on the executor and the call screen at once,
     * without waiting for the invite.
     */
    private void makeVOIPCall(String number, final int callType, final boolean isPaidCall, final boolean shouldRetryPaid) {
        if (!Util.hasConnection(this)) {
            alert(getString(R.string.error_no_data_connection));
            return;
        } else if (SIPProvider.getStunInfo().SWITCH_IP.isEmpty() || SIPProvider.getStunInfo().SWITCH_PORT == 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (sipProvider != null) {
                        sipProvider.sendStunRequest();
                    }
                }
            }).start();
            alert(getString(R.string.error_no_data_connection));
        } else {
            // Every non-digit is removed and a leading "00" dropped, e.g. "+00 44 (20) 1" gives
            // "44201".
            number = number.replaceAll("\\D", "");
            if (number.startsWith("00")) {
                number = number.substring(2);
            }
            final String num = number;

            // Marks the last call as a VoIP call; makeCallThroughCall sets this false.
            INTERCEPT_NATIVE_CALL = true;

            // On API 23 and later a video call with missing camera or audio permissions opens the
            // permission screen and returns without calling, so the user must start the call
            // again.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && callType == 1 &&
                    PermissionUtil.getPermissionsForVideoCalling(this).length > 0) {
                Intent i = new Intent(this, VideoPermissionRequestActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);

                return;

            }

            // Same call id scheme as the startcall command: Util.random(), the username and the
            // nanosecond clock.
            final String inviteCallID = Util.random() + getUsername() + System.nanoTime();

            conferenceCallParticipants.clear();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (sipProvider != null) {
                        sipProvider.invite(inviteCallID, new ByteArray(num), isPaidCall, callType, shouldRetryPaid);
                    }
                }
            });

            // Type 0 opens the audio call screen; any other type opens the video screen with the
            // provider's video codec type.
            if (callType == 0) {
                startCallActivity("outgoing", num, inviteCallID, isPaidCall);
            } else {
                startVideoCallActivity("outgoing", num, inviteCallID, "" + sipProvider.getVideoCodecType());
            }
        }

    }

    /**
     * Video call with a call id chosen by the caller. The location update is posted to the handler
     * and the invite sent from a new thread, while the screen opens right away on the calling
     * thread.
     */
    private void makeVOIPVideoCallWithCallID(String number, final String inviteCallID, final boolean isPaidCall) {
        final String num = Util.translateNumber(number, UserDataManager.getUserCountryCode());

        conferenceCallParticipants.clear();
        new Thread() {
            @Override
            public void run() {

                mServiceHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateLocation();
                    }
                });

                if (sipProvider != null) {
                    sipProvider.invite(inviteCallID, new ByteArray(num), isPaidCall, 1, false);
                }
            }
        }.start();
        startVideoCallActivity("outgoing", num, inviteCallID, "" + sipProvider.getVideoCodecType());
    }

    /**
     * Audio twin of the method above: same number translation, location update and thread, with
     * call type 0 and the paid flag passed on.
     */
    private void makeVOIPCallWithCallID(String number, final String inviteCallID, final boolean isPaidCall) {
        final String num = Util.translateNumber(number, UserDataManager.getUserCountryCode());

        conferenceCallParticipants.clear();
        new Thread() {
            @Override
            public void run() {

                mServiceHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateLocation();
                    }
                });

                if (sipProvider != null) {
                    sipProvider.invite(inviteCallID, new ByteArray(num), isPaidCall, 0, false);
                }
            }
        }.start();
        startCallActivity("outgoing", num, inviteCallID, isPaidCall);
    }


    /**
     * Runs on the executor. It sends 183 Session Progress using the stored INVITE of the incoming
     * call; a missing call manager, call or INVITE ends quietly.
     */
    private void send183forcallid(final String callID) {

        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (sipProvider != null) {
                    CallManager callManager = CallManager.getCallManager();
                    if (callManager == null)
                        return;
                    CallParameters cp = callManager.getCall(callID);
                    if (cp == null || cp.incomingCallInviteMessage == null || cp.incomingCallInviteMessage.isEmpty())
                        return;
                    // No 183 is sent once a call has reached 200 OK.
                    if (SIPProvider.callState != CallState._200_OK) {
                        sipProvider.sendSIP183ProgressMessage(callID, cp.incomingCallInviteMessage);
                    }
                }
            }
        });
    }

    /**
     * Places a second call: every existing call gets its hold flag set before the new INVITE goes
     * out, and the screens see the calling status both plainly and per call id.
     */
    private void addNewCall(String number) {
        final String num = Util.translateNumber(number, UserDataManager.getUserCountryCode());
        final String inviteCallID = Util.random() + getUsername() + System.nanoTime();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (sipProvider == null)
                    return;
                CallManager callManager = CallManager.getCallManager();
                for (String k : Collections.list(callManager.getAllCalls().keys())) {
                    CallParameters callParameters = callManager.getAllCalls().get(k);
                    callParameters.mediaInfo.setSendHoldFlag(true);
                    Log.i("CallManager", "sendHoldFlag for " + callParameters.inviteCallIDStr.toString() + " is " + callParameters.mediaInfo.getSendHoldFlag());
                }

                sipProvider.invite(inviteCallID, new ByteArray(num), false, 0, false);
                sendDialerMessage("display_status", getString(R.string.calling));
                sendDialerMessage("display_status_callid", new String[]{inviteCallID, getString(R.string.calling)});
            }
        });
    }

    /**
     * Flips the hold flag of every call, so with one call held and one active the two swap.
     */
    private void callSwitch() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (sipProvider == null)
                    return;
                CallManager callManager = CallManager.getCallManager();
                for (String k : Collections.list(callManager.getAllCalls().keys())) {
                    CallParameters callParameters = callManager.getAllCalls().get(k);
                    if (callParameters.mediaInfo.getSendHoldFlag()) {
                        callParameters.mediaInfo.setSendHoldFlag(false);
                    } else {
                        callParameters.mediaInfo.setSendHoldFlag(true);
                    }
                    Log.i("CallManager", "sendHoldFlag for " + callParameters.inviteCallIDStr.toString() + " is " + callParameters.mediaInfo.getSendHoldFlag());
                }
            }
        });
    }

    /**
     * Merging needs exactly two calls; any other count shows a toast on the handler thread.
     */
    private void callMerge() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (sipProvider == null)
                    return;
                CallManager callManager = CallManager.getCallManager();
                if (callManager.getAllCalls().size() == 2) {
                    CallParameters[] callArray = {null, null};
                    int i = 0;
                    for (String k : Collections.list(callManager.getAllCalls().keys())) {
                        CallParameters callParameters = callManager.getAllCalls().get(k);
                        callArray[i++] = callParameters;
                    }
                    // When the first call found is already a conference, the pair is swapped, so a
                    // conference call is always passed as the second argument of sendMergeMessage.
                    if (callArray[0] != null && callArray[0].isConferenceCall) {
                        CallParameters tempParam = callArray[0];
                        callArray[0] = callArray[1];
                        callArray[1] = tempParam;
                    }
                    sipProvider.sendMergeMessage(callArray[0], callArray[1]);
                } else {
                    mServiceHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            I.toast("You can merge exactly 2 calls.", true);
                        }
                    });
                }
            }
        });
    }


    /**
     * Sends a REFER for the given call to the translated number, on the executor.
     */
    private void transferCall(String number, final String callID) {
        final String num = Util.translateNumber(number, UserDataManager.getUserCountryCode());

        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (sipProvider != null) {
                    sipProvider.sendReferMessage(callID, new ByteArray(num));
                }
            }
        });
    }

    /**
     * The call with the given id becomes the conference call and is taken off hold; every other
     * call has its media closed. The screens then get the participants' display names and the call
     * id.
     */
    public void sendConferenceAcceptedMessage(String callID) {
        CallManager callManager = CallManager.getCallManager();
        String callIDToRemove = "";
        for (String k : Collections.list(callManager.getAllCalls().keys())) {
            CallParameters callParameters = callManager.getAllCalls().get(k);
            if (k.equals(callID)) {
                callParameters.mediaInfo.setSendHoldFlag(false);
                callParameters.isConferenceCall = true;
            } else {
                callParameters.mediaInfo.closeMedia();
                callIDToRemove = k;
            }
        }
        // Only the last non-matching key is removed from the manager; after a merge of two calls
        // that is the other call. With no other call the empty id is passed.
        callManager.remove(callIDToRemove);

        // Numbers are turned into contact names or emails in a copy; the participant list itself
        // keeps the numbers.
        String[] participants = conferenceCallParticipants.toArray(new String[0]);
        for (int i = 0; i < participants.length; i++) {
            participants[i] = NameResolver.getContactNameFromNumberOrEmail(participants[i]);
        }

        Intent intent = new Intent("com.elvalio.dialer.broadcastfromdialer");
        intent.putExtra("conference_started", participants);
        intent.putExtra("callid", callID);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Accepting runs on the handler thread; provider exceptions are printed, not thrown.
     */
    private void acceptCall(final String callID) {
        mServiceHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (sipProvider != null) {
                        sipProvider.acceptCall(callID);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shown from the handler thread, which has a Looper, so Toast can be used there.
     */
    private void showToast(final String message) {
        mServiceHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(DialerService.this, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * One entry object reused by every call-through call; createCallLog is handed a fresh
     * CallLogEntry built from it.
     */
    private CallLogEntry cle = new CallLogEntry();


    public static boolean CALLTHROUGH_CALL_MADE = false;

    /**
     * Dials through the native phone app. It needs CALLTHROUGH in the STUN info, logs a type 3
     * call, marks the route and starts ACTION_CALL 300 ms later.
     */
    private void makeCallThroughCall(String num) {

        if (!stunInfo.CALLTHROUGH) {
            return;
        }
        String number = num;
        cle.number = number;
        cle.time = System.currentTimeMillis();
        cle.type = 3;
        createCallLog(CallLogEntry.from(cle));

        // INTERCEPT_NATIVE_CALL is false for call-through and true for VoIP calls, so readers can tell which route
        // the last call took.
        CALLTHROUGH_CALL_MADE = true;

        INTERCEPT_NATIVE_CALL = false;

        Intent callIntent = new Intent(Intent.ACTION_CALL);
        // CallthroughProcessor.processNumber builds the dialled string, then it is wrapped in a
        // tel: URI.
        Uri uri = Uri.parse("tel:" + (CallthroughProcessor.processNumber(number, true)));


        // The global broadcast reaches the receiver registered in onCreate, which sets its static
        // flag.
        sendBroadcast(new Intent("com.elvalio.itelmobiledialer.outgoingcall"));
        callIntent.setData(uri);
        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The native call starts 300 ms later on the handler, and only with the phone permission;
        // without it a toast asks for it.
        mServiceHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (DangerousPermission.PhonePermission.getAccess(getApplicationContext()).hasPermission()) {
                    startActivity(callIntent);
                } else {
                    I.toast(getString(R.string.call_permission_msg));
                }
            }
        }, 300);
    }

    /**
     * Chooses how to place a call. Only one call at a time is allowed; mobile data may be disabled
     * for calls; the STUN info then decides between VoIP and call-through.
     */
    private void startCall(String number, final int callType, final boolean isPaidCall, final boolean shouldRetryPaid) {

        // A call in any of these six states means a call is already running: a dialog explains the
        // limit and nothing is dialled.
        if (SIPProvider.callState == CallState.TRYING
                || SIPProvider.callState == CallState._180_RING
                || SIPProvider.callState == CallState._183_PROGRESS
                || SIPProvider.callState == CallState._200_OK
                || SIPProvider.callState == CallState.INCOMING
                || SIPProvider.callState == CallState.INVITE
        ) {
            Intent intent = new Intent();
            intent.setClass(this, DialogActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("KEY_DIALOG_TYPE", DialogActivity.DialogType.CALL_LIMIT_EXCEED);
            this.startActivity(intent);
            return;
        }

        // On mobile data with the use_mobile_data setting off, a toast asks the user to enable it
        // and no call is placed.
        if (Util.hasMobileConnection(this) && !PreferenceDataManager.quickGet("use_mobile_data", true)) {
            mServiceHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(DialerService.this, "Please enable Mobile Data Usage from settings page", Toast.LENGTH_LONG).show();
                }
            });
            return;
        }

        // VoIP is used when connected, VOIP is allowed and call-through is not. With call-through
        // configured, call-through is used only when a provider exists but is unregistered, or
        // when there is no connection.
        if (Util.hasConnection(this) && !SIPProvider.getStunInfo().CALLTHROUGH && SIPProvider.getStunInfo().VOIP) {
            makeVOIPCall(number, callType, isPaidCall, shouldRetryPaid);
        } else if (SIPProvider.getStunInfo().CALLTHROUGH) {
            if ((sipProvider != null && !SIPProvider.registrationFlag) || !Util.hasConnection(this)) {
                makeCallThroughCall(number);
            }

        }
    }


    /**
     * Wraps startCall so an exception while placing the call is printed instead of reaching
     * ServiceHandler or the receiver.
     */
    private void makeCall(String number, int callType, boolean isPaidCall, boolean shouldRetryPaid) {
        try {
            startCall(number, callType, isPaidCall, shouldRetryPaid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * BYE is sent from a new thread; a missing provider makes this a no-op.
     */
    private void endCall() {
        new Thread() {
            @Override
            public void run() {
                if (sipProvider != null) {
                    sipProvider.bye();
                }
            }
        }.start();
    }


    private void startSMS(String number) {
        I.toast("ds startsms");
    }

    private void startIMS(String number) {
        I.toast("ims_called " + number);
    }

    private void startGroupIMS(String groupid) {
        I.toast("startGroupIMS");
    }


    @Override
    public void onDestroy() {
        Log.w("DialerService", "onDestroy");
        WORK_OFFLINE = false;

        PreferenceDataManager.quickPut("DIALER_OPEN", false);

        AppNotificationManagement.getInstance().cancelAllNotification();
        stopForeground(true);

        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);

        try {
            // All unregister calls share one try; any exception is ignored.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(updateNotificationCountReceiver);
            unregisterReceiver(networkChangeReceiver);
            unregisterReceiver(appNetworkChangeReceiver);
            unregisterReceiver(timeChangedReceiver);
            unregisterReceiver(deviceShutdowReceiver);
            unregisterReceiver(iTelCallThroughReceiver);
            DialerServiceDelegate.INSTANCE.unregisterAll();

        } catch (Exception ee) {
        }

        // exit() stops the provider, tells the app to exit and calls stopSelf; the service is
        // already being destroyed here.
        exit();

        // Cleared after exit(), so ServiceHandler and isFinishedCall see no service from here on.
        mService = null;

        Log.w("DialerService", "Dialer service destroyed");
        super.onDestroy();
    }


    /**
     * The shown balance is blanked first; registration starts only when a provider exists.
     */
    private void startRegistration() {
        balanceEventListener.updateBalance("", SIPProvider.BalanceSource.OTHERS);
        if (sipProvider != null) {
            sipProvider.StartRegistration();
        }
    }


    /**
     * The stop runs on its own thread. The field is cleared even when this service is no longer
     * the owner, so this service stops using a provider that another instance restarted.
     */
    private synchronized void stopSIPProvider() {

        new Thread() {
            @Override
            public void run() {
                try {
                    SIPProvider provider = sipProvider;
                    if (provider != null) {
                        // The provider is shared: once a new service has restarted it, it is that
                        // service's to stop, and a stop left over from this one leaves it alone.
                        synchronized (provider) {
                            if (providerOwner == DialerService.this) {
                                SIPProvider.subsciptionSent = false;

                                provider.stop(false);
                            }
                        }
                        sipProvider = null;
                    } else {
                        Log.w("DialerService", "SIPProvider is null. could not close it");
                    }
                } catch (Exception ee) {
                    ee.printStackTrace();
                }

            }
        }.start();

    }

    /**
     * Marks the dialer closed, stops the provider on its own thread, broadcasts the app exit and
     * stops multipart retries before stopSelf; a failure in the preference or retry step is only
     * printed.
     */
    private void exit() {
        I.log("DialerService exit");
        Log.w("DialerService", "Dialer service exit(): ");

        try {
            PreferenceDataManager.quickPut("DIALER_OPEN", false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        stopSIPProvider();
        IntentUtil.sendAppExitMessage(this);
        try {
            MultipartViaFileRetryHelper.getAccess(this).stopRunnableFromHandler();
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.stopSelf();

    }

    /**
     * Returns only the switch IP text, not the port; it is empty when the provider or the cached
     * stunInfo is missing.
     */
    public String getSwitchIpPort() {
        String swithIpPort = "";
        if (sipProvider != null) {
            if (stunInfo != null) {
                swithIpPort = stunInfo.SWITCH_IP.toString();
            }
        }
        return swithIpPort;
    }
    public static final int registering = 2;
    public static final int unregistered = 3;
    public static final int registered = 4;
    public static final int invalid_code = 6;
    public static final int invalid_login = 10;

    /**
     * Attached to the provider; turns registration and call progress into broadcasts for the
     * dialpad, splash and call screens.
     */
    GUIActionListener guiActionListener = new GUIActionListener() {
        @Override
        public void showWelcomeMessage(String userName, String message) {
            DialerService.this.showWelcomeMessage(userName, message);
        }

        @Override
        public void stopSplashScreen() {
            DialerService.this.stopSplashScreen();
        }

        @Override
        public void callDisconnectedWithErrorMessage(int statusCode,
                                                     String statusText) {
            DialerService.this.callDisconnectedWithErrorMessage(statusCode,
                    statusText);
        }

        @Override
        public void updateCallRateDuringCall(String rate) {
            DialerService.this.updateCallRateDuringCall(rate);
        }

        @Override
        public void updateCallPackageDuringCall(String package_id) {
            DialerService.this.updateCallPackageDuringCall(package_id);
        }

        @Override
        public void getOperatorCodeFromUser() {
            // The splash screen is asked for an operator code; restartSipProvider also uses this
            // when the configured code is empty.
            sendIntentMessageofSPlash("get_operator", "");


        }

        @Override
        public void resetText() {
            DialerService
                    .this
                    .sendMessage(
                            "copaidCallVisibilitym.elvalio.itelmobiledialer.message.reset_text",
                            "");
        }


        @Override
        public void updateRegistrationImage(boolean lightOn) {
            Log.i("DialerService", "updateRegistrationImage: " + lightOn);
            DialerService
                    .this
                    .sendMessage(
                            "com.elvalio.itelmobiledialer.message.update_registration_image",
                            lightOn);

        }

        @Override
        public void updateDisplayStatus(DisplayStatus status) {
            // Each display status becomes its localized text on the dialpad broadcast; other
            // values send nothing.
            switch (status) {
                case Registered:
                    sendDisplayStatusUpdateBroadcast(getString(R.string.registered));
                    break;
                case Unregistered:
                    sendDisplayStatusUpdateBroadcast(getString(R.string.unregistered));
                    break;
                case Registering:
                    sendDisplayStatusUpdateBroadcast(getString(R.string.registering));
                    break;
                case InvalidCode:
                    sendDisplayStatusUpdateBroadcast(getString(R.string.invalid_code));
                    break;
                case InvalidLogin:
                    sendDisplayStatusUpdateBroadcast(getString(R.string.invalid_login));
                    break;
                default:
                    break;
            }
        }


    };

    /**
     * These helpers build paths relative to no base: the app name, a separator and a folder name,
     * e.g. name + "/temp".
     */
    private String getAppTempDirectoryPath() {
        return getString(R.string.app_name) + File.separator + "temp";

    }

    private String getAppImageMediaPath() {
        return getString(R.string.app_name) + File.separator + "images";

    }


    private String getAppVideoMediaPath() {
        return getString(R.string.app_name) + File.separator + "video";

    }


    private String getAppAudioDirectoryPath() {
        return getString(R.string.app_name) + File.separator + "audio";

    }


    private String getAppFileMediaPath() {
        return getString(R.string.app_name) + File.separator + "files";
    }

    /**
     * Opens the dashboard in missed-call mode for the given number, reusing a running top
     * instance.
     */
    private void showHistory(String phone) {
        Intent notificationIntent = new Intent(this, DashboardProvider.getDashboardClass());
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notificationIntent.putExtra("app.intent.call", "missed");
        notificationIntent.putExtra("phone_number", phone);
        startActivity(notificationIntent);

    }

    /**
     * Attached to the provider; each result becomes a local broadcast for the call-forwarding
     * screen.
     */
    CallForwardActionListener callForwardActionListener = new CallForwardActionListener() {

        @Override
        public void onCallForwardingQueryCompleted(String msg) {
            DialerService.this.onCallForwardingQueryCompleted(msg);
        }

        @Override
        public void onCallForwardingAddOrChangeCompleted(String msg) {
            DialerService.this.onCallForwardingAddOrChangeCompleted(msg);
        }

        @Override
        public void onCallForwardingDisableCompleted(String msg) {
            DialerService.this.onCallForwardingDisableCompleted(msg);

        }
    };
    /**
     * The provider reads user data and app state through this hook each time it needs them, so it
     * always sees the current preferences.
     */
    DynamicDataHook dynamicDataHook = new DynamicDataHook() {

        @Override
        public int getUserCountryCode() {
            return UserDataManager.getUserCountryCode();
        }

        @Override
        public long getTimeAdjustment() {
            return UserDataManager.getTimeAdjustment();
        }

        @Override
        public boolean isRinging() {
            return Ringer.RUNNING;
        }

        @Override
        public int allowedConcurrentIncomingCall() {
            // Always 0.
            return 0;

        }

        @Override
        public File getFilesDirectory() {
            return FilePathProvider.getFilesDirectory(DialerService.this);
        }

        @Override
        public boolean getGsmFlag() {
            return DialerService.GSM_CALL_ACTIVE;
        }

        @Override
        public boolean isFirstRun() {
            return DialerService.FIRST_RUN;
        }


        @Override
        public boolean isSmsAuthEnabled() {
            return isSMSauthEnabled();
        }

        @Override
        public boolean isDialerRunning() {
            return DialerService.this.isDialerRunning();
        }

        // All four file listener getters return the service, so provider-started transfers report
        // to the same methods as app-started ones.
        @Override
        public FileUploadListener getFileUploadListener() {

            return DialerService.this;
        }

        @Override
        public FileUploadProgressListener getFileUploadProgressListener() {
            return DialerService.this;
        }

        @Override
        public FileDownloadListener getFileDownloadListener() {

            return DialerService.this;
        }

        @Override
        public FileDownloadProgressListener getFileDownloadProgressListener() {

            return DialerService.this;
        }

        @Override
        public String getUserPhoneNo() {
            return DialerService.this.getPhone();
        }

        @Override
        public String getPresenceStatus() {
            return UserDataManager.getPresenceStatus();
        }

        @Override
        public String getPresenceNote() {
            return UserDataManager.getPresenceNote();
        }

        @Override
        public String getRoamingDID() {
            return "";
        }

        @Override
        public String getGcmRegistrationId() {
            return PreferenceDataManager.quickGet("gcm_registration_id", "");
        }

        @Override
        public String getTemporarySignUpPassword() {
            return PreferenceDataManager.quickGet("TEMP_PIN", "");
        }

        @Override
        public String getPrimaryOperatorCode() {
            return DialerService.this.getPrimaryOperatorCode();
        }

        @Override
        public String getSdpInfo() {
            return DialerService.this.getUserInfo();
        }

        @Override
        public String getLocationInfo() {
            return DialerService.this.getLocationInfo();
        }

        @Override
        public void updateLocation() {
            DialerService.this.updateLocation();
        }

        @Override
        public boolean getIsReadyToSendSubscribe() {
            return UserDataManager.getIsReadyToSendSubscribe();
        }

        @Override
        public String getOperatorCode() {
            return PreferenceDataManager.quickGet("op_code", "");
        }

        @Override
        public UserConfig getUserConfig() {
            // A new UserConfig is built on each call, so it reflects the credentials stored at
            // that moment. Until a login is accepted, the password typed on the login screen is used.
            String password = UserDataManager.getUserPassword();
            return new UserConfig(UserDataManager.getUserName(),
                    password.isEmpty() ? UserDataManager.getTempPassword() : password);
        }
    };
    /**
     * Attached to the provider; stores balances and sends them to the dialpad.
     */
    BalanceEventListener balanceEventListener = new BalanceEventListener() {

        @Override
        public void processRateTalkTime(String msg) {
            DialerService.this.processRateTalkTime(msg);

        }

        @Override
        public void sendBalanceHttpRequest() {
            Util.getBalance(DialerService.this);
        }

        @Override
        public void updateBalance(String balance, SIPProvider.BalanceSource source) {
            // Balances from the balance server, the switch or other sources are used; any other
            // source is ignored.
            if (source.equals(SIPProvider.BalanceSource.BALANCE_SERVER)
                    || source.equals(SIPProvider.BalanceSource.OTHERS)
                    || source.equals(SIPProvider.BalanceSource.ITEL_SWITCH)) {
                // An empty or null balance is not stored, but it is still broadcast, which blanks
                // the displayed balance.
                if (balance != null && !balance.equals("")) {
                    UserDataManager.setBalance(balance);
                }
                Log.w("DailerService", "Balance: " + balance + "Source: "
                        + source);
                DialerService.this.sendMessage(
                        "com.elvalio.itelmobiledialer.message.update_balance",
                        balance);

            }

        }
    };
    /**
     * Attached to the provider; only the single access number and the billing base are handled,
     * the other callbacks are empty.
     */
    ProvisioningInfoListener provisioningInfoListener = new ProvisioningInfoListener() {

        @Override
        public void onProvisioningCompleate() {
        }

        @Override
        public void onResolveOperatorName(
                ArrayList<String> result) {
        }

        @Override
        public void onResolveOperatorWebSites(ArrayList<String> result) {
        }

        @Override
        public void onResolveAccessNumber(ArrayList<String> result) {
        }

        @Override
        public void onResolveAccessNumber(String result) {
            // The access number is stored only when none is stored yet, so the first one the
            // provider reports wins.
            setAccessNumber(result);
        }

        @Override
        public void onResolveCountry(ArrayList<String> result) {
        }

        @Override
        public void onResolveLanguage(ArrayList<String> result) {
        }

        @Override
        public void onResolveLanguageId(ArrayList<String> result) {
        }

        @Override
        public void onResolveAdvertisementText(ArrayList<String> result) {
        }

        @Override
        public void onResolveSignUpNumbers(ArrayList<String> defaultSignUpNumber) {
        }

        // Logs the two voice gains from the STUN info, then updates every server address derived
        // from the billing base.
        @Override
        public void updateBillingURLS(String billingUrlBase) {
            StunInfo stunInfo = SIPProvider.getStunInfo();
            Log.d("stun", "updateBillingURLS: stunInfo.orgVoiceGain = " + stunInfo.orgVoiceGain);
            Log.d("stun", "updateBillingURLS: stunInfo.terVoiceGain = " + stunInfo.terVoiceGain);
            DialerService.this.updateBillingURLS(billingUrlBase);
        }
    };

    /**
     * Attached to the provider. Each push method queues its work with Executor.ex, so the caller
     * returns before the message processor handles the message; the shorter overloads fill unused
     * quote and confide arguments with 0 and null.
     */
    MessageProcessorEventListener messageProcessorEventListener = new MessageProcessorEventListener() {

        @Override
        public void initiateMessageProcessor() {
            // A processor is created only when IM is allowed and none exists yet.
            if (SIPProvider.getStunInfo().IM && messageProcessor == null) {
                messageProcessor = IMMessageProcessor.getAccess(
                        DialerService.this, sipProvider);
            }
        }

        @Override
        public void stopMessageProcessor() {
            if (messageProcessor != null) {
                messageProcessor.stopMessageProcessor();
            }
        }

        @Override
        public void startMessageProcessor() {
            // startMessageProcessor creates the processor first when needed, through the IM check
            // above.
            if (messageProcessor == null) {
                initiateMessageProcessor();
            }
            messageProcessor.startMessageProcessor();
        }

        @Override
        public void pushFromUI(String receiver, String msg,
                               long timeStamp, boolean isGroup, int e2e,
                               long burnTimeMillis) {
            Executor.ex(() -> messageProcessor.pushFromUI(receiver,
                    msg, timeStamp, isGroup, null, e2e, 0,
                    null, null, null, null, null, burnTimeMillis));
        }

        @Override
        public void pushFromUI(String receiver, String msg,
                               long timeStamp, boolean isGroup, String filePath, int e2e,
                               long burnTimeMillis) {
            Executor.ex(() -> messageProcessor.pushFromUI(receiver,
                    msg, timeStamp, isGroup, filePath, e2e, 0,
                    null, null, null, null, null, burnTimeMillis));
        }

        @Override
        public void pushFromUI(String receiver, String msg,
                               long timeStamp, boolean isGroup, String filePath,
                               long burnTimeMillis, int e2e, int confideChat,
                               ByteArray orgMsg, String msgOriginator, String qcid, String qMimeType,
                               String confideFileName) {

            Executor.ex(() -> messageProcessor.pushFromUI(receiver,
                    msg, timeStamp, isGroup, filePath, e2e,
                    confideChat, orgMsg, msgOriginator, qcid, qMimeType, confideFileName,
                    burnTimeMillis));
        }

        @Override
        public void pushEditMessage(String receiver, String msg, String callID,
                                    long timeStamp, int editCount, boolean isGroup, int e2e,
                                    String filePath, long burnTimeMillis) {
            Executor.ex(() -> messageProcessor.pushEditMessage(receiver, msg,
                    callID, timeStamp, editCount, isGroup, e2e, 0, null, null,
                    null, null, null, null, burnTimeMillis));
        }

        @Override
        public void pushFromUIQuote(String receiver, String msg,
                                    long timeStamp, boolean isGroup, int e2e, ByteArray orgMsg,
                                    String msgOriginator, String qcid, String qMimeType, long burnTimeMillis) {
            Executor.ex(() -> {
                messageProcessor.pushFromUI(receiver, msg, timeStamp,
                        isGroup, null, e2e, 0, orgMsg, msgOriginator, qcid, qMimeType,
                        null, burnTimeMillis);
            });
        }

        @Override
        public void pushFromUIQuote(String receiver, String msg,
                                    long timeStamp, boolean isGroup, String filePath, int e2e, ByteArray orgMsg,
                                    String msgOriginator, String qcid, String qMimeType, long burnTimeMillis) {
            Executor.ex(() -> messageProcessor.pushFromUI(receiver,
                    msg, timeStamp, isGroup, filePath, e2e, 0, orgMsg, msgOriginator,
                    qcid, qMimeType, null, burnTimeMillis));
        }

        @Override
        public void pushEditMessageQuote(String receiver, String msg,
                                         String callID, long timeStamp, int editCount, boolean isGroup,
                                         int e2e, ByteArray orgMsg, String msgOriginator, String qcid,
                                         String qMimeType, String filePath, long burnTimeMillis) {
            Executor.ex(() -> messageProcessor
                    .pushEditMessage(receiver, msg, callID, timeStamp, editCount,
                            isGroup, e2e, 0, orgMsg, msgOriginator, qcid, qMimeType,
                            filePath, null, burnTimeMillis));
        }

        @Override
        public void pushGroupRelatedMessage(String receiver, String groupName,
                                            String groupId, String members, String groupType,
                                            int e2e, MessageStatus status, MessageType type) {
            Executor.ex(() -> messageProcessor.pushGroupRelatedMessage(receiver,
                    groupName, groupId, members, groupType, e2e, status, type));
        }

        @Override
        public void pushIMFeatureRelatedMessage(String receiver, String callID,
                                                boolean isGroup, MessageType type, MessageStatus status) {
            Executor.ex(() -> messageProcessor.pushIMFeatureRelatedMessage(receiver, callID, isGroup,
                    type, status));
        }

        // Messages read by the provider's receive thread take the same queued path into the
        // processor.
        @Override
        public void pushFromReceivedThread(ByteArray recvMsg, String cseq,
                                           int statusCode, int sequenceNumber, MessageType type, MessageStatus status) {
            Executor.ex(
                    () -> messageProcessor.PushFromRecvThread(recvMsg, cseq,
                            statusCode, sequenceNumber, type, status));
        }

        @Override
        public void pushSendInFutureMessage(String receiver, String msg, long futureTimeStamp,
                                            boolean isGroup, String filePath, short sendOriginalTimeStampFlag, long burnTimerMillis, int e2e) {
            Executor.ex(() -> messageProcessor.pushSendInFutureMessage(receiver, msg, futureTimeStamp, isGroup, filePath, sendOriginalTimeStampFlag, burnTimerMillis, e2e));
        }

        @Override
        public void pushEditSendInFutureMessage(String receiver, String msg, String callID,
                                                long sendTimeStamp, long oldTimeStamp, int editCount, boolean isGroup, short sendOriginalTimestampFlag,
                                                long burnTimerMillis, int e2e, String filePath) {
            Executor.ex(() -> messageProcessor.pushEditSendInFutureMessage(receiver, msg, callID, sendTimeStamp,
                    oldTimeStamp, editCount, isGroup, sendOriginalTimestampFlag, burnTimerMillis, e2e, filePath));
        }

    };

    @Override
    public void OnUploadFinished(String user, String gID, String fileName, String filePath, String caption, String callerID, boolean isSuccessFul, final int e2e, IMInfo imInfo)
    {
        Log.i("called", "uploaded");
        final String groupID;
        // A null group id becomes "", and the rest of the method tests only for the empty string.
        if (gID == null)
            groupID = "";
        else
            groupID = gID;

        mServiceHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Without a provider the message cannot be sent, so UploadDownLoadCallbackUtil
                // marks it failed and the method stops.
                if (DialerService.this.sipProvider == null) {
                    UploadDownLoadCallbackUtil.updateMessageDeliveryStatusToFailedWhenSipProviderIsNull(groupID, DialerService.mService, imInfo, callerID);
                    return;
                }
                //region regunreg
                if (DialerService.this.sipProvider != null) {
                    // An unregistered or unpublished service registers again and publishes
                    // presence, "offline" when the dialer is closed, then waits 500 ms on the
                    // handler thread before sending.
                    if (!SIPProvider.registrationFlag || !SIPProvider.publishFlag) {
                        DialerService.this.sipProvider.registration(60);
                        if (DialerService.this.isDialerRunning()) {
                            DialerService.this.sipProvider.publish(UserDataManager.getPresenceStatus(), UserDataManager.getPresenceNote());
                        } else {
                            DialerService.this.sipProvider.publish("offline", UserDataManager.getPresenceNote());
                        }
                        try {
                            Thread.sleep(500);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                        // With the dialer closed, the unregister is scheduled again 15 s after
                        // this upload, replacing any pending one.
                        if (!DialerService.this.isDialerRunning()) {
                            try {
                                DialerService.this.mServiceHandler.removeCallbacks(DialerService.this.unregisterSendingRunnable);
                            } catch (Exception e3) {
                                e3.printStackTrace();
                            }
                            DialerService.this.mServiceHandler.postDelayed(DialerService.this.unregisterSendingRunnable, 15000);
                        }
                    }
                }
                //endregion regunreg

                long burnTimerInmillis = MessageRepo.get().getBurnTimer(callerID);

                //region future message scheduled
                long futureSendTimeMillis = MessageRepo.get().getFutureSendTime(callerID);
                // The stored row supplies the burn timer, the scheduled send time and the
                // original-timestamp flag; a send time above zero sends the file through
                // futureMessage instead of message.
                short sendingOriginalTimeStampFlag = (short) MessageRepo.get().getSendingOriginalTimeStamp(callerID);
                //endregion future message scheduled
                com.elvalio.itelmobiledialer.appDatabase.entities.Message messageWithFile = MessageRepo.get().getMessageByCallId(imInfo == null ? callerID : imInfo.getCallID());
                // The upload counts as a quote when the stored row has a non-empty quote call id.
                boolean isQuoteIM = messageWithFile != null && !TextUtils.isEmpty(messageWithFile.qcid);

                String toUserMessage = "";

                // A successful upload builds the text for the receiver from the file name, with or
                // without the caption.
                if (isSuccessFul) {
                    if (!TextUtils.isEmpty(caption))
                        toUserMessage = UploadDownLoadCallbackUtil.getUserFileMessageWithCaption(fileName, caption);
                    else
                        toUserMessage = UploadDownLoadCallbackUtil.getUserFileMessageWithOutCaption(fileName);
                }

                if (groupID.length() != 0) {

                    //region group
                    //***** group profile picture upload indicator *******//
                    if (!TextUtils.isEmpty(callerID) && callerID.startsWith("GROUP_PROFILE_PICTURE_INDICATOR")) {

                        // Uploads whose caller id starts with the group profile picture marker are
                        // handled by UploadDownLoadCallbackUtil, and no chat message is sent for
                        // them.
                        UploadDownLoadCallbackUtil.onGroupProfilePictureResponse(isSuccessFul, fileName, DialerService.this);
                        return;
                    }

                    //***** normal message upload indicator *******//

                    if (isSuccessFul) {
                        final boolean finalIsQuoteIM = isQuoteIM;
                        final com.elvalio.itelmobiledialer.appDatabase.entities.Message finalMessageWithFile = messageWithFile;
                        final String finalToUserMessage = toUserMessage;

                        // The original row's time is read before the row is deleted; the normal
                        // group send below passes it on as the message time.
                        long pseduoImTimeStamp = MessageRepo.get().getMessageDate(imInfo == null ? callerID : imInfo.getCallID());

                        MessageRepo.get().deleteMessageByCallID(imInfo == null ? callerID : imInfo.getCallID());

                        // A retry-tracked upload rebuilds the body from the file name in the fixed
                        // sendFILE format, ending in MTSIMI and the original timestamp, and picks
                        // the send call by its state: quoted edit, edit, quote, future or normal.
                        if (imInfo != null) {
                            if (!TextUtils.isEmpty(imInfo.getQcid()) && imInfo.getEditCount() != 0)
                            {

                                // The quoted text is cut when it is at least 110 characters long
                                // and not a file body: a 150-character text sends characters 100
                                // to 149, while a 109-character text or a sendFILE text is sent
                                // whole.
                                DialerService.this.sipProvider.editMessageQuote(groupID, "sendFILE:{{{"+fileName+":::::"+"caption{{}},fileType{{text/plain}},zipped{{true}}"+"}}}"+"MTSIMI"+imInfo.getTimestamp(), imInfo.getCallID(), imInfo.getTimestamp(), imInfo.getEditCount(), true, e2e,
                                        new ByteArray(imInfo.getOrgMsg().length >= 110 &&
                                                !imInfo.getOrgMsg().toString().startsWith("sendFILE:{{{") ?
                                                imInfo.getOrgMsg().toString().substring(100) : imInfo.getOrgMsg().toString()), imInfo.getMsgOriginator(), imInfo.getQcid(), "", filePath, burnTimerInmillis);

                            } else if (imInfo.getEditCount() != 0)
                            {
                                DialerService.this.sipProvider.editMessage(groupID,  "sendFILE:{{{"+fileName+":::::"+"caption{{}},fileType{{text/plain}},zipped{{true}}"+"}}}"+"MTSIMI"+imInfo.getTimestamp(), imInfo.getCallID(), imInfo.getTimestamp(), imInfo.getEditCount(), true, e2e, filePath, burnTimerInmillis);
                            } else if (finalIsQuoteIM) {

                                DialerService.this.sipProvider.messageQuote(groupID,  "sendFILE:{{{"+fileName+":::::"+"caption{{}},fileType{{text/plain}},zipped{{true}}"+"}}}"+"MTSIMI"+imInfo.getTimestamp(), true, filePath, e2e,
                                        new ByteArray(finalMessageWithFile.quotePreviewContent.length() >= 110 &&
                                                !finalMessageWithFile.quotePreviewContent.startsWith("sendFILE:{{{") ?
                                                finalMessageWithFile.quotePreviewContent.substring(100) : finalMessageWithFile.quotePreviewContent), finalMessageWithFile.quoteFromUser, finalMessageWithFile.qcid, "", burnTimerInmillis);

                            } else {

                                // The normal send passes -1 as the time, unlike the branch without
                                // imInfo, which passes the stored row's time.
                                if (futureSendTimeMillis > 0)
                                    DialerService.this.sipProvider.futureMessage(groupID, "sendFILE:{{{"+fileName+":::::"+"caption{{}},fileType{{text/plain}},zipped{{true}}"+"}}}"+"MTSIMI"+imInfo.getTimestamp(), futureSendTimeMillis, true, sendingOriginalTimeStampFlag, filePath, e2e);
                                else
                                    DialerService.this.sipProvider.message(groupID, "sendFILE:{{{"+fileName+":::::"+"caption{{}},fileType{{text/plain}},zipped{{true}}"+"}}}"+"MTSIMI"+imInfo.getTimestamp(), true, filePath, e2e, -1l, burnTimerInmillis);
                            }
                        }  else if (finalIsQuoteIM) {

                                DialerService.this.sipProvider.messageQuote(groupID, finalToUserMessage, true, filePath, e2e,
                                        new ByteArray(finalMessageWithFile.quotePreviewContent.length() >= 110 &&
                                                !finalMessageWithFile.quotePreviewContent.startsWith("sendFILE:{{{") ?
                                                finalMessageWithFile.quotePreviewContent.substring(100) : finalMessageWithFile.quotePreviewContent), finalMessageWithFile.quoteFromUser, finalMessageWithFile.qcid, "", burnTimerInmillis);

                        } else {
                            // Without imInfo the caption text built above is sent, as a future
                            // message when a send time is stored, otherwise with the original
                            // row's time.
                            if (futureSendTimeMillis > 0)
                                DialerService.this.sipProvider.futureMessage(groupID, finalToUserMessage, futureSendTimeMillis, true, sendingOriginalTimeStampFlag, filePath, e2e);
                            else
                                DialerService.this.sipProvider.message(groupID, finalToUserMessage, true, filePath, e2e, pseduoImTimeStamp,burnTimerInmillis);
                        }

                    } else {
                        // The row of the upload is marked 404. A toast appears only for uploads
                        // without imInfo; uploads with imInfo may be retried instead.
                        MessageRepo.get().updateMessageDeliveryStatus(imInfo == null ? callerID : imInfo.getCallID(), 404);
                        if (imInfo == null)
                            Toast.makeText(DialerService.this, R.string.sorry_file_sending_failed, Toast.LENGTH_SHORT).show();

                        if (imInfo != null) {
                            // Retry-tracked uploads within their retry limit start again with an
                            // empty caption, to the group or the user that imInfo names.
                            if (imInfo.isInRetryLimit()) {
                                String messageTo = imInfo.isGroup() ? "" : imInfo.getReceiver();
                                String groupCallId = imInfo.isGroup() ? imInfo.getReceiver() : "";
                                String filePath = imInfo.getFilePath();

                                String caption1 = "";
                                imInfo.getCallID();
                                UploadDownloadApi.uploadFile(messageTo, groupCallId, filePath, caption1, callerID, e2e, imInfo, DialerService.this, DialerService.this);

                            }
                        }
                    }
                    //endregion group
                } else {
                    // The one-to-one branch follows the same order as the group branch above,
                    // sending to user instead of groupID with the group flag false.
                    if (isSuccessFul) {
                        //1to1
                        final boolean finalIsQuoteIM = isQuoteIM;
                        final com.elvalio.itelmobiledialer.appDatabase.entities.Message finalMessageWithFile = messageWithFile;
                        final String finalToUserMessage = toUserMessage;

                        long pseduoImTimeStamp = MessageRepo.get().getMessageDate(imInfo == null ? callerID : imInfo.getCallID());

                        MessageRepo.get().deleteMessageByCallID(imInfo == null ? callerID : imInfo.getCallID());

                        if (imInfo != null) {
                            if (!TextUtils.isEmpty(imInfo.getQcid()) && imInfo.getEditCount() != 0) {

                                DialerService.this.sipProvider.editMessageQuote(user, "sendFILE:{{{"+fileName+":::::"+"caption{{}},fileType{{text/plain}},zipped{{true}}"+"}}}"+"MTSIMI"+imInfo.getTimestamp(), imInfo.getCallID(), imInfo.getTimestamp(), imInfo.getEditCount(), false, e2e,
                                        new ByteArray(imInfo.getOrgMsg().length >= 110 &&
                                                !imInfo.getOrgMsg().toString().startsWith("sendFILE:{{{") ?
                                                imInfo.getOrgMsg().toString().substring(100) : imInfo.getOrgMsg().toString()), imInfo.getMsgOriginator(), imInfo.getQcid(), "", filePath, burnTimerInmillis);

                            } else if (imInfo.getEditCount() != 0) {
                                DialerService.this.sipProvider.editMessage(user,"sendFILE:{{{"+fileName+":::::"+"caption{{}},fileType{{text/plain}},zipped{{true}}"+"}}}", imInfo.getCallID(), imInfo.getTimestamp(), imInfo.getEditCount(), false, e2e, filePath, burnTimerInmillis);
                            } else if (finalIsQuoteIM) {

                                DialerService.this.sipProvider.messageQuote(user, "sendFILE:{{{"+fileName+":::::"+"caption{{}},fileType{{text/plain}},zipped{{true}}"+"}}}"+"MTSIMI"+imInfo.getTimestamp(), false,filePath, e2e,
                                        new ByteArray(finalMessageWithFile.quotePreviewContent.length() >= 110 &&
                                                !finalMessageWithFile.quotePreviewContent.startsWith("sendFILE:{{{") ?
                                                finalMessageWithFile.quotePreviewContent.substring(100) : finalMessageWithFile.quotePreviewContent), finalMessageWithFile.quoteFromUser, finalMessageWithFile.qcid, "", burnTimerInmillis);

                            } else {
                                if (futureSendTimeMillis > 0)
                                    DialerService.this.sipProvider.futureMessage(user, "sendFILE:{{{"+fileName+":::::"+"caption{{}},fileType{{text/plain}},zipped{{true}}"+"}}}"+"MTSIMI"+imInfo.getTimestamp(), futureSendTimeMillis, false, sendingOriginalTimeStampFlag, filePath, e2e);
                                else
                                    DialerService.this.sipProvider.message(user, "sendFILE:{{{"+fileName+":::::"+"caption{{}},fileType{{text/plain}},zipped{{true}}"+"}}}"+"MTSIMI"+imInfo.getTimestamp(), false, filePath, e2e, -1l, burnTimerInmillis);
                            }
                        } else if (finalIsQuoteIM) {

                            DialerService.this.sipProvider.messageQuote(user, finalToUserMessage, false, filePath, e2e,
                                    new ByteArray(finalMessageWithFile.quotePreviewContent.length() >= 110 &&
                                            !finalMessageWithFile.quotePreviewContent.startsWith("sendFILE:{{{") ?
                                            finalMessageWithFile.quotePreviewContent.substring(100) : finalMessageWithFile.quotePreviewContent), finalMessageWithFile.quoteFromUser, finalMessageWithFile.qcid, "", burnTimerInmillis);

                        } else {

                            if (futureSendTimeMillis > 0)
                                DialerService.this.sipProvider.futureMessage(user, finalToUserMessage, futureSendTimeMillis, false, sendingOriginalTimeStampFlag, filePath, e2e);
                            else
                                DialerService.this.sipProvider.message(user, finalToUserMessage, false, filePath, e2e, pseduoImTimeStamp,burnTimerInmillis);
                        }
                    } else {
                        MessageRepo.get().updateMessageDeliveryStatus(imInfo == null ? callerID : imInfo.getCallID(), 404);
                        if (imInfo == null)
                            Toast.makeText(DialerService.this, R.string.sorry_file_sending_failed, Toast.LENGTH_SHORT).show();

                        if (imInfo != null) {
                            if (imInfo.isInRetryLimit()) {
                                String messageTo = imInfo.isGroup() ? "" : imInfo.getReceiver();
                                String groupCallId = imInfo.isGroup() ? imInfo.getReceiver() : "";
                                String filePath = imInfo.getFilePath();

                                String caption1 = "";
                                imInfo.getCallID();
                                UploadDownloadApi.uploadFile(messageTo, groupCallId, filePath, caption1, callerID, e2e, imInfo, DialerService.this, DialerService.this);

                            }
                        }

                    }

                }
            }

        });
    }


    /**
     * Attached to the provider; connects registration events, presence, profile pictures and
     * feature switches to the service.
     */
    DialerEventListener dialerEventListener = new DialerEventListener()
    {
        @Override
        public void addSubscriber(String number) {
            DialerService.this.addSubsriber(number);
        }

        @Override
        public void didSetSuccessfully() {

        }

        @Override
        public void fireRegisteredEvent() {
            // Both the registered event and the one-second registration tick advance the
            // conference websocket by one step.
            DialerService.this.startVideoConfereneSignallingOrSendPing();
        }

        @Override
        public void periodicMethodFromRegistrationThreadIntervalOneSec() {
            DialerService.this.startVideoConfereneSignallingOrSendPing();
        }

        @Override
        public void processSmsResponse(ByteArray responseOfSendSMS) {
            SMSProvider.getInstance(sipProvider).processSmsResponse(responseOfSendSMS);
        }

        @Override
        public void handleChatFeature(boolean enable) {
            DialerService.this.enableIM(enable);
        }

        @Override
        public void handleFileTransferFeature(boolean enable) {
            DialerService.this.enableFiletransfer(enable);
        }
        @Override
        public void onInvalidLogin(int invalidtype, String toastmessage) {

        }

        @Override
        public void updatePresenceState(String number, PresenceState state, String note, long lastOnlineTime) {
            logger.log("updatePresenceState called for " + number + " with note " + note);
           // The old note is read before the update so that a changed note can refresh the contact
           // afterwards.
           Executor.ex(() -> {
               String lastNote = SubscriberRepo.get().getPresenceNote(number);

               DialerService.this.updatePresenceState(number, state, note, lastOnlineTime);

               // A contact is fetched again only when an old note existed and the new note is
               // non-empty and different.
               if (lastNote != null && !TextUtils.isEmpty(note) && !lastNote.equals(note)) {
                   DialerService.this.updateContactInfo(number);
               }
           });
        }

        @Override
        public void downloadProfilePicture(String userName, String hash) {
            DialerService.this.downloadProfilePicture(userName, hash);
        }

        @Override
        public void downloadProfilePicture(String hash) {
            DialerService.this.downloadProfilePicture(hash);
        }

        @Override
        public void deleteProfilePic(String subscriberId) {
            DialerService.this.deleteProfilePicture(subscriberId);
        }

        @Override
        public void onAudioRecordFileCreated(File recordedUploadPending, String toPhrNumberofAudioRecording) {
            DialerService.this.onAudioRecordFileCreated(recordedUploadPending, toPhrNumberofAudioRecording);
        }
    };

    private SignallingManager videoConferenceCallManager;

    /**
     * Only PBX dialers keep server contacts, so only they fetch the contact by PIN and store it;
     * other dialer types do nothing.
     */
    private void updateContactInfo(String number) {
        if (NatureTypeConfig.getDialerType() == DialerType.Pbx) {
            ContactSyncApi.getInstance().getByPin(number, new SingleContactFetchListener() {
                @Override
                public void onContactFetched(Exception err, Contact contact) {
                    if (contact != null) {
                        Executor.ex(() -> {
                            ContactRepo.get().insert(contact);
                        });
                    }
                }
            });
        }
    }

    /**
     * Attached to the provider; turns sign-up results into broadcasts for the sign-up screen.
     */
    SignUpActionListener signUpActionListener = new SignUpActionListener() {
        @Override
        public void onSignUpAckReceived() {
            DialerService.this.onSignupAckReceived();
        }

        @Override
        public void processAutoSignUp(byte[] udpSignalReceivedBuffer, int udpSignalReceivedBufferLength) {
            // A sign-up packet that arrives before the manager exists creates it on demand, if a
            // provider is there; with no provider the packet is dropped.
            if (signUpManager != null) {
                signUpManager.processAutoSignUp(udpSignalReceivedBuffer, udpSignalReceivedBufferLength);
            } else {
                if (sipProvider != null) {
                    signUpManager = new SignUpManager(sipProvider);
                    signUpManager.processAutoSignUp(udpSignalReceivedBuffer, udpSignalReceivedBufferLength);
                }
            }
        }


        @Override
        public void onSuccessfulSignUp() {
            DialerService.this.onSuccessfulSignup();
        }

        @Override
        public void onUnsuccessfulSignUp(String s) {
            DialerService.this.onUnsuccessfulSignup(s);
        }

        @Override
        public void onSignUpPinReceived(String subscriberId, String verificationCode, String password) {
            DialerService.this.onSignupPinReceived(subscriberId, verificationCode, password);
        }

        @Override
        public void onAutoSignupDIDForwardTestCallStatus(boolean successful, String callerId) {

        }
    };


    /**
     * Queues the download of every file held back by the data-usage rule, only when auto-download
     * is on.
     */
    private void fetchAndDownloadDataRestrictedFiles() {
        if(Util.isFileAutoDownloadEnabled(this)) {
            Executor.ex(() -> {
                DialerServiceUtil.processAllDataRestrictedPendingDownloadFiles(DialerService.this, DialerService.this);
            });
        }
    }

    /**
     * With auto-download on, files skipped for lack of storage permission are downloaded now;
     * otherwise they are only marked ready for a later download.
     */
    private void handleUndownloadedFileLackOfStoragePermission() {
        if(Util.isFileAutoDownloadEnabled(this)) {
            Executor.ex(() -> {
                DialerServiceUtil.processAllUnDownloadedFileLackOfStoragePermission(this, DialerService.this);
            });
        } else {
            Executor.ex(() -> {
                MessageRepo.get().makeUnDownloadedReadyToDownloadLackOfStoragePermission();
            });
        }
    }

    TaggedLogger sdkLog = new TaggedLogger("sdkWork");

    /**
     * Downloads one held-back file even with auto-download off; the data-usage receiver uses this
     * for a single forced load.
     */
    private void fetchAndDownloadDataRestrictedFileForced(String callerId) {
        Executor.ex(() -> DialerServiceUtil.processDataRestrictedPendingDownloadFile(callerId, this, this));
    }

    @Override
    public void onCreate() {
        Log.i("DialerService", "onCreate() called");
        if (Build.VERSION.SDK_INT >= 23 && PermissionUtil.getStartupPermissions(this).length > 0) {
            Log.i("SplashScreenActivity", "Required permissions not granted. Requesting permissions.");

            Intent intent = new Intent(this, StartupPermissionsActivity.class);
            intent.putExtra("activity_opened_from", DialerService.class.getCanonicalName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

            stopSelf();
        } else {
            messageToCallIdMap = new ArrayMap<>();
            // Four threads for call control work; created before any receiver is registered, so
            // commands always find it.
            executor = Executors.newFixedThreadPool(4);

            arrayListFileCallerIDContainer = new ArrayList<>();
            FIRST_RUN = PreferenceDataManager.quickGet("first_launch", true);

            ringer = new Ringer(this);
            // Each new instance may ask for configuration once more.
            SETTING_ASKED = false;
            mService = this;


            // The handler thread runs at background priority; posted SIP work, toasts and delayed
            // unregisters all run on it.
            HandlerThread thread = new HandlerThread("ServiceStartArguments",
                    Process.THREAD_PRIORITY_BACKGROUND);
            thread.start();

            mServiceHandler = new ServiceHandler(thread.getLooper());

            Intent serviceIntent = new Intent(this, DialerService.class);
            serviceIntent.putExtra("stop_registration_and_unpublish", "");

            // PhoneStateListener is registered to detect incoming calls
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            // Native call states reach MyPhoneStateListener from here on.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

            IntentFilter localIntentFilter = new IntentFilter(
                    "com.elvalio.itelmobiledialer.dialerguiintent");
            // Screen commands, count updates, data-usage changes and contact searches arrive as
            // local broadcasts on these receivers.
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

            // A global receiver, matching the global sendBroadcast in makeCallThroughCall.
            registerReceiver(iTelCallThroughReceiver, new IntentFilter("com.elvalio.itelmobiledialer.outgoingcall"));

            registerReceiver(deviceShutdowReceiver, new android.content.IntentFilter("android.intent.action.ACTION_SHUTDOWN"));

            // The provider starts building here on its own thread, so it may still be null when
            // the network receiver registered below first fires.
            restartSipProvider();

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(networkChangeReceiver, intentFilter);
            // the app's own signal of it (TYPE_NETWORK_STATE_CHANGED to the dashboard listeners)
            registerReceiver(appNetworkChangeReceiver, intentFilter);
            // push keep-alive: PushReceiver starts PushStickyService, which keeps itself scheduled
            sendBroadcast(new Intent(this, PushReceiver.class));

            IntentFilter timeIntentFilter = new IntentFilter();
            timeIntentFilter.addAction(Intent.ACTION_TIME_CHANGED);
            timeIntentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            // Time and timezone changes re-measure the clock offset.
            registerReceiver(timeChangedReceiver, timeIntentFilter);

            DialerService.presence_status = "available";

            // Video calling is enabled only when the device supports it; the codec info task reads
            // the DialerPreference shared preferences.
            if (VideoConfiguration.isVideoCallingSupportedInThisDevice()) {
                VideoConfiguration.IS_VIDEO_CALLING_SUPPORTED_IN_THIS_DEVICE = true;
                VideoConfiguration.executeVideoCodecInfoFetchingTask(getSharedPreferences("DialerPreference", 0));
            } else {
                VideoConfiguration.IS_VIDEO_CALLING_SUPPORTED_IN_THIS_DEVICE = false;
                Toast.makeText(this, "Video calling not supported in this device", Toast.LENGTH_LONG).show();
            }


            // Written after FIRST_RUN was read above, so only the first onCreate sees true.
            PreferenceDataManager.quickPut("first_launch", false);

            // Stale transfers are failed first, then multipart retries start, but only once the
            // user is ready to subscribe.
            resetPendingFileMessagesStatus();
            if (UserDataManager.getIsReadyToSendSubscribe()) {
                Log.w("Test", "Starting from dialerservice");
                MultipartViaFileRetryHelper.getAccess(this).retryAllFailedMessages();
            }

            audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        }
    }


    PrivacyHelperDataHook privacyHelperDataHook = new PrivacyHelperDataHook() {
        @Override
        public ArrayList<String> getSubscriberNumbers() {
            ArrayList<String> numbers = new ArrayList<>();
            try (Cursor c = SubscriberRepo.get().getSubscriberCursor()) {
                while (c.moveToNext()) numbers.add(c.getString(c.getColumnIndexOrThrow("number")));
            }
            return numbers;
        }

        @Override
        public String getUserName() {
            // Read from the provider, so this hook must only be used after
            // RestartSipProviderRunnable configured the privacy module with it.
            return sipProvider.getUserName();
        }

        @Override
        public String getUserPassword() {
            return sipProvider.getUserPassword();
        }
    };

    /** Keeps the last directory search result and tells the screens (DIRECTORY_SEARCH_INTENT_FILTER). */
    DirectorySearchHook directorySearchHook = new DirectorySearchHook() {
        private ArrayList<ContactEntry> result = new ArrayList<>();

        @Override
        public void addResult(ArrayList<ContactEntry> contactEntryArrayList) {
            // A copy of the list is stored, so later changes to the caller's list do not change
            // the kept result.
            result = new ArrayList<>(contactEntryArrayList);
            LocalBroadcastManager.getInstance(DialerService.this).sendBroadcast(new Intent(DirectorySearchConstants.DIRECTORY_SEARCH_INTENT_FILTER)
                    .putParcelableArrayListExtra(DirectorySearchConstants.UPDATE_SEARCH_RESULT, result));
        }

        @Override
        public ArrayList<ContactEntry> getResult() {
            return result;
        }
    };

    /**
     * Passed to the provider configuration. Writes are queued with Executor.ex, while checks and
     * reads run on the caller's thread.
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

        // Unlike the create methods above, these updates run directly on the caller's thread.
        @Override
        public void updateMessageContent(String callID, String filePath, int isDecrypted) {
            MessageRepo.get().updateMessageContent(callID, filePath, isDecrypted);
        }

        @Override
        public void updateMessagesOnLongTextSuccessfulDownload(String callerId, boolean status, String filePath, int deliveryStatus) {
            // The content is set from the file with decrypted flag 1, the mime type found from the
            // file path and the given delivery status.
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

    /**
     * One instance, run on a fresh thread by each restartSipProvider call; only the first run that
     * finds sipProvider null builds it.
     */
    public class RestartSipProviderRunnable implements Runnable {
        @Override
        public void run() {
            // Builds the SIP provider only once, checked again under the service lock
            if (sipProvider == null) {
                // The service monitor is the same one the synchronized restartSipProvider and
                // stopSIPProvider methods use.
                synchronized (DialerService.this) {
                    if (sipProvider == null) {
                        try {
                            // The configuration fixes app name, version code, dialer type, contact
                            // source and default codec, and passes the two hooks, the operator
                            // code and the push registration id stored so far.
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
                            // SIPProvider.getSipProvider returns the provider for this
                            // configuration; every listener above is attached to it before
                            // restart, so no callback is missed.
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
                            // The sign-up manager and the helper modules each receive the new
                            // provider, so their later calls use it.
                            signUpManager = new SignUpManager(sipProvider);
                            E2EPublicKeyRequestSender.sipProvider = sipProvider;
                            ContactBlockHelper.getAccess().updateSipProvider(sipProvider);
                            PacketApi.getAccess().updateSipProvider(sipProvider);
                            PrivacyModuleManager.configurator().withIsEnabledModule(true).withPrivacyHelperDataHook(privacyHelperDataHook).configure();
                            DirectorySearchModuleManager.configure(true, directorySearchHook);
                            DialerServiceUtil.getAccess().updateSipProvider(sipProvider);
                            MultipartViaFileHandler.updateSipProvider(sipProvider);
                            // The message processor is created here whatever the IM setting;
                            // initiateMessageProcessor creates one only when IM is on.
                            messageProcessor = IMMessageProcessor.getAccess(DialerService.this, sipProvider);
                            // Ownership and restart happen under the provider's own lock, the lock
                            // stopSIPProvider holds while checking providerOwner, so a stop from
                            // another instance cannot run between the two steps.
                            synchronized (sipProvider) {
                                providerOwner = DialerService.this;
                                sipProvider.restart();
                            }
                            // Registered with DialerServiceDelegate; onDestroy calls unregisterAll
                            // on it.
                            DialerServiceDelegate.INSTANCE.register(dialerEventListener);
                        } catch (ConfigurationException e) {
                            e.printStackTrace();
                            sdkLog.error(e);
                        }
                    }
                }
            }
            // Runs after every start, even when the provider already existed. Until group info has
            // been loaded once, it asks for a full group refresh through the
            // TYPE_FORCE_LOAD_GROUP_INFO signal.
            if (!CommonPreference.quickGet("IS_GROUP_INFO_UPDATED", false)) {
                SimpleBroadcaster.sendSignalToDialer("TYPE_FORCE_LOAD_GROUP_INFO");
            }
        }
    }

    /**
     * PBX dialers use server contacts; every other dialer type uses phone contacts.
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
     * Drops the saved contact state, then restarts the subscription, or starts it when none runs.
     * This needs a provider and a published presence.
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


    public void startCallActivity(String type, String number, String callID) {
        startCallActivity(type, number, callID, false);
    }

    /**
     * Opens the audio call screen and shows the incoming or running call notification. With AppRTC
     * on, the screen also gets the caller flag and the call's identity text, or "" when the call
     * is unknown.
     */
    public void startCallActivity(String type, String number, String callID, boolean isPaidCall) {
        boolean HeadsUp = true;
        Intent intent;

        if (SIPProvider.getStunInfo().isAppRTCVideoEnabled()) {
            intent = new Intent(this, CallFrameGUIActivityAppRTC.class);
            intent.putExtra("apprtc.CALLERID", !type.equals("incoming"));
            // initializeCallManager is given the current provider, which may be null, before the
            // call is looked up.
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
        intent.putExtra("from_dialer", type);
        intent.putExtra("number", number);
        intent.putExtra("callid", callID);
        intent.putExtra("is_paid_call", isPaidCall);
        intent.putExtra("codec_type", "");
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Clears homekeyexit before the screen opens.
        PreferenceDataManager.quickPut("homekeyexit", false);
        startActivity(intent);

        // type "incoming" shows the heads-up incoming notification; any other type shows the
        // running outgoing notification.
        if (type.equals("incoming")) {
            showIncomingCallNotification(number, HeadsUp, false);
        } else {
            showRunningCallNotification(number, "outgoing");
        }
    }

    /**
     * Video version of startCallActivity. It passes the codec type, never marks the call paid and
     * always shows the incoming notification as a video call.
     */
    public void startVideoCallActivity(String type, String number, String callID, String codecType) {

        Intent intent;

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

        intent.putExtra("is_video_call", true);
        intent.putExtra("call_type", type);
        intent.putExtra("from_dialer", type);
        intent.putExtra("number", number);
        intent.putExtra("callid", callID);
        intent.putExtra("is_paid_call", false);
        intent.putExtra("codec_type", codecType);
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PreferenceDataManager.quickPut("homekeyexit", false);
        startActivity(intent);
        Log.d("videoCallDebug", "type:" + type);

        if (type.equals("incoming")) {
            showIncomingCallNotification(number, true, true);
        } else {
            showRunningCallNotification(number, "outgoing");
        }
    }

    /**
     * Stores one received message in the database. It handles deletions, unknown groups, quotes
     * and file downloads, then may notify the user and add the sender as a subscriber. It works on
     * a clone, so changing fields here leaves the provider's object alone; any exception ends it
     * quietly.
     */
    public void incomingMessage(String id, Message msg) {

        Message m;
        m = (Message) msg.clone();
        String finalId = id;

        try {
            Log.d("autoDownloadDebug","isFileAutoDownloadEnabled: "+Util.isFileAutoDownloadEnabled(this));
            boolean isLongMessage = false;
            // With IM switched off the message is dropped without a trace.
            if(PreferenceDataManager.quickGet("IS_IM_ENABLED", true) == false) {
                return;
            }

            // An edit count of -1 marks a deletion. Rows with delivery status 3210 are kept and
            // shown as deleted; any other row is removed.
            if(m.getEditCount() == -1) {

                int deliveryStatus = MessageRepo.get().getDeliveryStatus(m.callID);

                if(deliveryStatus != 3210) {
                    MessageRepo.get().deleteMessageByCallID(m.getCallID());
                } else {
                    MessageRepo.get().updateMessageMimeType(m.callID, MimeType.Deleted);
                }

                return;
            }

            // A message for an unknown group creates the group from the message fields and asks
            // the server for its full information.
            if (m.getGroupId().length() != 0) {
                if (!GroupRepo.get().checkForGroup(m.groupId)) {
                    GroupRepo.get().createGroup(m.getCallID(), m.getGroupId(), m.getGroupName(), m.getGroupMembers(), "", 0, m.getGroupType(),m.getE2E());
                    sipProvider.queryGroupInfo(m.getGroupId(), m.getE2E());
                }
            }
            MessageEntry me = new MessageEntry();
            me.content = m.getMsgContent().toString();
            // A copy of the user's own message has type 0 and is filed under the receiver;
            // anything else has type 1 and is filed under the sender.
            if (getUsername().equals(m.getFromUser())) {
                me.number = m.getUser();
                me.type = 0;
            } else {
                me.number = m.getFromUser();
                me.type = 1;
            }
            me.delivery_status = ChatUtil.STATUS_DELIVERED;
            me.time = m.getTimeStamp();
            me.groupId = m.getGroupId();
            me.editCount = m.getEditCount();
            // Status 0 when that chat is open on screen, 1 otherwise, so only messages for chats
            // not shown stay unread.
            if (ChatProperties.isActive(m.fromUser, m.groupId, m.e2e)) {
                me.status = 0;
            } else {
                me.status = 1;
            }
            me.callerId = finalId;
            me.ocid = m.getOcid();
            me.qcid = m.getQcid();
            me.futureSendTime = m.getSendInFutureTimeStamp();

            // For a quote, the quoted message is looked up by its original call id. Its stored
            // content, cut by Util.splitMsg at 230, is preferred over the copy in the packet.
            if (!TextUtils.isEmpty(m.getQcid())) {
                String tempMsgContent = "";

                try {
                    Cursor cursor = MessageRepo.get().getMessagesByOCID(m.getQcid());
                    if(cursor != null && cursor.moveToFirst()) {
                        tempMsgContent = cursor.getString(cursor.getColumnIndex("content"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (!TextUtils.isEmpty(tempMsgContent)) {
                    me.quoteData = Util.splitMsg(tempMsgContent, 230);
                }
                else {
                    me.quoteData = m.getOrgmessage().toString();
                }
            } else {
                me.quoteData = "";
            }
            me.quoteFromUser = m.getMsgOriginator();

            // The quoted message's file path comes from its stored row, or else from a sendFILE
            // body in the quote text.
            if (!TextUtils.isEmpty(me.qcid)) {
                String fPath = "";

                try {
                    Cursor cursor = MessageRepo.get().getMessagesByOCID(me.qcid);
                    if (cursor != null && cursor.moveToFirst()) {
                        com.elvalio.itelmobiledialer.model.Message message = new com.elvalio.itelmobiledialer.model.Message(cursor);
                        fPath = message.filePath;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (!TextUtils.isEmpty(fPath)) {
                    me.quoteMessageFilePath = fPath;
                } else if (me.quoteData.contains("sendFILE:{{{")) {
                    me.quoteMessageFilePath = FileTransferViaHTTPHelper.getFilePathFromIncomingMessage(me.quoteData);
                }
            }

            // A known file call id without ",fileType" is not downloaded again; a long message is
            // downloaded again even when its id is known.
            boolean fileRetransmitFlag = true;

            if (arrayListFileCallerIDContainer.contains(me.callerId) && !(m.getMsgContent().toString().contains(",fileType"))) {
                fileRetransmitFlag = false;
            }


            // A sendFILE body containing ":::::" is a file message; with ",fileType" it is a long
            // text sent as a file.
            if (m.getMsgContent().toString().startsWith("sendFILE:{{{") && (m.getMsgContent().toString().contains(":::::")))    //if file
            {
                arrayListFileCallerIDContainer.add(me.callerId);

                if(m.getMsgContent().toString().contains(",fileType")) {
                    isLongMessage = true;

                    // an edited long message gets its own caller id
                    if (m.getEditCount() > 0) {
                        // An edited long message gets a fresh caller id, the original id plus a
                        // fixed marker and the current time, so the new row does not replace the
                        // earlier text.
                        finalId  = finalId  + "aYWtSeBeHtToNsIhT" + System.currentTimeMillis();
                        me.callerId= finalId;
                    }
                }

                String filePath = FileTransferViaHTTPHelper.getFilePathFromIncomingMessage(m.getMsgContent().toString());

               // The file name from the message is lowercased and placed in the received media
               // folder; long texts go to the app's private files folder instead.
               File tempDest = new File(ProfilePicUploadDownloadHelper.getReceivedMediaDirectory(), filePath.toLowerCase());

                if(isLongMessage)
                {
                    tempDest = new File(getFilesDir(), filePath.toLowerCase());
                }

                // A name that resolves outside the target folder stops the whole method, so no row
                // is written for that message.
                File destDirectory = isLongMessage ? getFilesDir() : new File(ProfilePicUploadDownloadHelper.getReceivedMediaDirectory(), ".");
                if (!isInsideDirectory(destDirectory, tempDest)) {
                    return;
                }

                UserDataManager.getUserName();
                UserDataManager.getUserPassword();

                // Without storage permission an ordinary file gets status 4137 and no download;
                // long texts go to private storage and need no permission.
                if (!DangerousPermission.StoragePermission.getAccess(this).hasPermission() && isLongMessage == false) // no storage permission
                {
                    me.delivery_status = 4137;
                } else if (fileRetransmitFlag) {
                    // Downloads start when auto-download is on, or always for long texts; the last
                    // argument is 3 for long texts and 1 for files. Otherwise the status is 7347
                    // and nothing is downloaded.
                    if(Util.isFileAutoDownloadEnabled(this) || isLongMessage) {
                        UploadDownloadApi.downloadFile(filePath, tempDest, id, !TextUtils.isEmpty(m.getGroupId()), this, this, isLongMessage, isLongMessage ? 3 : 1);
                        me.delivery_status = ChatUtil.STATUS_DOWNLOADING;
                    }
                    else
                    {
                        me.delivery_status = 7347;
                    }
                }

                // The row stores the expected absolute path even when no download started.
                me.filePath = tempDest.getAbsolutePath();
            } else if (m.getMsgContent().toString().contains("file:{{") && (m.getMsgContent().toString().endsWith("}}")) && fileRetransmitFlag) {
                // Broadcast files use the "file:{{...}}" form; they download from the broadcast
                // URI with the user's credentials and are stored in the sendFILE form below.
                arrayListFileCallerIDContainer.add(me.callerId);

                String filePath = FileTransferViaHTTPHelper.getFilePathFromBroadcastMessage(m.getMsgContent().toString());
                File tempDest = new File(ProfilePicUploadDownloadHelper.getReceivedMediaDirectory(), filePath.toLowerCase());
                if (!isInsideDirectory(new File(ProfilePicUploadDownloadHelper.getReceivedMediaDirectory(), "."), tempDest)) {
                    return;
                }
                String user =UserDataManager.getUserName();
                String password =UserDataManager.getUserPassword();


                if (fileRetransmitFlag) {
                    new ProfilePicUploadDownloadHelper(this).broadcastFileDownload(ProfilePicUploadDownloadHelper.mBroadcastFileDownloadUri, user, password, filePath, tempDest, id, !TextUtils.isEmpty(m.getGroupId()), this, this);
                }

                me.filePath = tempDest.getAbsolutePath();
                me.delivery_status = ChatUtil.STATUS_DOWNLOADING;

                // The broadcast body is rewritten in the sendFILE form with the caption from the
                // broadcast text and an empty remoteCallID, so the chat screen reads one format.
                me.content = "sendFILE:{{{" + filePath + ":::::caption{{" + FileTransferViaHTTPHelper.getTextFromBroadcastMessage(m.getMsgContent().toString()) + "}},remoteCallID{{}}}}}";
            }

            me.burnTimerMillis = m.getBurnTimerMillis();
            me.isEncrypted = m.getE2E();

            me.isDecrypted = m.getIsDecrypted() == true ? 1 : 0;
            // A long message keeps its body in longMessage and is not ready for view until the
            // download replaces it.
            me.longMessage = isLongMessage ? me.content : "";
            me.setIsReadyForView(isLongMessage ? 0 : 1);

            // The row is written through Executor.ex in both branches, so the checks below may run
            // before the row exists.
            if (m.getGroupId().length() == 0) {
                {
                    Executor.ex(() -> MessageRepo.get().createMessageLog(me));

                }

                // A location request is answered at once with the current location when the
                // sender's earlier request expiry is within 24 hours and fine location permission
                // is granted.
                if (MimeTypeUtil.getMimeType(me.content) == MimeType.LocationRequest) {
                    Executor.ex(() -> {
                        long expireTime = LocationRequestRepo.get().expireTime(me.number);
                        if (expireTime != -1 && ChatUtil.isCurrentTimeWithin24Hours(expireTime)) {
                            Gui.get().run(() -> {
                                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                    LocationSender.sendCurrentLocation(this, me.number);
                                }
                            });
                        }
                    });
                }

                // Encrypted messages trigger a public key broadcast for the sender or the group.
                if(m.getE2E() == 1){
                    E2EBroadcastManager.sendE2EPublicKeyBroadcastForBuddy(me.number);
                }

            } else {
                {
                    Executor.ex(() -> MessageRepo.get().createMessageLog(me));

                }
                if(m.getE2E() == 1){
                    E2EBroadcastManager.sendE2EPublicKeyBroadcastForGroup(me.groupId);
                }
            }

            // The notification is shown once per call id, only for decrypted messages and only for
            // a single part or the first part of a multipart message; the id is remembered in a
            // static set shared with the push service.
            if (!ReveFirebaseMessagingService.notificationShownForCallID.contains(m.getCallID()) && m.getIsDecrypted() == true && m.ifSinglePartMessageOrFirstMessageInCaseOfMultipartMessage() == true) {
                ReveFirebaseMessagingService.notificationShownForCallID.add(m.getCallID());
                DateFormat sdf = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
                String time = sdf.format(me.time);
                notifRunnable.setValues(me.number, me.content, me.groupId, time , me.callerId, m.e2e);
                mServiceHandler.post(notifRunnable);
            }

            // An unknown sender is added as a subscriber.
            if (!SubscriberRepo.get().isSubscriber(me.number)) {
                addSubsriber(me.number);
            }

        } catch(Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Stores an outgoing message that the provider reports as sent, with delivery status -1. It
     * raises the outgoing event, resolves quote data and quoted files, unpacks multipart long
     * texts and then writes the row.
     */
    public void handleOutgoingMessage(Message mes, String msg) {

        Message m;

        m = (Message) mes.clone();

        // An edit count of -1 marks a deletion, which is not stored as a new row.
        if(m.getEditCount() == -1) {
            return;
        }

        MessageEntry me = new MessageEntry();
        me.content = msg;

        me.number = m.getUser();
        me.time = m.getTimeStamp();
        me.type = 0;
        me.status = 0;
        me.delivery_status = -1;
        me.callerId = m.getCallID();
        me.groupId = m.getGroupId();
        me.editCount = m.getEditCount();
        me.isEncrypted = m.getE2E();
        me.ocid = m.getOcid();
        me.qcid = m.getQcid();
        me.burnTimerMillis = m.getBurnTimerMillis();
        me.futureSendTime = m.getSendInFutureTimeStamp();
        me.sendOriginalTimestampFlag = m.getSendOriginalTimestampFlag();

        // Listeners get the outgoing message event before the database write, which is queued at
        // the end.
        OutgoingMessageData outgoingMessageData = new OutgoingMessageData(me.callerId, me.groupId, me.number, me.content);
        DialerEventHook.getInstance().dispatchEvent(DialerEvent.OutgoingMessageDataEvent, outgoingMessageData);

        // For a quote, the quoted row's data is built by ChatUtil; if that row is missing or
        // empty, the original message from the packet is used.
        if (!TextUtils.isEmpty(m.getQcid())) {

            com.elvalio.itelmobiledialer.appDatabase.entities.Message messageToQuote = MessageRepo.get().getMessagesByOcid(m.getQcid());

            if (messageToQuote != null && !TextUtils.isEmpty(messageToQuote.content)) {
                me.quoteData = ChatUtil.getQuoteMessageData(messageToQuote);
            } else {
                me.quoteData = m.getOrgmessage().toString();
            }
        } else {
            me.quoteData = "";
        }

        // A missing quoted row whose quote is a file body starts a download of that file into the
        // received media folder, when the name stays inside it.
        if (!TextUtils.isEmpty(me.qcid)) {
            com.elvalio.itelmobiledialer.appDatabase.entities.Message message = MessageRepo.get().getMessagesByOcid(me.qcid);

            if(message != null) {
                me.quoteMessageFilePath = message.filePath;
            } else if (me.quoteData.contains("sendFILE:{{{")) {

                me.quoteMessageFilePath = FileTransferViaHTTPHelper.getFilePathFromIncomingMessage(me.quoteData);

                File tempDest = new File(ProfilePicUploadDownloadHelper.getReceivedMediaDirectory(), me.quoteMessageFilePath.toLowerCase());
                UserDataManager.getUserName();
                UserDataManager.getUserPassword();

                if (isInsideDirectory(new File(ProfilePicUploadDownloadHelper.getReceivedMediaDirectory(), "."), tempDest)) {
                    UploadDownloadApi.downloadFile(me.quoteMessageFilePath, tempDest, me.qcid, !TextUtils.isEmpty(m.getGroupId()), this, this, false, 1);
                    me.quoteMessageFilePath = tempDest.getAbsolutePath();
                }
            }
        }
        me.quoteFromUser = m.getMsgOriginator();

        if (!TextUtils.isEmpty(m.getFilePath())) {
            me.filePath = m.getFilePath();
        }

        // A multipart long text stores the decompressed text from its compressed file as both
        // content and longMessage; an empty result keeps the original content.
        if(m.isMultipartLong() && !TextUtils.isEmpty(me.filePath)) {
            String temp = MultipartViaFileHandler.getCompressedTextFileContent(me.filePath);

            if(!TextUtils.isEmpty(temp)) {
                me.content = temp;
                me.longMessage = temp;
            }
        }

        // The row is written first, then read back to create a document preview when its mime type
        // is Document.
        Executor.ex(() -> {
            MessageRepo.get().createMessageLog(me);

            com.elvalio.itelmobiledialer.appDatabase.entities.Message message = MessageRepo.get().getMessageByCallId(me.callerId);
            if(message.mimeType == MimeType.Document) {
                DocumentPreviewGenerator documentPreviewGenerator = DocumentPreviewGeneratorFactory.getGeneratorForFile(message);
                if(documentPreviewGenerator != null) {
                    documentPreviewGenerator.generator();
                }
            }
        });
    }

    /**
     * Both paths are made canonical, so ".." and links are resolved before comparing. With base
     * /d/media, /d/media/x passes, while /d/x (from /d/media/../x) and /d/media2/x fail, because a
     * separator is added to the base. An IOException counts as outside.
     */
    private static boolean isInsideDirectory(File directory, File file) {
        try {
            String base = directory.getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Written by the location callback from updateLocation; volatile so readers on other threads
     * see the newest value.
     */
    public volatile LatLng myLocation = null;

    /**
     * With latitude 1.5 and longitude 2.5 this returns ";;;1.5;2.5" inside double quotes; without
     * a location it returns null.
     */
    public String getLocationInfo() {
        if (myLocation != null) {
            return "\";;;" + myLocation.latitude + ";" + myLocation.longitude + "\"";
        }

        return null;
    }

    /**
     * E.g. name A, designation B, office C and no shared location give "A;B;C;;;sdp=", followed by
     * the local SDP when AppRTC video is on.
     */
    public String getUserInfo() {
        return getSelfNameDesignationOfficeAndLoocation() + "sdp="
                + (SIPProvider.getStunInfo().isAppRTCVideoEnabled() ? CallFrameGUIActivityAppRTC.getLocalFinalSDP() : "");
    }

    private String getSelfNameDesignationOfficeAndLoocation() {
        // Coordinates are included only when a location is known and the STUN info allows sharing
        // location during calls; otherwise the two fields are empty.
        return String.format("%s;%s;%s;%s;%s;", UserDataManager.getFullName(),
                UserDataManager.getDesignation(),
                UserDataManager.getOfficeName(),
                myLocation != null && SIPProvider.getStunInfo().shareLocationDuringCall ? myLocation.latitude : "",
                myLocation != null && SIPProvider.getStunInfo().shareLocationDuringCall ? myLocation.longitude : "");
    }

    /**
     * With AppRTC video on, the remote identity text is parsed into CallUserInfo, broadcast to the
     * call screen and its SDP handed to CallFrameGUIActivityAppRTC; calls without identity are
     * ignored.
     */
    public void setUserInfo(CallParameters call) {
        Log.i("setInfo", "StartTime: " + System.currentTimeMillis());
        if (call != null && call.identity != null && call.identity.length > 0) {
            if (SIPProvider.getStunInfo().isAppRTCVideoEnabled()) {
                Log.e("callInfoDebug", "Dialer Service " + call.identity.toString());
                String info = call.identity.toString();
                CallUserInfo callUserInfo = new CallUserInfo(info);
                Intent intent = new Intent("com.elvalio.dialer.broadcastfromdialer");
                intent.putExtra("CALL_USER_INFO_KEY", callUserInfo);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                CallFrameGUIActivityAppRTC.setRemoteSDP(callUserInfo.getSdp());
            }
        }
        Log.i("setInfo", "EndTime: " + System.currentTimeMillis());
    }

    /**
     * Sends the same P2P info twice, 320 ms apart, on a new thread.
     */
    public void sendP2PInfo(final String from, final String to, final String callID, final String info) {

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (sipProvider != null) {
                    sipProvider.sendP2PMessage(from, to, callID, info);

                    try {
                        Thread.sleep(320);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    sipProvider.sendP2PMessage(from, to, callID, info);
                }
            }
        });

        thread.start();
    }

    /**
     * A screen ready for broadcasts gets the ICE candidate at once; otherwise it is added to the
     * screen's static candidate list.
     */
    public void changeP2PInfo(String number, String callID, String info) {
        Log.i("DialerService", "changeP2PInfo: " + "number: " + number + " info: " + info);
        if (CallFrameGUIActivityAppRTC.readyToReceiveBroadcast) {
            Intent intent = new Intent("com.elvalio.dialer.broadcastfromdialer");
            intent.putExtra("apprtc.ICE_CANDIDATE", info);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        } else {
            CallFrameGUIActivityAppRTC.remoteCandidateList.add(info);
        }
    }

    /**
     * One shared runnable: setValues overwrites its fields, so if it is posted twice before it
     * runs, the notification uses the values set last.
     */
    NotificationHandler notifRunnable = new NotificationHandler();

    class NotificationHandler implements Runnable {

        String number;
        String content;
        String groupId;
        String time;
        String callID;
        int e2e;

        private void setValues(String number, String content, String groupId, String time, String callID, int e2e) {
            this.number = number;
            this.content = content;
            this.groupId = groupId;
            this.time = time;
            this.callID =callID;
            this.e2e = e2e;
        }

        @Override
        public void run() {
            showNotification(number, content, groupId, time, callID, e2e);

        }
    }

    private String welcomeMessage = "";

    static ArrayList<String> messages = new ArrayList<>();

    /**
     * The welcome message is stored as a received chat message from the given number, or the app
     * name when empty, and notified. A text equal to the last welcome is skipped.
     */
    public void showWelcomeMessage(String number, String message) {
        mServiceHandler.post(new Runnable() {
            @Override
            public void run() {
                if (welcomeMessage.equals(message)) {
                    return;
                }
                welcomeMessage = message;

                MessageEntry me = new MessageEntry();
                me.content = message;
                me.number = TextUtils.isEmpty(number) ? getString(R.string.app_name) : number;
                me.delivery_status = ChatUtil.STATUS_RECEIVED;
                me.time = System.currentTimeMillis();
                me.type = 1;
                if (ChatProperties.isActive(me.number, me.groupId, me.isEncrypted)) {
                    me.status = 0;

                } else {
                    me.status = 1;
                }
                // The caller id joins the number's hashCode and the username, e.g. 42 and u1 give
                // "42u1", so every welcome from one number to one user reuses one id.
                me.callerId = me.number.hashCode() + getUsername();
                me.groupId = "";
                Executor.ex(() -> MessageRepo.get().createMessageLog(me));


                DateFormat sdf = new SimpleDateFormat("HH:mm");
                String time = sdf.format(me.time).toString();

                notifRunnable.setValues(me.number, me.content, me.groupId, time, null, me.isEncrypted);
                mServiceHandler.post(notifRunnable);
            }
        });

    }

    public void updateSmsStatus(String result, String request_id, String destination, boolean success, String failureMessage) {
        int FAILURE_CAUSE_INSUFFICIENT_BALANCE = 1029;
        int FAILURE_CAUSE_RATE_NOT_FOUND = 1030;
        int FAILURE_CAUSE_PIN_INACTIVE = 1031;
        int FAILURE_CAUSE_SERVER_INTERNAL_ERROR = 1032;
        int FAILURE_CAUSE_PROVIDER_ISSUE = 1033;
        // told from the SMS provider's thread: shown on the main thread, a failed SMS with the resend dialog
        new Handler(Looper.getMainLooper()).post(() -> {
            Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
            if (!success) showSMSResendDialog(result, request_id);
        });
    }

    /**
     * Shows a message in AlertDialogActivity, started as a new task since a service has no task of
     * its own.
     */
    private void alert(String message) {
        Intent intent = new Intent(this, AlertDialogActivity.class);
        intent.putExtra("message", message);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void showSMSResendDialog(String message, String requestID) {
        Intent intent = new Intent(this, SMSResendDialog.class);
        intent.putExtra("message", message);
        intent.putExtra("request_id", requestID);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Goes to the call screens' action, while updateNumber below goes to the dialpad action.
     */
    public void updateNumberFrom200OK(String did) {
        sendDialerMessage("update_number", did);
    }

    public String getDID() {
        return UserDataManager.getDID();
    }

    public void updateNumber(String did) {
        sendMessage("com.elvalio.itelmobiledialer.message.update_number", did);
    }

    private void sendDisplayStatusUpdateBroadcast(String message) {
        sendMessage("com.elvalio.itelmobiledialer.message.update_display_status", message);
    }

    /**
     * Dialpad broadcasts carry one extra named by the first argument; the boolean overload below
     * does the same for flags.
     */
    private void sendMessage(String EXTRA_INFO, String message) {
        Intent intent = new Intent("com.elvalio.dialer.dialpad_intent_filter");
        intent.putExtra(EXTRA_INFO, message);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void sendDashboardMessage(String EXTRA_INFO, String message) {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dashboardintent");
        intent.putExtra(EXTRA_INFO, message);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void sendMessage(String EXTRA_INFO, boolean message) {
        Intent intent = new Intent("com.elvalio.dialer.dialpad_intent_filter");
        intent.putExtra(EXTRA_INFO, message);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void sendDashboardMessage(String EXTRA_INFO, boolean message) {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dashboardintent");
        intent.putExtra(EXTRA_INFO, message);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void closeCallDailogs() {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        intent.putExtra("Close_call_dailogs", "");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Call screen broadcasts use their own action; the string-array overload at the end of the
     * class sends per-call values the same way.
     */
    private void sendDialerMessage(String EXTRA_INFO, String message) {
        Intent intent = new Intent("com.elvalio.dialer.broadcastfromdialer");
        intent.putExtra(EXTRA_INFO, message);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }


    private void sendMessageToRateActivity(String EXTRA_INFO, String message) {
        Intent intent = new Intent("rate_intent");
        intent.putExtra(EXTRA_INFO, message);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Empty numbers, the user's own number and any number while IM is off are ignored; otherwise
     * the subscriber is stored and, with e2e mode 1, the public key is broadcast.
     */
    public void addSubsriber(String str) {
        if (str.length() > 0) {
            if (!str.equals(getUsername()) && SIPProvider.getStunInfo().IM) {
                Executor.ex(() -> SubscriberRepo.get().createSubscriber(str));
                Log.i("subscriber_logging", str);
                if (Util.e2e() == 1) {
                    E2EBroadcastManager.sendE2EPublicKeyBroadcastForBuddy(str);
                }
            }
        }
    }

    /**
     * True only when the sms_auth string resource reads "true", ignoring case.
     */
    public static boolean isSMSauthEnabled() {
        return AppContext.getAccess().getContext().getString(R.string.sms_auth).equalsIgnoreCase("true");
    }

    private void sendIntentMessageOfProgress(String callerId, String message) {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.progressintent");
        intent.putExtra("CALLER_ID", callerId);
        intent.putExtra("PROGRESS", message);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void sendIntentMessageOfPresence(String EXTRA_INFO) {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.messageintent");
        intent.putExtra("status_changed", EXTRA_INFO);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void sendIntentMessageOfPresence(String EXTRA_INFO, boolean message) {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.messageintent");
        intent.putExtra(EXTRA_INFO, message);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void sendIntentMessageOfPresence(String EXTRA_INFO, String message) {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.messageintent");
        intent.putExtra(EXTRA_INFO, message);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * The temporary PIN becomes the user's password. The sign-up screen hears "success", then the
     * preference stores are registered, as after a login.
     */
    public void onSuccessfulSignup() {
        String pin = PreferenceDataManager.quickGet("TEMP_PIN", "");
        UserDataManager.setUserPassword(pin);
        sendIntentMessageToSignup("requesttype", "success");
        AccountPreference.register(getApplicationContext());
        DraftMessageManager.prepare(getApplicationContext());
        PreferenceDataManager.register(getApplicationContext());
        Log.i("Tanv", "signed up");
    }

    public void onFailedSignup() {
        sendIntentMessageToSignup("requesttype", "failed");
    }

    /**
     * Queries each listed group's information and marks the one-time group refresh done. Without a
     * provider nothing is queried and the refresh stays pending.
     */
    public void updateGroupInfo(List<String> idList) {
        if (sipProvider == null) {
            return;
        }
        for (String gId : idList) {
            sipProvider.queryGroupInfo(gId, Util.e2e());
        }
        CommonPreference.quickPut("IS_GROUP_INFO_UPDATED", true);
    }

    /**
     * An empty display name keeps the stored user name and phone; the PIN is always saved as
     * TEMP_PIN for verification and login.
     */
    public void onSignupPinReceived(String displayName, String msisdn, String pin) {
        logger.log("onSignupPinReceived user = "
                + displayName + ", phone = " + msisdn);

        if (displayName != null && displayName.length() != 0) {
            UserDataManager.setUserName(displayName);
            UserDataManager.setUserPhoneNo(msisdn);
        }
        PreferenceDataManager.quickPut("TEMP_PIN", pin);
    }

    /**
     * Stores the IM setting and passes its inverse to the method below, which switches IM in the
     * STUN info and updates the tabs.
     */
    public void enableIM(boolean enable) {
        PreferenceDataManager.quickPut("IS_IM_ENABLED", enable);
        updateIsSingtelUserStatus(!enable);
    }


    public void enableFiletransfer(boolean enable) {
        PreferenceDataManager.quickPut("IS_FILE_TRANSFER_ENABLED", enable);
    }

    /**
     * A null key reports "unsuccessful"; a key is sent under the failed extra instead.
     */
    public void onUnsuccessfulSignup(String certificateErrorkey) {
        if (certificateErrorkey == null) {
            sendIntentMessageToSignup("requesttype", "unsuccessful");
        } else {
            sendIntentMessageToSignup("failed", certificateErrorkey);
        }
    }


    public void onSignupAckReceived() {
        sendIntentMessageToSignup("requesttype", "sms_ack");
    }


    private void sendIntentMessageToSignup(String EXTRA_INFO, String message) {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.signupintent");
        intent.putExtra(EXTRA_INFO, message);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void sendIntentMessageofSPlash(String EXTRA_INFO, String message) {
        Intent intent = new Intent("splash_intent");
        intent.putExtra(EXTRA_INFO, message);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void sendIntentMessageToStartRoot() {
    }


    public void showCallDisconnectionDialogue(String message) {
        alert(message);
    }

    /**
     * Id of the last call whose screen was told to finish; finishCallActivity and isFinishedCall
     * compare against it.
     */
    String lastCallID = "";

    /** Whether the call has ended (its screen was told to finish). */
    public static boolean isFinishedCall(String callID) {
        return mService != null && callID != null && callID.equals(mService.lastCallID);
    }

    /**
     * Notifications are cancelled and call_finish is broadcast on every call. The rest runs once
     * per call id: a re-registration and rate-app check 500 ms later, and, with the dialer closed,
     * the unregister 15 s later.
     */
    private void finishCallActivity(String callID) {
        cancelAllOngoingNotification();
        sendDialerMessage("call_finish", "");

        // An empty id or the same id as the last call ends it here, so repeated finish events do
        // not register again or show the dialog twice.
        if (TextUtils.isEmpty(callID) || callID.equals(lastCallID)) {
            return;
        }

        lastCallID = callID;

        mServiceHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        if (sipProvider != null) {
                            sipProvider.registration(60);
                        }
                    }
                }).start();

                Executor.ex(() -> {
                    // The rate-app dialog needs both the call log repository's rule and the local
                    // preference; it opens on the GUI thread.
                    if (CallLogRepo.get().shouldShowRateAppDialog() && shouldShowRateAppDialog()) {
                        Gui.get().run(() -> showRateAppActvity());
                    }
                });

            }
        }, 500);

        if (!isDialerRunning()) {

            try {
                mServiceHandler.removeCallbacks(unregisterSendingRunnable);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mServiceHandler.postDelayed(unregisterSendingRunnable, 15000);
        }
    }

    /**
     * True until showRateAppActvity has run once, because that method stores false.
     */
    public boolean shouldShowRateAppDialog() {
        return PreferenceDataManager.quickGet("SHOW_RATE_APP_DIALOG", true);
    }

    public void showRateAppActvity() {
        Intent i = new Intent();
        i.setClass(DialerService.this, DialogActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("KEY_DIALOG_TYPE", DialogActivity.DialogType.RATE_APP);

        startActivity(i);

        PreferenceDataManager.quickPut("SHOW_RATE_APP_DIALOG", false);
    }

    public void updateCallRateDuringCall(String rate) {

        sendDialerMessage("display_rate_during_call", rate);
    }

    public void updateCallPackageDuringCall(String packid) {
        sendDialerMessage("display_package_during_call", packid);
    }

    /**
     * The value is parsed as minutes: "12" shows "12 mins left", while a null or non-numeric value
     * shows "0 mins left".
     */
    public void showRemainigMinutes(String time) {
        int timeLeft = 0;
        try {
            timeLeft = Integer.parseInt(time);
        } catch (Exception e) {
            timeLeft = 0;
        }

        final int t = timeLeft;
        mServiceHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(DialerService.this.getApplicationContext(), String.format("%d mins left", t), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sent both plainly and as a [callID, status] array, like the durations.
     */
    private void sendUpdateCallStatus(String callID, String status) {
        sendDialerMessage("display_status", status);
        sendDialerMessage("display_status_callid", new String[]{callID, status});
    }

    public String getSwitchIP() {
        return PreferenceDataManager.quickGet("switch_ip", "0.0.0.0");
    }

    public int getSwitchPort() {
        // A missing preference reads "0" and gives 0; a stored value that is not a number throws
        // NumberFormatException to the caller.
        return Integer.parseInt(PreferenceDataManager.quickGet("switch_port", "0"));
    }

    public String getUsername() {
        return UserDataManager.getUserName();
    }

    public String getPassword() {
        return UserDataManager.getUserPassword();
    }

    public String getCallThroughPin() {
        return PreferenceDataManager.quickGet("PIN", "");
    }

    public String getCallThroughPass() {
        return PreferenceDataManager.quickGet("pass", "");
    }

    public String getPhone() {
        return UserDataManager.getUserPhoneNo();
    }

    public String getAccessNumber() {
        return PreferenceDataManager.quickGet("access", "");
    }

    public String getOperatorCode() {
        return Config.getOpCode();
    }

    public String getPrimaryOperatorCode() {
        return getString(R.string.primary_opcode);
    }

    /**
     * Defaults to true; only the pause command, exit and onDestroy store false, and the resume
     * command stores true.
     */
    public boolean isDialerRunning() {
        return PreferenceDataManager.quickGet("DIALER_OPEN", true);
    }

    /**
     * When askForConfiguration reports missing credentials, the registration is paused; then the
     * call screens are told the STUN info is processed.
     */
    public void stopSplashScreen() {
        if (askForConfiguration()) {
            sipProvider.pauseRegistration();
        }
        sendIntentMessageToStartRoot();
        notifyStunProcessed();
    }

    /**
     * Stores the sender as a subscriber on the calling thread, then shows the friend-joined
     * notification.
     */
    private void showFriendJoindNotification(String from, String message) {
        SubscriberRepo.get().createSubscriber(from);
        FriendJoinedNotification.newBuilder()
                .withContext(this)
                .withNumber(from)
                .withMessage(message)
                .build().showNotification();
    }

    /**
     * Notification for group system messages, which pass no call id. An open chat only clears
     * pending entries. Otherwise the text is replaced by a label for stickers, locations, files
     * and contacts, cut at the separator or rewritten for mentions, and shown with the pending
     * list.
     */
    protected void showNotification(String from, String message, String groupID, String callID) {
        if (ChatProperties.isActive(from, groupID, 0)) {

            if (ChatProperties.isGroupChat) {

                DialerServiceUtil.getAccess().clearMessageToCallIdList(groupID);
            } else {
                DialerServiceUtil.getAccess().clearMessageToCallIdList(from);
            }

            return;
        }

        // Stickers, locations and contacts need both the start and the "}}" end to count here; the
        // six-argument overload below checks only the start.
        if ((message.startsWith("sticker:{{")) && (message.endsWith("}}"))) {
            message = "You have received a sticker";
        } else if (ChatUtil.isLocationRequestContent(message)) {
            message = getString(R.string.youHaveReceivedLocationRequest);
        } else if ((message.startsWith("location:{{")) && (message.endsWith("}}"))) {
            message = getString(R.string.you_have_received_location_tap_to_see_it);
        } else if (message.startsWith("sendFILE:{{{")) {
            // A zipped text/plain file is part of a long text, so it raises no notification.
            if (message.contains("{{text/plain}},zipped{{true}}")) {
                return;
            }
            message = getString(R.string.you_have_received_file_tap_to_see_it);
        } else if ((message.startsWith("contact:{{")) && (message.endsWith("}}"))) {
            message = getString(R.string.contactInfoReceived);
        } else if (message.contains("_:::*:::_")) {
            // Text before the separator is kept with a closing quote mark, e.g. "Hi_:::*:::_x"
            // becomes "Hi'".
            message = message.substring(0, message.indexOf("_:::*:::_")) + "'";
        } else if (message.contains("@")) {
            message = MentionText.getMentionText(message);
        }


        // A call id already in the pending list replaces that entry's text; otherwise a new entry
        // is added, keyed by group or sender.
        if (callID != null && DialerServiceUtil.getAccess().getMessageIndex(callID) != -1) {

            DialerServiceUtil.getAccess().replaceMessage(message, DialerServiceUtil.getAccess().getMessageIndex(callID));
        } else {

            DialerServiceUtil.getAccess().messagesToCallIDList.add(new MessagesToCallID(message, callID, TextUtils.isEmpty(groupID) ? from : groupID, TextUtils.isEmpty(groupID) ? "" : from, TextUtils.isEmpty(groupID) ? false : true));
        }

        // A call id already notified stops here, after the pending list was updated.
        if (messageToCallIdMap.containsKey(callID)) {
            return;
        }
        messageToCallIdMap.put(callID, new MessagesToCallID(message, callID, TextUtils.isEmpty(groupID) ? from : groupID, TextUtils.isEmpty(groupID) ? "" : from, TextUtils.isEmpty(groupID) ? false : true));

        MessageNotification.newBuilder()
                .withContext(this)
                .withNumber(from)
                .withMessagesToCallIDList(DialerServiceUtil.getAccess().messagesToCallIDList)
                .withGroupId(groupID)
                .build().showNotification();
        DialerServiceUtil.getAccess().messagesToCallIDList.clear();
        if (PreferenceDataManager.quickGet("POPUP_NOTIFICATION", true) && !BaseActivity.isAppVisible() && !BaseActivity.isAppRunning()) {
        }

    }

    /**
     * Notification for chat messages, with time and e2e. It follows the same steps as the
     * four-argument overload, but checks only the start of special bodies, has no mention handling
     * and records the call id after showing.
     */
    protected void showNotification(String from, String message, String groupID, String time, String callID, int e2e) {
        logger.log("showNotification message = " + message);
        if (ChatProperties.isActive(from, groupID, e2e)) {

            if (ChatProperties.isGroupChat) {

                DialerServiceUtil.getAccess().clearMessageToCallIdList(groupID);
            } else {
                DialerServiceUtil.getAccess().clearMessageToCallIdList(from);
            }

            return;
        }

        if (message.startsWith("sticker:{{")) {
            message = "You have received a sticker";
        } else if (ChatUtil.isLocationRequestContent(message)) {
            message = getString(R.string.youHaveReceivedLocationRequest);
        } else if (message.startsWith("location:{{")) {
            message = getString(R.string.you_have_received_location_tap_to_see_it);
        } else if (message.startsWith("sendFILE:{{{")) {
            if (message.contains("{{text/plain}},zipped{{true}}")) {
                return;
            }
            message = getString(R.string.you_have_received_file_tap_to_see_it);
        } else if (message.startsWith("contact:{{")) {
            message = getString(R.string.contactInfoReceived);
        } else if (message.contains("_:::*:::_")) {
            message = message.substring(0, message.indexOf("_:::*:::_")) + "'";
        }


        if (callID != null && DialerServiceUtil.getAccess().getMessageIndex(callID) != -1) {

            DialerServiceUtil.getAccess().replaceMessage(message, DialerServiceUtil.getAccess().getMessageIndex(callID));
        } else {

            DialerServiceUtil.getAccess().messagesToCallIDList.add(new MessagesToCallID(message, callID, TextUtils.isEmpty(groupID) ? from : groupID, TextUtils.isEmpty(groupID) ? "" : from, TextUtils.isEmpty(groupID) ? false : true));
        }

        if (messageToCallIdMap.containsKey(callID)) {
            return;
        }

        MessageNotification.newBuilder()
                .withContext(this)
                .withNumber(from)
                .withMessagesToCallIDList(DialerServiceUtil.getAccess().messagesToCallIDList)
                .withGroupId(groupID)
                .withE2E(e2e)
                .build().showNotification();
        DialerServiceUtil.getAccess().messagesToCallIDList.clear();
        messageToCallIdMap.put(callID, new MessagesToCallID(message, callID, TextUtils.isEmpty(groupID) ? from : groupID, TextUtils.isEmpty(groupID) ? "" : from, TextUtils.isEmpty(groupID) ? false : true));
        if (PreferenceDataManager.quickGet("POPUP_NOTIFICATION", true) && checkIFPopupOnInPreference(from, groupID)
                && !BaseActivity.isAppVisible() && !BaseActivity.isAppRunning()) {
        }

    }

    /**
     * The e2e flag goes into the broadcast as 1 or 0; the two-argument overload below sends no e2e
     * extra.
     */
    public void typingMessage(String from, String groupID, boolean isEncrypted) {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.messageintent");
        intent.putExtra("typing_mesage", from);
        intent.putExtra("groupID", groupID);
        intent.putExtra("e2e", isEncrypted ? 1 : 0);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Group ids with a running conference, as reported by the conference websocket;
     * onGroupMembersAdded reads it to invite new members.
     */
    public static HashSet<String> runningGroupCalls = new HashSet<>();

    /**
     * Popup settings are stored per chat under the number or group id followed by
     * POPUP_NOTIFICATION, defaulting to on.
     */
    boolean checkIFPopupOnInPreference(String number, String groupID) {
        if (TextUtils.isEmpty(groupID)) {
            return PreferenceDataManager.quickGet(number + "POPUP_NOTIFICATION", true);
        } else {
            return PreferenceDataManager.quickGet(groupID + "POPUP_NOTIFICATION", true);
        }
    }

    /**
     * Both the notification and popup settings must be on; the group id is added only when
     * non-empty.
     */
    public void showIncomingIMPopUP(String number, String message, String groupId, String time) {
        if (!PreferenceDataManager.quickGet("SHOW_NOTIFICATION", true))
            return;

        if (!PreferenceDataManager.quickGet("POPUP_NOTIFICATION", true))
            return;

        final Intent popUPIntent = new Intent(this, IMPopupDialog.class);
        popUPIntent.putExtra("number", number);
        popUPIntent.putExtra("message", message);
        popUPIntent.putExtra("time", time);
        if (groupId.length() > 0) {
            popUPIntent.putExtra("groupid", groupId);
        }
        popUPIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(popUPIntent);
    }

    public void showIncomingIMPopUP(String number, String message, String groupId) {
        if (!PreferenceDataManager.quickGet("SHOW_NOTIFICATION", true))
            return;

        if (!PreferenceDataManager.quickGet("POPUP_NOTIFICATION", true))
            return;

        final Intent popUPIntent = new Intent(this, IMPopupDialog.class);
        popUPIntent.putExtra("number", number);
        popUPIntent.putExtra("message", message);
        if (groupId.length() > 0) {
            popUPIntent.putExtra("groupid", groupId);
        }
        popUPIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(popUPIntent);
    }

    private void showIncomingCallNotification(String number, boolean HeadsUp, boolean isVideoCall) {

        IncomingCallNotification.newBuilder()
                .withContext(this)
                .withNumber(number)
                .withIsVideoCall(isVideoCall)
                .build()
                .showNotification();
    }

    private void showRunningCallNotification(String number, String type) {
        RunningCallNotification.newBuilder()
                .withNumber(number)
                .withContext(this)
                .withIsOutGoingCall(type.equals("outgoing"))
                .build()
                .showNotification();
    }

    private void cancelAllOngoingNotification() {
        RunningCallNotification.cancelNotification();
        IncomingCallNotification.cancelNotification();
    }

    public void cancelIMNotification() {
        MessageNotification.cancelAll();
    }

    /**
     * Needs a balance from the switch, as reported by a static SIPProvider flag; otherwise the
     * request is dropped.
     */
    public void getRateDuration(final String n) {
        if (!SIPProvider.gotBalanceFromItelSwitchPlus)
            return;
        mServiceHandler.post(new Runnable() {
            @Override
            public void run() {
                sipProvider.sendRateTalkTimeGetMessage(n);
            }
        });
    }

    /**
     * The rate and talk time go to both the dialpad and the rate screen.
     */
    public void processRateTalkTime(final String callRate) {
        sendMessage("rate_duration", callRate);
        sendMessageToRateActivity("rate_duration", callRate);
    }

    private void notifyStunProcessed() {
        sendDialerMessage("broadcast_message_stun_processed", "");
    }

    /**
     * Empty access number or language preferences are filled with the first value from the STUN
     * info; stored values are kept.
     */
    private void resetPreferenceIfNeeded() {
        if (stunInfo.accessNumbers.size() > 0
                && PreferenceDataManager.quickGet("access", "")
                .equals("")) {
            PreferenceDataManager.quickPut("access",
                    stunInfo.accessNumbers.get(0));
        }

        if (stunInfo.languageId.size() > 0
                && PreferenceDataManager.quickGet("language", "")
                .equals("")) {
            PreferenceDataManager.quickPut("language",
                    stunInfo.languageId.get(0));
        }
    }

    /**
     * Listeners get the subscriber event first; then the row is updated and the screens get two
     * presence broadcasts.
     */
    public void updatePresenceState(final String number, PresenceState onlineState, String note, long onlineTime) {
        Log.w("DialerService", "number: " + number + " state: " + onlineState + " note: " + note +
                " lastOnlineTime: " + onlineTime);

        SubscriberUpdatedData data = new SubscriberUpdatedData(number, onlineState, note, onlineTime);

        DialerEventHook.getInstance().dispatchEvent(DialerEvent.SubscriberUpdatedEvent, data);

        // An offline update keeps the stored note and writes only state and time.
        if (onlineState != PresenceState.Offline) {
            Executor.ex(() -> SubscriberRepo.get().updateSubscriber(number, onlineState.getValue(), note, onlineTime));
        } else
            Executor.ex(() -> SubscriberRepo.get().updateSubscriber(number, onlineState.getValue(), onlineTime));

        sendIntentMessageOfPresence(number);
        sendIntentMessageOfPresence("changestatus", true);
    }

    /**
     * Removes the saved contact file and empties SubscribeThread's static contact maps;
     * contactMultiMap is also set to null.
     */
    public void deleteLastContactFromFile() {
        Log.w("DialerService", "lastContact deleteLastContactFromFile()");
        try {
            File file = new File("LAST_CONTACTS.data");
            if (file.exists()) {
                file.delete();
            }
            if (SubscribeThread.lastContact != null) {
                SubscribeThread.lastContact.clear();
            }
            if (SubscribeThread.contactMultiMap != null) {
                SubscribeThread.contactMultiMap.clear();
                SubscribeThread.contactMultiMap = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAccessNumber(String number) {
        if (getAccessNumber().length() == 0) {
            PreferenceDataManager.quickPut("access", number);
        }
    }

    /**
     * Hands the credentials, the provider's top-up host and the STUN info's top-up port to
     * Connector; provider and stunInfo must be set.
     */
    public void setTopupCredential() {
        Connector.setCredential(getUsername(), getPassword(),
                sipProvider.topupAddress.getAddress().getHostAddress(),
                stunInfo.mobileTopUpServerPort);
    }

    /**
     * Names whose picture download is in progress; a name in it is not downloaded again until it
     * is removed.
     */
    private ArrayList<String> profilePicProcessorQueue = new ArrayList<>();

    /**
     * Downloads the user's own picture when the hash differs from the stored mypichash; the hash
     * is stored only after the download finishes.
     */
    public void downloadProfilePicture(final String hash) {
        String currentHash = PreferenceDataManager.quickGet("mypichash", "");
        if (!hash.equals(currentHash) && !profilePicProcessorQueue.contains(getUsername())) {
            Log.i("DialerService--Download_Pic", "in downloading pro pic");
            profilePicProcessorQueue.add(getUsername());
            mServiceHandler.post(new Runnable() {
                @Override
                public void run() {
                    ProfileApi.downloadProfilePicture(DialerService.this, null, new com.elvalio.api.fileApi.fileApiInterfaces.FileDownloadListener() {
                        @Override
                        public void onDownloadFinished(String filePath) {
                            profilePicProcessorQueue.remove(getUsername());

                            ProfilePicUploadDownloadHelper helper = new ProfilePicUploadDownloadHelper(
                                    DialerService.this);
                            helper.notifyProfilePictureDownloaded(getUsername());
                            try {
                                PreferenceDataManager.quickPut(
                                        "mypichash", hash);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onDownloadProgress(int progress) {
                        }

                        @Override
                        public void onDownloadError(FileApiError fileApiError) {
                            Log.i("DialerService", "Profile picture downliad failed for " + getUsername());
                        }
                    });
                }
            });
        }
    }

    /**
     * Clears the stored hash and deletes the picture file; removing the name from the queue allows
     * a new download.
     */
    public void deleteProfilePicture(String user) {
        Executor.ex(() -> SubscriberRepo.get().deleteSubscriberHash(user));
        try {
            File tempDest = ProfilePicUploadDownloadHelper
                    .getProfilePictureFile(this, user);
            if (tempDest != null && tempDest.exists())
                tempDest.delete();
            profilePicProcessorQueue.remove(user);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads another user's picture when a non-empty hash differs from the stored one; a
     * finished download stores the hash and tells the dashboard.
     */
    public void downloadProfilePicture(final String userName, final String hash) {
        Executor.ex(() -> {
            String currentHash = SubscriberRepo.get().getSubscriberHash(userName);
            if (currentHash == null) {
                currentHash = "";
            }

            Log.i("DialerService--Download_Pic", "in downloadProfilePicture  for " +userName + " CurrentHash: "+hash+" OldHash: "+currentHash);

            if (!TextUtils.isEmpty(hash) && !hash.equals(currentHash) && !profilePicProcessorQueue.contains(userName)) {
                Log.i("DialerService--Download_Pic", "in downloaing pro pic for " +userName);
                Log.i("DialerService--Download_Pic", "in downloading pro pic for " +userName);
                profilePicProcessorQueue.add(userName);
                mServiceHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ProfileApi.downloadProfilePicture(DialerService.this, userName, new com.elvalio.api.fileApi.fileApiInterfaces.FileDownloadListener() {
                            @Override
                            public void onDownloadFinished(String filePath) {
                                profilePicProcessorQueue.remove(userName);

                                Log.i("DialerService--Download_Pic", "Updating image hash for " +userName + " CurrentHash: "+hash);
                                // update database
                                Executor.ex(() -> SubscriberRepo.get().updateSubscriber(userName, hash));

                                sendSomeoneChangedProfilePictureSignalBroadcast();
                            }

                            @Override
                            public void onDownloadProgress(int progress) {
                            }

                            @Override
                            public void onDownloadError(FileApiError fileApiError) {
                                Log.i("DialerService", "Profile picture downliad failed for " + userName);
                            }
                        });
                    }
                });
            }
        });
    }

    private void sendSomeoneChangedProfilePictureSignalBroadcast() {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dashboardintent");
        intent.putExtra("TYPE_SOMEONE_HAS_CHANGED_PROFILE_PICTURE", true);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    //--------------------------Group related callbacks-------------------------------------

    public void onGroupCreated(String user, String callId, String groupId, String groupName, String numbers, int isMember, String groupType, int e2e, long timestamp) {

        // The group creation broadcast goes out at once; the group row, system message,
        // notification, image download and key broadcast follow through Executor.ex.
        Intent intent = new Intent("com.elvalio.itelmobiledialer.messageintent");
        intent.putExtra("com.elvalio.itelmobiledialer.message.group_created", groupId);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        Executor.ex(() -> {
            GroupRepo.get().createGroup(callId, groupId, groupName, numbers, user, isMember, groupType, e2e);
            short status = 1;

            // Status 0 when that group chat is open, 1 otherwise.
            if (ChatProperties.isActive("", groupId, e2e)) {
                status = 0;
            }

            // The creator sees "group created"; anyone else gets the added-you text with the
            // creator's contact name, or number, and a notification.
            if (user.equals(getUsername())) {
                String chatMsg = getString(R.string.group_has_been_created);

                MessageRepo.get().createSystemMessage(callId, groupId, chatMsg, timestamp, status, e2e);
            } else {
                String name = ContactRepo.get().getNameByNumber(user);
                if (name == null) {
                    name = user;
                }

                String chatMsg = String.format(getString(R.string.someone_has_added_you_to_this_group), name);
                MessageRepo.get().createSystemMessage(callId, groupId, chatMsg, timestamp, status, e2e);
                // The same template gets " '%s'" appended, so the second format argument, the
                // group name, lands in quotes after the name text; this longer text goes to the
                // notification only.
                chatMsg = getString(R.string.someone_has_added_you_to_this_group) + " '%s'";
                chatMsg = String.format(chatMsg, name, groupName);

                showNotification(name, chatMsg, groupId, null);
            }

            GroupImageUtil.downloadGroupImage(this, groupId);
            notifyNewGroupJoined(groupId);
            notifyNewGroupMembers(groupId);

            if (Util.e2e() == 1) {
                E2EBroadcastManager.sendE2EPublicKeyBroadcastForGroup(groupId);
            }
        });
    }

    /**
     * Broadcasts the update first; the database update is queued, while the image download and the
     * e2e key broadcast run on the caller's thread.
     */
    public void onGroupInfoUpdated(String callId, String groupId, String groupName, String numbers, String creator,
                                   int isCreator, int isMember, String groupType, int e2e) {

        Intent intent = new Intent("com.elvalio.itelmobiledialer.messageintent");
        intent.putExtra("update_group_info", groupId);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        Executor.ex(() -> GroupRepo.get().updateGroup(groupId, groupName, numbers,
                creator, isCreator, isMember, groupType, e2e));

        GroupImageUtil.downloadGroupImage(DialerService.this, groupId);

        if (Util.e2e() == 1) {
            E2EBroadcastManager.sendE2EPublicKeyBroadcastForGroup(groupId);
        }
    }

    /**
     * The read status is decided on the caller's thread; the rest runs through Executor.ex.
     */
    public void onGroupLeft(final Message message) {
        final short status;
        if (ChatProperties.isActive(message.getFromUser(), message.getGroupId(), message.e2e)) {
            status = 0;
        } else {
            status = 1;
        }

        Executor.ex(() -> {
            // The user's own leave acts only while the group still shows membership 1, so a
            // repeated leave message adds no second system message.
            if (message.getFromUser().equals(UserDataManager.getUserName())) {
                if (GroupRepo.get().checkIfMember(message.getGroupId()) == 1) {
                    GroupRepo.get().changeGroupMemberShipStatus(message.getGroupId(), 0);
                    MessageRepo.get().createSystemMessage(message.getCallID(), message.getGroupId(),
                            mService.getSipString(you_have_left_the_group), message.getTimeStamp(), status, message.e2e);
                    mService.notifyNewGroupLeft(message.getGroupId());
                }
            } else {
                // Another user's leave is recorded as that user removing the current user:
                // membership becomes 0, and the removed-you text, with the name from CommonData's
                // map when known, is stored and notified.
                String name = message.getFromUser();
                if (CommonData.contactNumberToContactName.containsKey(message.getFromUser())) {
                    name = CommonData.contactNumberToContactName.get(message.getFromUser());
                }
                String show = String.format(getSipString(someone_has_removed_you_from_the_group), name);
                if (message.getFromUser().equals(UserDataManager.getUserName())) {
                    show = getSipString(you_left_the_group);
                    notifyNewGroupLeft(message.getGroupId());
                }
                showNotification(name, show, message.getGroupId(), null);
                GroupRepo.get().changeGroupMemberShipStatus(message.getGroupId(), 0);
                MessageRepo.get().createSystemMessage(message.getCallID(), message.getGroupId(), show, message.getTimeStamp(), status, message.e2e);
            }
        });
    }

    /**
     * A rename for an unknown group first creates it named "Group" and queries its info; an
     * unchanged name returns early.
     */
    public void onGroupNameUpdated(Message message) {
        Executor.ex(() -> {
            if (!GroupRepo.get().checkForGroup(message.getGroupId())) {
                //don't have the group. so create one
                GroupRepo.get().createGroup(message.getCallID(), message.getGroupId(), "Group", "",
                        "", 0, message.getGroupType(), message.getE2E());
                sipProvider.queryGroupInfo(message.getGroupId(), message.getE2E());
            }
            if (message.getGroupName().equals(GroupRepo.get().getGroupName(message.getGroupId()))) {
                return;
            }

            short status = 1;
            if (ChatProperties.isActive("", message.getGroupId(), message.e2e)) {
                status = 0;
            }

            // The name is read before and after the write, so the check below can compare the two.
            String grp = GroupMessageAssistant.getGroupById(this, message.getGroupId()).name;
            GroupRepo.get().updateGroupName(message.getGroupId(), message.getGroupName());
            String newGrp = GroupMessageAssistant.getGroupById(this, message.getGroupId()).name;
            // an unchanged name means the group icon was changed
            if (newGrp.equals(grp)) {
                GroupImageUtil.downloadGroupImage(this, message.getGroupId());
                String name = message.getFromUser();
                if (CommonData.contactNumberToContactName.containsKey(message.getFromUser())) {
                    name = CommonData.contactNumberToContactName.get(message.getFromUser());
                }
                if (message.getFromUser().equals(UserDataManager.getUserName())) {
                    MessageRepo.get().createSystemMessage(message.getCallID(), message.getGroupId(),
                            String.format(mService.getSipString(you_have_changed_group_image), ""),
                            message.getTimeStamp(), status, message.e2e);
                    showNotification(name, String.format(mService.getSipString(you_have_changed_group_image), ""), message.getGroupId(), null);
                } else {
                    MessageRepo.get().createSystemMessage(message.getCallID(), message.getGroupId(),
                            String.format(mService.getSipString(someone_has_changed_group_image), name, ""),
                            message.getTimeStamp(), status, message.e2e);
                    showNotification(name, String.format(mService.getSipString(someone_has_changed_group_image), name, ""), message.getGroupId(), null);
                }
            } else {
                String name = ContactRepo.get().getNameByNumber(message.getFromUser());
                if (name == null) {
                    name = message.getFromUser();
                }
                if (message.getFromUser().equals(UserDataManager.getUserName())) {
                    MessageRepo.get().createSystemMessage(message.getCallID(), message.getGroupId(),
                            String.format(mService.getSipString(you_have_changed_group_name), newGrp),
                            message.getTimeStamp(), status, message.e2e);
                    showNotification(name, String.format(mService.getSipString(you_have_changed_group_name), newGrp), message.getGroupId(), null);
                } else {
                    MessageRepo.get().createSystemMessage(message.getCallID(), message.getGroupId(),
                            String.format(mService.getSipString(someone_has_changed_group_name), name, newGrp),
                            message.getTimeStamp(), status, message.e2e);
                    showNotification(name, String.format(mService.getSipString(someone_has_changed_group_name), name, newGrp),
                            message.getGroupId(), null);
                }
            }
        });
        // Called right after the work is queued, so the broadcast can arrive before the stored
        // name changes.
        notifyNewGroupName(message.getGroupId());
    }

    /**
     * An empty member list is ignored. Otherwise only numbers not yet stored and not the user's
     * own are added; they are announced and, in a running conference, invited.
     */
    public void onGroupMembersAdded(Message message) {
        if (message.getGroupMembers().length() == 0)
            return;

        short status;
        if (ChatProperties.isActive(message.getFromUser(), message.getGroupId(), message.e2e)) {
            status = 0;
        } else {
            status = 1;
        }

        Executor.ex(() -> {
            if (!GroupRepo.get().checkForGroup(message.getGroupId())) {
                //don't have the group. so create one
                GroupRepo.get().createGroup(message.getCallID(), message.getGroupId(),
                        message.getGroupName(),
                        message.getGroupMembers(),
                        "", 0, message.getGroupType(), message.getE2E());
                sipProvider.queryGroupInfo(message.getGroupId(), message.getE2E());
            }

            ArrayList<String> members_before = new ArrayList<>();
            ArrayList<String> members_delta = new ArrayList<>();
            String[] temp = GroupRepo.get().getGroupNumbers(message.getGroupId());
            if (temp != null) {
                for (String s : temp) {
                    members_before.add(s);
                }
            }
            // E.g. stored a;b and message b;c;me, with me the own username, give members_before
            // [a, b, c], members_delta [c] and the stored string a;b;c.
            temp = message.getGroupMembers().split(";");
            for (String member : temp) {
                if (!members_before.contains(member) && !member.equals(UserDataManager.getUserName())) {
                    members_before.add(member);
                    members_delta.add(member);
                }
            }
            if (members_delta.size() > 0) {
                String groupMembers = Util.join(";", members_before.toArray(new String[members_before.size()]));
                Log.i("memebers", groupMembers);
                GroupRepo.get().updateGroupMembers(message.getGroupId(), groupMembers);
                notifyNewGroupMembers(message.getGroupId());

                String name = ContactRepo.get().getNameByNumber(message.getFromUser());
                if (name == null) {
                    name = message.getFromUser();
                }
                if (message.getFromUser().equals(UserDataManager.getUserName())) {
                    MessageRepo.get().createSystemMessage(message.getCallID(), message.getGroupId(),
                            String.format(getSipString(you_have_added_someone_to_this_group),
                                    Util.joinNamesForNumbers(this, ", ", members_delta.toArray(new String[members_delta.size()]))),
                            message.getTimeStamp(), status, message.e2e);

                    // The user who added members invites them to the group's conference when
                    // conferences are available and one is running for the group.
                    if (SIPProvider.getStunInfo().isVideoConferenceAvailable())
                        if (runningGroupCalls.contains(message.getGroupId())) {
                            addNewGroupMembers(getUsername(), message.getGroupId(), members_delta);
                        }
                } else {
                    MessageRepo.get().createSystemMessage(message.getCallID(), message.getGroupId(),
                            String.format(getSipString(someone_has_added_someone_to_group), name,
                                    Util.joinNamesForNumbers(this, ", ", members_delta.toArray(new String[members_delta.size()]))),
                            message.getTimeStamp(), status, message.e2e);
                    showNotification(name, String.format(getSipString(someone_has_added_someone_to_group), name,
                            Util.joinNamesForNumbers(this, ", ", members_delta.toArray(new String[members_delta.size()]))),
                            message.getGroupId(), null);
                }
            }
        });
    }

    /**
     * Removed numbers are read without duplicates. A removal of the user leads to the left or
     * removed-you message; otherwise the stored list is reduced and one of three texts is stored
     * and notified.
     */
    public void onGroupMembersRemoved(Message m) {
        Executor.ex(() -> {
            ArrayList<String> removed = new ArrayList<>();
            m.getGroupMembers();
            for (String s : m.getGroupMembers().split(";")) {
                if (!removed.contains(s)) {
                    removed.add(s);
                }
            }

            ArrayList<String> existing = new ArrayList<>();
            String[] temp = GroupRepo.get().getGroupNumbers(m.getGroupId());
            if (temp != null) {
                for (String s : temp) {
                    existing.add(s);
                }
            }

            if (!GroupRepo.get().checkForGroup(m.groupId)) {
                GroupRepo.get().createGroup(m.getCallID(), m.getGroupId(), m.getGroupName(), m.getGroupMembers(),
                        "", 0, m.getGroupType(), m.getE2E());
                sipProvider.queryGroupInfo(m.getGroupId(), m.getE2E());
            }

            short status;
            if (ChatProperties.isActive(m.fromUser, m.groupId, m.e2e)) {
                status = 0;
            } else
                status = 1;

            // The removed-you branch runs only while the user is still a member; the user's own
            // removal is shown as leaving.
            if (removed.contains(UserDataManager.getUserName()) && GroupRepo.get().checkIfMember(m.getGroupId()) == 1) {

                String name = ContactRepo.get().getNameByNumber(m.getFromUser());
                if (name == null)
                    name = m.getFromUser();

                String groupMessage = String.format(getSipString(someone_has_removed_you_from_the_group), name);

                if (m.getFromUser().equals(UserDataManager.getUserName())) {
                    groupMessage = getSipString(you_left_the_group);
                    notifyNewGroupLeft(m.getGroupId());
                }
                GroupRepo.get().changeGroupMemberShipStatus(m.getGroupId(), 0);
                MessageRepo.get().createSystemMessage(m.getCallID(), m.getGroupId(), groupMessage, m.getTimeStamp(), status, m.e2e);
                showNotification(name, groupMessage, m.getGroupId(), null);
            } else {
                // removeAll reports whether any removed number was stored; with none stored,
                // nothing is written or shown.
                boolean b = existing.removeAll(removed);
                Log.i("removed", "Length: " + removed.size() + "Existing: " + existing.size());
                if (b) {
                    String name = ContactRepo.get().getNameByNumber(m.getFromUser());
                    if (name == null)
                        name = m.getFromUser();
                    GroupRepo.get().updateGroupMembers(m.getGroupId(),
                            Util.join(";", existing.toArray(new String[existing.size()])));

                    mService.notifyNewGroupMembers(m.getGroupId());

                    // A single removed number equal to the sender means the sender left; a removal
                    // by the user uses the you-removed text; anything else names both sides.
                    if (removed.size() == 1 && removed.get(0).equals(m.getFromUser())) {
                        MessageRepo.get().createSystemMessage(m.getCallID(), m.getGroupId()
                                , String.format(mService.getSipString(someone_left_group), name)
                                , m.getTimeStamp(), status, m.e2e);

                        showNotification(name, String.format(mService.getSipString(someone_left_group), name), m.getGroupId(), null);
                    } else if (m.getFromUser().equals(UserDataManager.getUserName())) {
                        MessageRepo.get().createSystemMessage(m.getCallID(), m.getGroupId(),
                                String.format(getSipString(you_have_removed_someone_from_group), Util.joinNamesForNumbers(this, ", ", removed.toArray(new String[removed.size()])
                                )), m.getTimeStamp(), status, m.e2e);

                        showNotification(name, String.format(getSipString(you_have_removed_someone_from_group), Util.joinNamesForNumbers(this, ", ", removed.toArray(new String[removed.size()]))), m.getGroupId(), null);
                    } else {
                        MessageRepo.get().createSystemMessage(m.getCallID(), m.getGroupId(),
                                String.format(getSipString(someone_has_removed_someone_from_the_group), name
                                        , Util.joinNamesForNumbers(this, ", ", removed.toArray(new String[removed.size()]))
                                ), m.getTimeStamp(), status, m.e2e);
                        showNotification(name, String.format(getSipString(someone_has_removed_someone_from_the_group), name, Util.joinNamesForNumbers(this, ", ", removed.toArray(new String[removed.size()]))), m.getGroupId(), null);
                    }
                }

            }
        });
    }

    /**
     * The four group notices are presence broadcasts with the group id as the value.
     */
    public void notifyNewGroupMembers(String groupID) {
        sendIntentMessageOfPresence("update_group_members", groupID);
    }

    public void notifyNewGroupLeft(String groupID) {
        I.log("notifyNewGroupLeft " + groupID);
        sendIntentMessageOfPresence("group_left", groupID);
    }

    public void notifyNewGroupJoined(String groupID) {
        sendIntentMessageOfPresence("group_joined", groupID);
    }

    public void notifyNewGroupName(String groupID) {
        sendIntentMessageOfPresence("update_group_name", groupID);
    }

    /**
     * Adds a platform account named after the username with the password, only when both are
     * non-empty; the account type is the package name.
     */
    public void addAccount() {

        if (!getUsername().equals("") && !getPassword().equals("")) {
            Account account = new Account(getUsername(), getPackageName());
            AccountManager am = AccountManager.get(this);
            am.addAccountExplicitly(account, getPassword(), null);
        }
    }

    /**
     * The codec type is sent as text under video_accept.
     */
    public void callConnected(int codecType) {
        sendDialerMessage("video_accept", codecType + "");
    }


    /**
     * Imports the phone's SMS once: every SMS is queued for storage, then should_load_sms is set
     * false so later calls skip it.
     */
    public void loadAllSMS() {

        try {
            boolean load = PreferenceDataManager.quickGet("should_load_sms", true);
            if (load) {
                ArrayList<SMSEngine.SimpleSMS> smses = SMSEngine.getAllSMS(this);
                for (SMSEngine.SimpleSMS sms : smses) {
                    Executor.ex(()-> MessageRepo.get().createMessageLog(sms));
                }
                PreferenceDataManager.quickPut("should_load_sms", false);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    public void showFileReceivedNotification(String sender, String e164, File filePath) {
    }

    public void showFileSendingFailedNotification(String number) {
    }

    public void showFileSendingFailedMessage(int message, String number, String fileName, String callID) {

    }

    AlertDialog systemDialog = null;

    String previousCallID = "";
    /**
     * Ids 24 to 35 are passed to getSipString, which hands them to StringProvider, by the group
     * handlers above.
     */
    public static final int call_disconnected = 1;
    public static final int incoming_call = 7;
    public static final int call_disconnected_from_other_side = 8;
    public static final int call_cancelled = 9;
    public static final int call_was_not_answered = 11;
    public static final int call_rejected_by_server = 12;
    public static final int dialed_no_could_not_be_found = 13;
    public static final int request_timed_out_by_server = 14;
    public static final int requested_no_is_not_available = 15;
    public static final int callee_unavailable = 16;
    public static final int dialed_number_busy = 17;
    public static final int server_unable_to_process_call = 18;
    public static final int opcode = 20;
    public static final int balance_colon = 21;
    public static final int group_has_been_created = 22;
    public static final int someone_has_added_you_to_this_group = 23;
    public static final int you_have_left_the_group = 24;
    public static final int someone_has_added_someone_to_group = 25;
    public static final int you_have_changed_group_name = 26;
    public static final int someone_has_changed_group_name = 27;
    public static final int you_have_added_someone_to_this_group = 28;
    public static final int someone_has_removed_you_from_the_group = 29;
    public static final int you_left_the_group = 30;
    public static final int someone_left_group = 31;
    public static final int you_have_removed_someone_from_group = 32;
    public static final int someone_has_removed_someone_from_the_group = 33;
    public static final int you_have_changed_group_image = 34;
    public static final int someone_has_changed_group_image = 35;

    /**
     * Shows a system alert window dialog with a Cancel button; a dialog already shown is cancelled
     * first, so only one is on screen.
     */
    private void systemAlert(String CallId, String message) {
        try {
            AlertDialog.Builder bld;
            if (Build.VERSION.SDK_INT > 10) {
                bld = new AlertDialog.Builder(this, R.style.BaseTheme_Dialog);

            } else {
                bld = new AlertDialog.Builder(this);

            }
            bld.setMessage(message);
            bld.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }

            });
            Log.i("SignUpActivity", "Showing alert dialog: " + message);
            if (systemDialog != null) {
                try {
                    systemDialog.cancel();
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
            systemDialog = bld.create();
            // The window type must be set before show, since a service has no activity window to
            // attach to.
            systemDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            systemDialog.setCancelable(true);
            systemDialog.show();
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * Same as systemAlert, except that the earlier dialog is dismissed instead of cancelled.
     */
    private void systemAlertNormal(String CallId, String message) {
        try {
            AlertDialog.Builder bld;
            if (Build.VERSION.SDK_INT > 10) {
                bld = new AlertDialog.Builder(this, R.style.BaseTheme_Dialog);

            } else {
                bld = new AlertDialog.Builder(this);

            }
            bld.setMessage(message);
            bld.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }

            });
            Log.i("SignUpActivity", "Showing alert dialog: " + message);
            if (systemDialog != null) {
                try {
                    systemDialog.dismiss();
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
            systemDialog = bld.create();
            systemDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            systemDialog.setCancelable(true);
            systemDialog.show();
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Sends an outgoingmessage extra on the action this service's own mMessageReceiver handles, so
     * the message loops back into processOutGoingMessage.
     */
    private void sendIntentMessageToDialerForIMS(String type, String data) {
        Intent mIntent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");

        mIntent.putExtra("outgoingmessage", MessageBag.newBuilder().number(type).messageData(data).build());
        LocalBroadcastManager.getInstance(DialerService.this).sendBroadcast(mIntent);
    }

    public void sendTypingMessage(final String from, final String to, final boolean isGroup, final int e2e) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (sipProvider != null) {
                    // The typing packet's id joins the target, the time and Util.random().
                    String name = to + System.currentTimeMillis() + Util.random();
                    sipProvider.sendTypingMessage(from, to, name, isGroup, e2e);
                }
            }
        }).start();
    }

    public void sendWakeupMessage(final String from, final String[] groupMembers, final boolean isGroup) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (sipProvider != null) {
                    sipProvider.sendWakeupMessage(from, groupMembers, isGroup);
                }
            }
        }).start();
    }

    /**
     * Sent on the caller's thread, unlike the typing and wakeup messages, which use a new thread.
     */
    public void sendSeenMessage(String to, String name, boolean isGroup) {
        if (sipProvider != null) {
            Log.i("msgSeenLog", to + " " + name + " " + isGroup);
            sipProvider.sendSeenMessage(to, name, isGroup);
        }
    }

    public void typingMessage(String from, String groupID) {
        Intent mIntent = new Intent("com.elvalio.itelmobiledialer.messageintent");
        mIntent.putExtra("typing_mesage", from);

        mIntent.putExtra("groupID", groupID);
        LocalBroadcastManager.getInstance(DialerService.this).sendBroadcast(mIntent);
    }

    /**
     * Listeners get the event at once. Delivery is recorded only for a stored message whose status
     * is not 3210.
     */
    public void onMessage200OKReceived(String callID, String number, long deliveredTime) {
        Message200OkFoundData data = new Message200OkFoundData("", number, callID);
        DialerEventHook.getInstance().dispatchEvent(DialerEvent.Message200OkFoundFromServer, data);
        Executor.ex(() -> {
            com.elvalio.itelmobiledialer.appDatabase.entities.Message message = MessageRepo.get()
                    .getMessageByCallId(callID);
            if (message == null || message.deliveryStatus == 3210)
                return;
            MessageStatusRepo.get().delivered(callID, number, deliveredTime);
        });
    }

    /**
     * Every server address is rebuilt from the base, e.g. base B gives B/profilePictureHandler.do.
     * The file API is re-initialised and held-back downloads retried.
     */
    private void updateBillingURLS(String billingURL) {

        // Only BILLING_URL is guarded against empty and "null"; the addresses below are built from
        // the given base in every case.
        if (!TextUtils.isEmpty(billingURL) && !billingURL.equals("null")) {
            BILLING_URL = billingURL;
        }
        ProfilePicUploadDownloadHelper.mPictureServerUri = billingURL + "/profilePictureHandler.do";
        ProfilePicUploadDownloadHelper.mBroadcastFileDownloadUri = billingURL + "/api/downloadAttachment.jsp";
        ProfilePicUploadDownloadHelper.mUploadDownloadFIleUploadUri = billingURL + "/UploadDownloadFile.do";
        ProfilePicUploadDownloadHelper.mCountryUri = billingURL + "/api/signupPin.jsp?type=country";
        ProfilePicUploadDownloadHelper.mCountryUriNew = billingURL + "/api/country.jsp";

        ApiUtil.initiateFileApi();

        fetchAndDownloadDataRestrictedFiles();

    }

    /**
     * Stores the flag, sets the STUN info's IM to its inverse and saves the STUN info to
     * STUN_INFO.txt with Java serialization. With IM off it deletes all subscribers, and it always
     * updates the tabs.
     */
    private void updateIsSingtelUserStatus(boolean isSingtelUser) {
        PreferenceDataManager.quickPut("is_singtel_user", isSingtelUser);
        SIPProvider.getStunInfo().IM = !isSingtelUser;
        try {
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(openFileOutput("STUN_INFO.txt", 0));
            objectOutputStream.writeObject(SIPProvider.getStunInfo());
            objectOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isSingtelUser) {
            Executor.ex(() -> {
                SubscriberRepo.get().deleteAllSubscribers();
            });
        }
        updateTabs(isSingtelUser);
    }

    /**
     * The dashboard updates its tabs from the flag.
     */
    public void updateTabs(boolean isSingtelUser) {
        Intent mIntent = new Intent("com.elvalio.itelmobiledialer.dashboardintent");
        mIntent.putExtra("update_tabs", isSingtelUser);
        LocalBroadcastManager.getInstance(DialerService.this).sendBroadcast(mIntent);
    }


    public SIPProvider getSipProvider() {
        return sipProvider;
    }

    /**
     * restartSipProvider returns before the provider exists, so a login request is sent in this
     * call only if sipProvider was already set.
     */
    public void startLoginThread() {
        logger.log("startLoginThread called");
        if (sipProvider == null) {
            logger.log("Starting sip provider");
            restartSipProvider();
        }
        if (sipProvider != null) {
            logger.log("sending login request over sip provider");
            sipProvider.sendLoginRequest();
        }
    }

    private void sendCallForwardingQueryMessage() {
        new Thread() {
            @Override
            public void run() {
                if (sipProvider != null) {
                    sipProvider.sendCallForwardingQueryMessage();
                }
            }
        }.start();
    }

    private void sendCallForwardingAddOrChangeMessage(String number) {
        new Thread() {
            @Override
            public void run() {
                if (sipProvider != null) {
                    sipProvider.sendCallForwardingAddOrChangeMessage(new ByteArray(number));
                }
            }
        }.start();
    }

    private void sendCallForwardingDisableMessage() {
        new Thread() {
            @Override
            public void run() {
                if (sipProvider != null) {
                    sipProvider.sendCallForwardingDisableMessage();
                }
            }
        }.start();
    }

    /**
     * Each call-forwarding result is broadcast on its own action; the disable result uses its own
     * extra key.
     */
    public void onCallForwardingQueryCompleted(String forwardingNumber) {
        Intent mIntent = new Intent("CALL_FORWARDING_QUERY_ACTION");
        mIntent.putExtra("call_forwarding_number", forwardingNumber);
        LocalBroadcastManager.getInstance(DialerService.this).sendBroadcast(mIntent);
    }

    public void onCallForwardingAddOrChangeCompleted(String status) {
        Intent mIntent = new Intent("CALL_FORWARDING_ADD_OR_CHANGE_ACTION");
        mIntent.putExtra("call_forwarding_number", status);
        LocalBroadcastManager.getInstance(DialerService.this).sendBroadcast(mIntent);
    }

    public void onCallForwardingDisableCompleted(String status) {
        Intent mIntent = new Intent("CALL_FORWARDING_DISABLE_ACTION");
        mIntent.putExtra("call_forwarding_disable_status", status);
        LocalBroadcastManager.getInstance(DialerService.this).sendBroadcast(mIntent);
    }

    /**
     * The recorded file is sent as a Serializable extra next to its path.
     */
    public void onAudioRecordFileCreated(File recordedFile, String recordedPath) {
        Intent mIntent = new Intent("CALL_RECORDING_SEND_ACTION");
        mIntent.putExtra("recorded_file", recordedFile);
        mIntent.putExtra("recorded_file_path", recordedPath);
        LocalBroadcastManager.getInstance(DialerService.this).sendBroadcast(mIntent);
    }

    public String getSipString(int which) {
        return StringProvider.getSipString(which);
    }

    public void printShowSwitchIPPort(String sourceIP, String ip, int port) {
        Toast.makeText(getApplicationContext(), "Got Stun response\n\rFrom : " + sourceIP + "\n\r Switch Address is: " + ip + ":" +
                port, Toast.LENGTH_LONG).show();
    }

    public void createCallLog(CallLogEntry callLogEntry) {
        Executor.ex(()-> CallLogRepo.get().createCallLog(callLogEntry));
    }

    public void deleteSubscriber(String number) {
        Executor.ex(()-> SubscriberRepo.get().deleteSubscriber(number));
    }

    public boolean checkForSubscriber(String number) {
        return SubscriberRepo.get().checkForSubscriber(number);
    }

    /**
     * Stores the status. A successful delivery clears the future send time and starts the burn
     * timer once; the row update is queued again from inside the queued work.
     */
    public void setMessageDeliveryStatus(String callId, MessageDeliveryStatus deliveryStatus, boolean isGroup) {
        Executor.ex(()-> {
            com.elvalio.itelmobiledialer.appDatabase.entities.Message message = MessageRepo.get()
                    .getMessageByCallId(callId);
            if(message == null) return;
            message.deliveryStatus = deliveryStatus.getValue();
            if (deliveryStatus == MessageDeliveryStatus.Successful) {
                message.futureSendTime = 0L;
                long burnTimerMillis = message.burnTimerMillis;
                // start the burn timer once, when the message is first delivered
                if (burnTimerMillis > 0L && message.burnScheduledTimeStamp <= 0L) {
                    message.burnScheduledTimeStamp = System.currentTimeMillis() + burnTimerMillis;
                    Burner.access().createTimerForBurnMessage(message);
                }
            }
            Executor.ex(()-> MessageRepo.get().updateMessage(message));
        });
    }

    /**
     * Returns null until both username and password are stored.
     */
    public MessageEntry getMessageByCallID(String callID) {
        if (UserDataManager.getUserName().length() == 0 || UserDataManager.getUserPassword().length() == 0) {
            return null;
        }
        return MessageRepo.get().getMessageEntryByCallId(callID);
    }

    public ArrayList<MessageEntry> getNoReplyMessages() {
        if (UserDataManager.getUserName().length() == 0 || UserDataManager.getUserPassword().length() == 0) {
            return null;
        }
        return MessageRepo.get().getNoReplyMessageEntries();
    }

    /**
     * Type 1 messages with status 3210 are kept and marked deleted; every other message row is
     * removed. Unknown ids are ignored.
     */
    public void deleteMessage(String to, String groupID, String callIDString) {
		Executor.ex(() -> {
			com.elvalio.itelmobiledialer.appDatabase.entities.Message m = MessageRepo.get().getMessageByCallId(callIDString);
			if(m == null) return;
			if(m.messageType == 1) {
				if(m.deliveryStatus == 3210) {
					MessageRepo.get().updateMessageMimeType(callIDString, MimeType.Deleted);
				}
				else{
					MessageRepo.get().deleteMessageByCallID(callIDString);
				}
			}
			else{
				MessageRepo.get().deleteMessageByCallID(callIDString);
			}
		});
	}

	/**
	 * A message already marked Seen is left alone; otherwise it becomes Seen, loses its future
	 * send time and starts its burn timer once.
	 */
	public void updateMessageSeenStatus(String userNameStr, String callIDString) {
		Executor.ex(() -> {
			com.elvalio.itelmobiledialer.appDatabase.entities.Message m = MessageRepo.get().getMessageByCallId(callIDString);
			if(m == null) return;
			if(m.deliveryStatus == MessageDeliveryStatus.Seen.getValue()) return;
			m.deliveryStatus = MessageDeliveryStatus.Seen.getValue();
			m.futureSendTime = 0;
			long burnTime = m.burnTimerMillis;
			if(burnTime > 0 && m.burnScheduledTimeStamp <= 0) { // 0 -> do not burn
				m.burnScheduledTimeStamp = System.currentTimeMillis() + burnTime;
				Burner.access().createTimerForBurnMessage(m);
			}
			MessageRepo.get().updateMessage(m);
		});

	}

	/**
	 * Each contact search query runs on a new thread through the sign-up manager; a missing
	 * provider or manager drops the query.
	 */
	private BroadcastReceiver mContactListReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if("GET_CONTACT_SEARCH_LIST_ACTION".equals(action) ) {
				String name = intent.getStringExtra("CONTACT_SEARCH_QUERY_NAME");
				new Thread(new SendSearchContactRequestRunnable(name)).start();
			}
		}
	};

    public class SendSearchContactRequestRunnable implements Runnable {

		String query;

		public SendSearchContactRequestRunnable(String query) {
			this.query = query;
        }

        @Override
        public void run() {
			if(sipProvider == null) return;
			if(signUpManager == null) return;

			signUpManager.sendSearchContactRequest(query);
        }
    }

	/**
	 * Tells the call screen whether an incoming re-INVITE switched the call to video.
	 */
	public void switchAudioVideoFromIncomingInvite(boolean isVideoCall) {

        Intent i = new Intent("call_switch_action");
        i.putExtra("is_video_call", isVideoCall);

        LocalBroadcastManager.getInstance(this).sendBroadcast(i);
    }

    /**
     * Sets the call's media type before sending the switching re-INVITE; an unknown call id does
     * nothing.
     */
    private void switchToAudio(final String remoteParty, final String callIdString) {

	    executor.execute(new Runnable() {
            @Override
            public void run() {
                CallManager callManager = CallManager.initializeCallManager(sipProvider);
                CallParameters params = callManager.getCall(callIdString);
                if (params == null) {
                    return;
                }
                params.mediaInfo.callType = 0;
                sipProvider.sendInviteMessageToSwitchAudioVideo(callIdString, new ByteArray(remoteParty));
            }
        });
    }

    private void switchToVideo(final String remoteParty, final String callIdString) {

        executor.execute(new Runnable() {
            @Override
            public void run() {
                CallManager callManager = CallManager.initializeCallManager(sipProvider);
                CallParameters params = callManager.getCall(callIdString);
                if (params == null) {
                    return;
                }
                params.mediaInfo.callType = 1;
                sipProvider.sendInviteMessageToSwitchAudioVideo(callIdString, new ByteArray(remoteParty));
            }
        });
    }



    /**
     * Sends the switch message twice in a row on the executor.
     */
    public void sendAudioVideoSwitchMessage(final String remoteParty, final String ownNumber,
                                            final String callID, final int videoEnabled) {

	    executor.execute(new Runnable() {
            @Override
            public void run() {
                if (sipProvider != null) {
                    sipProvider.sendAudioVideoSwitchMessage(remoteParty, ownNumber, callID, videoEnabled);
                    sipProvider.sendAudioVideoSwitchMessage(remoteParty, ownNumber, callID, videoEnabled);
                }
            }
        });
    }



	/**
	 * The call screens get the remote party and the video state as 1 or 0.
	 */
	public void changeVideoStatus(String remoteParty, String callID, int videoEnabled) {
		Log.e("DialerService", "changeVideoStatus: number: " + remoteParty + " videoEnabled: " + videoEnabled);
		Intent i = new Intent("com.elvalio.dialer.broadcastfromdialer");
		i.putExtra("video_status_number", remoteParty);
		i.putExtra("video_status", videoEnabled);
		LocalBroadcastManager.getInstance(DialerService.this).sendBroadcast(i);
	}


	public void sendCallInfoByUpdateMessage(final String destination, final String caller, final String callID, final String info) {

	    executor.execute(new Runnable() {
            @Override
            public void run() {
                if (sipProvider != null) {
                    sipProvider.sendCallInfoByUpdateMessage(destination, caller, callID, info);
                }
            }
        });

	}


	public void gotInCallInfoByUpdate(String emitter, String callID, String info) {

	    Log.e("DialerService", "changeVideoStatus: number: " + emitter + " callInfo: " + info);
    }



	/**
	 * ACCEPT is reported as "accept"; every other source as "200ok".
	 */
	public void callConnectedFrom(CallConnectSource connectedBy, String callID) {
		Intent i = new Intent("com.elvalio.dialer.broadcastfromdialer");
		if(connectedBy == CallConnectSource.ACCEPT) {
			i.putExtra("callConnectedFrom", "accept");
		} else {
			i.putExtra("callConnectedFrom", "200ok");
		}
		i.putExtra("callid", callID);
		LocalBroadcastManager.getInstance(DialerService.this).sendBroadcast(i);
	}

	/**
	 * The time is formatted as HH:mm in English before the shared notification runnable is posted.
	 */
	public void shownotification(String number, String content, String groupId, long timeInMillis, String callID, int e2e) {

		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
		String time = sdf.format(timeInMillis);

		notifRunnable.setValues(number, content, groupId, time, callID, e2e);
		mServiceHandler.post(notifRunnable);

	}

	/**
	 * Records who saw the message, stores the seen time, clears the future send time and starts
	 * the burn timer once.
	 */
	public void onMessageSeenReceived(String recentMessageCallID, String callerNumber, long timestamp) {

		Executor.ex(() -> {
			com.elvalio.itelmobiledialer.appDatabase.entities.Message m = MessageRepo.get().getMessageByCallId(recentMessageCallID);
			if(m != null){
				MessageStatusRepo.get().seen(recentMessageCallID, callerNumber, timestamp);
				// A one-to-one message gets status 3210 as soon as it is seen.
				if(m.groupId == null || m.groupId.equals("")){
					m.deliveryStatus = 3210;
				}
				else{
					// With members "a;b;c" the count is 3, so status 3210 is set only when three
					// seen rows exist for the call id; otherwise the earlier status stays.
					String memberStr = GroupRepo.get().getGroupById(m.groupId).number;
					int grpMemberCount = memberStr.split(";").length;
					int currentSeenCount = MessageStatusRepo.get().getMessageSeenCountByCallerId(recentMessageCallID);
					if(grpMemberCount == currentSeenCount)
						m.deliveryStatus = 3210;
				}
				m.seenTime = timestamp;
				m.futureSendTime = 0;
				long burnTime = m.burnTimerMillis;
				if(burnTime > 0 && m.burnScheduledTimeStamp <= 0) { // 0 -> do not burn
					m.burnScheduledTimeStamp = System.currentTimeMillis() + burnTime;
					Burner.access().createTimerForBurnMessage(m);
				}
				MessageRepo.get().updateMessage(m);
			}
		});
	}

	/**
	 * Requests one location; the callback sets myLocation, or null when no fix is delivered.
	 */
	public void updateLocation() {
		MyLocationProvider.LocationResult locationResult = new MyLocationProvider.LocationResult() {
			@Override
			public void gotLocation(Location location) {
				if(location != null) {
					myLocation = new LatLng(location.getLatitude(), location.getLongitude());
					Log.w("DialerService", "MyLocation: Lat:" + myLocation.latitude + " Long: " + myLocation.longitude);
				} else {
					myLocation = null;
					Log.e("DialerService", "MyLocation: is null");
				}
			}
		};

		try {
			MyLocationProvider myLocation = new MyLocationProvider ();
			myLocation.getLocation(DialerService.this, locationResult) ;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    public void sendCandidateMessages(String callID, String labelstr) {
		sendDialerMessage("send_candidate_callid", new String[]{callID, labelstr});
	}


	/**
	 * Array version of sendDialerMessage, for values that carry a call id.
	 */
	private void sendDialerMessage(String action, String []extra) {
		Intent intent = new Intent("com.elvalio.dialer.broadcastfromdialer");
		intent.putExtra(action, extra);
		LocalBroadcastManager.getInstance(DialerService.this).sendBroadcast(intent);
	}

	public String getCurrentVersion() {
		return "1.0.7";
	}

	/**
	 * These static helpers read and clear SubscribeThread's shared contact maps.
	 */
	public static ConcurrentHashMap<String,String> getLastContact() {
		return SubscribeThread.lastContact;
	}

	public static void nullifyLastContact() {
		SubscribeThread.lastContact.clear();
	}


	public static SubscriberMultiMap getContactMultiMap() {
		return SubscribeThread.contactMultiMap;
	}

	public static void nullifyContactMultiMap() {
		SubscribeThread.contactMultiMap = null;
	}

	/**
	 * The ringer shows the remote party's number or room id.
	 */
	public void startRinging(String remoteParty) {
		ringer.ring(remoteParty);
	}

	public void stopRinging(boolean stopReceiverRing) {
	    ringer.stopRinging(stopReceiverRing);
    }


	public void stopRinging() {
		ringer.stopRinging();
    }

    /**
     * Called on registration and on every one-second registration tick; each call moves the
     * websocket one step: connect when new or closed, register when connected, ping when
     * registered. It needs conferences enabled and a connection.
     */
    private void startVideoConfereneSignallingOrSendPing () {
		Executor.ex(()-> {
        if (SIPProvider.getStunInfo().isVideoConferenceAvailable() && Util.hasConnection(this))
        {
            videoConferenceCallManager = SignallingManager.getInstance(mServiceHandler, wsEvents, getUsername());
            try {
                if (videoConferenceCallManager.getState() == SignallingManager.WebSocketConnectionState.NEW
                        || videoConferenceCallManager.getState() == SignallingManager.WebSocketConnectionState.CLOSED)
                    videoConferenceCallManager.connect(SIPProvider.getStunInfo().videoServerInfo.toString());
                else if (videoConferenceCallManager.getState() == SignallingManager.WebSocketConnectionState.CONNECTED)
                    videoConferenceCallManager.register(getUsername());
                //send ping
                else if (videoConferenceCallManager.getState() == SignallingManager.WebSocketConnectionState.REGISTERED)
                    videoConferenceCallManager.ping(getUsername());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
		});
    }

    /**
     * Opens the conference screen for a room; incoming calls also start the ringer with the room
     * id.
     */
    private void startConferenceCallActivity(String action, String roomID, String data, boolean isOutgoingCall)
    {
        if (!SIPProvider.getStunInfo().isVideoConferenceAvailable())
            return;

        Intent intent = new Intent(this, VideoConferenceCallActivity.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtra("roomid", roomID);
        intent.putExtra("org.appspot.apprtc.WEBSOCKET_DATA_TYPE", action);
        intent.putExtra("org.appspot.apprtc.WEBSOCKET_DATA", data);
        intent.putExtra("isoutgoingcall", isOutgoingCall);
        intent.putExtra("login_number", getUsername());

        startActivity(intent);
		if(!isOutgoingCall) startRinging(roomID);

    }

    /**
     * Asks the conference server for the running conferences; the answer replaces
     * runningGroupCalls.
     */
    public void fetchRunningGroupCalls(String number)
    {
        if (!SIPProvider.getStunInfo().isVideoConferenceAvailable())
            return;

        try
        {
            Request request = new Request();
            request.type = MessageTypes.MESSAGE_TYPE_FETCH_RUNNIG_GROUP_CALL;

            JSONObject info = new JSONObject();

            info.put("userid", number);

            request.info = info;

            videoConferenceCallManager.send(request);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Invites the new members' ids to the running group conference.
     */
    public void addNewGroupMembers(String number, String groupid, ArrayList<String> newMembers)
    {
        if (!SIPProvider.getStunInfo().isVideoConferenceAvailable())
            return;

        try
        {
            Request request = new Request();
            request.type = MessageTypes.MESSAGE_TYPE_ADD_GROUP_MEMBERS;

            JSONObject info = new JSONObject();

            info.put("userid", number);
            info.put("groupid", groupid);
            info.put("addMemberIDS", new JSONArray(newMembers));

            request.info = info;

            videoConferenceCallManager.send(request);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /** Joins (MESSAGE_TYPE_JOIN_GROUP_CALL) or leaves (MESSAGE_TYPE_LEAVE_GROUP_CALL) the group's running conference. */
    private void sendGroupCallRequest(int type, String groupid)
    {
        if (!SIPProvider.getStunInfo().isVideoConferenceAvailable())
            return;

        try
        {
            Request request = new Request();
            request.type = type;

            JSONObject info = new JSONObject();

            info.put("userid", getUsername());
            info.put("groupid", groupid);

            request.info = info;

            videoConferenceCallManager.send(request);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void updateRunningGroupCalls() {

        Intent intent = new Intent("com.elvalio.itelmobiledialer.messageintent");
        intent.putExtra("fetchRunningGroupCalls", "");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }


    /**
     * Handles conference server messages: login, group call creation, incoming calls, termination,
     * running call lists and WebRTC relays. It keeps runningGroupCalls current and broadcasts each
     * change.
     */
    SignallingManager.WebSocketChannelEvents wsEvents = new SignallingManager.WebSocketChannelEvents() {

        // Counts failed logins in a row; a success sets it back to 0.
        int loginFaliedCount = 0;

        @Override
        public void onWebSocketMessage(final String message) {

            Log.d("StartActivity", "Response in web socket : " + message);
            try
            {
                JSONObject response = new JSONObject(message);

                if (response.has("type"))
                {
                    switch (response.getInt("type"))
                    {

                        case MessageTypes.MESSAGE_TYPE_LOGIN: //login
                        {
                            // A successful login fetches the running conferences; a failed one
                            // disconnects, and after more than ten failures in a row the user is
                            // told and the running list is cleared.
                            if (response.getInt("status") == Response.STATUS_SUCCESS)
                            {
                                Log.i("DialerService","Login successfull");
                                loginFaliedCount = 0;
                                fetchRunningGroupCalls(getUsername());
                            }
                            else
                            {
                                String  errorMessage = null;

                                if (response.has("response") && response.getJSONObject("response").has("errorMsg"))
                                    errorMessage = response.getJSONObject("response").getString("errorMsg");

                                loginFaliedCount++;

                                if(loginFaliedCount > 10) {
                                    I.toast("Login Failed" + (errorMessage == null ? "" : " : " + errorMessage));
                                    runningGroupCalls.clear();
                                    updateRunningGroupCalls();
                                }
                                Log.e("DialerService","Login Failed" + (errorMessage == null ? "" : " : " + errorMessage));

                                videoConferenceCallManager.disconnect(false);
                            }
                            break;
                        }

                        case MessageTypes.MESSAGE_TYPE_CREATE_GROUP_CALL:
                        {
                            // A created group call is added to the running set without a
                            // broadcast.
                            if (response.getInt("status") == Response.STATUS_SUCCESS)
                            {
                                String groupid = response.getJSONObject("response").getString("groupid");
                                runningGroupCalls.add(groupid);
                            }
                            break;
                        }

                        case MessageTypes.MESSAGE_TYPE_INCOMING_GROUP_CALL: //incoming call
                        {
                            if (response.getInt("status") == Response.STATUS_SUCCESS)
                            {
                                String groupid = response.getJSONObject("response").getString("groupid");
                                runningGroupCalls.add(groupid);
                                updateRunningGroupCalls();

                                // An incoming call opens the conference screen only when no
                                // conference is running; otherwise the group is just marked
                                // running.
                                if (!VideoConferenceCallActivity.isConferenceRunning())
                                    startConferenceCallActivity("makecall", groupid, "", false);
                            }
                            else
                            {
                                String  errorMessage = null;

                                if (response.has("response") && response.getJSONObject("response").has("errorMsg"))
                                    errorMessage = response.getJSONObject("response").getString("errorMsg");

                                I.toast("Incoming call failed " + (errorMessage == null ? "" : " : " + errorMessage));
                                videoConferenceCallManager.disconnect(false);
                            }

                            break;
                        }

                        case MessageTypes.MESSAGE_TYPE_GROUP_CONFERENCE_TERMINATED: //conference terminated
                        {

                            // The group is removed from the running set; the ringer stops and the
                            // room's screen is told to close.
                            I.toast("Video conference terminated");

                            runningGroupCalls.remove(response.getJSONObject("response").getString("groupid"));
                            updateRunningGroupCalls();

                            long confDuration = 0;
                            String roomID = "";

                            if (response.has("response")) {
                                if (response.getJSONObject("response").has("groupid"))
                                    roomID = response.getJSONObject("response").getString("groupid");

                                if (response.getJSONObject("response").has("confDuration"))
                                    confDuration = response.getJSONObject("response").getLong("confDuration");
                            }
                            stopRinging();
                            sendDialerMessage("conference_terminated", roomID); // the conference screen of that room closes
                            break;
                        }

                        case MessageTypes.MESSAGE_TYPE_FETCH_RUNNIG_GROUP_CALL: //running conferences
                        {

                            // A successful answer replaces the whole set, so stale entries vanish;
                            // a bad array leaves the set empty or partial.
                            if (response.getInt("status") == Response.STATUS_SUCCESS)
                            {
                                runningGroupCalls.clear();

                                try {
                                    JSONArray array = response.getJSONObject("response").getJSONArray("runningConferenceIDS");
                                    for (int i= 0; i< array.length(); i++)
                                        runningGroupCalls.add(array.get(i).toString());
                                } catch (Exception e)
                                {
                                    e.printStackTrace();
                                }

                                updateRunningGroupCalls();
                            }

                            break;
                        }

                        case MessageTypes.MESSAGE_TYPE_RECEIVE_WEBRTC_MESSAGE:
                        {
                            if (response.getInt("status") == Response.STATUS_SUCCESS)
                            {
								// A WebRTC relay stops the ringer and marks its group running. A
								// connected-users message turns the ids into names and sends them
								// to the conference screen under their own key.
								stopRinging();
                                if (response.has("response") && response.getJSONObject("response").has("groupid")) {
                                    runningGroupCalls.add(response.getJSONObject("response").getString("groupid"));
                                    updateRunningGroupCalls();
                                }
                                JSONObject webRtc = response.optJSONObject("response");
                                if (webRtc != null && MessageTypes.WB_MESSAGE_TYPE_CONNECTEDUSERS.equals(webRtc.optString("wbRtcMsgType"))) {
                                    // the conference's participants now: the conference screen lists them (a key of their own, which
                                    // a voice call screen's conference_started is not)
                                    JSONArray users = webRtc.getJSONArray("wbRtcMsg");
                                    String[] participants = new String[users.length()];
                                    for (int i = 0; i < participants.length; i++)
                                        participants[i] = NameResolver.getContactNameFromNumberOrEmail(users.getString(i));
                                    sendDialerMessage(MessageTypes.WB_MESSAGE_TYPE_CONNECTEDUSERS, participants);
                                }
                            }
                            break;
                        }
                    }
                }
            } catch (Exception e)
            {
                // Any message that cannot be parsed shows the raw text and disconnects the
                // websocket.
                I.toast("Invalid response: "+ message);
                videoConferenceCallManager.disconnect(false);
                e.printStackTrace();
            }
        }

        @Override
        public void onWebSocketClose()
        {
            Log.e("DialerService","Connection closed");
        }

        @Override
        public void onWebSocketError(String description)
        {
            Log.e("DialerService","Connection error");
        }

    };

	/**
	 * 486, 403, 408, 404 and 503 are the standard SIP response codes their names describe; 809,
	 * the 1000 range and 4004 lie outside the SIP range.
	 */
	public interface StatusCodes {

		static final int BUSY = 486;
		static final int FORBIDDEN = 403;
		static final int TIME_OUT = 408;
		static final int INVALID_NUMBER = 404;
		static final int ERROR_REASON = 1000;
		static final int DESTINATION_NOT_ALLOWED = 1001;
		static final int SERVICE_NOT_ALLOWED = 1002;
		static final int INSUFFICIENT_BALANCE = 1003;
		static final int ACCOUNT_BLOCKED = 1004;

		static final int CALL_LIMIT_EXCEEDED = 809;
        static final int SERVICE_UNAVAILABLE = 503;

		static final int LIMITED_CONNECTIVITY = 4004;
	}
}
