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
import com.elvalio.itelmobiledialer.processor.SignUpManager;
import com.elvalio.itelmobiledialer.service.dialerService.CallDisconnectWithErrorMessageDialogActivityProvider;
import com.elvalio.itelmobiledialer.service.firebase.FCMRegistrationIntentService;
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

public class DialerService extends Service implements FileDownloadListener, FileUploadListener, FileUploadProgressListener, FileDownloadProgressListener {

    private static final TaggedLogger logger = new TaggedLogger(DialerService.class.getSimpleName());
    public static final int connected = 5;
    public static final int call_progressing = 19;
    public static final int call_on_hold = 36;
    public static boolean DEBUG = false, AUTOSIGNUP_ENCRYPTION_ENABLED = false;
    public static final String GET_RATE_DURATION = "get_rate_duration";
    public static String BILLING_URL = Config.getBillingUrl();
    public static final String SEND_REGISTRATION = "sendRegistration";
    public static final String GOT_PUSH = "got_push";
    public static final String STOP_REGISTRATION_UNPUBLISH = "stop_registration_and_unpublish";
    public static final int REGISTERED_INTERVAL = 30000;
    public static final int UNREGISTERED_INTERVAL_AFTER_SCREEN_OFF = 60000;
    /**
     * volatile because these flags are read and written from the handler, executor and binder
     * threads.
     */
    public static volatile boolean WORK_OFFLINE = true;
    private ServiceHandler mServiceHandler = null;
    private final IBinder mBinder = new ServiceBinder();
    private static DialerService mService = null;
    /**
     * volatile for the same cross-thread visibility as WORK_OFFLINE.
     */
    public static volatile boolean SHOULD_CAPTURE_CALL = true;
    public static volatile boolean CALLED_FROM_SERVICE = false;
    private MyPhoneStateListener phoneStateListener = new MyPhoneStateListener();
    private SIPProvider sipProvider;
    private IMMessageProcessor messageProcessor;
    private SignUpManager signUpManager;
    private RestartSipProviderRunnable restartSipProviderRunnable = new RestartSipProviderRunnable();
    public static Object signUPLock = new Object();
    private ArrayList<String> active_features = null;
    private StunInfo stunInfo;
    private Ringer ringer;
    private static boolean isPauseRegEnabled = true;
    public static String presence_status = "";
    public static String presence_note = "";
    /**
     * Holds each conference participant number at most once. It is cleared when all participants
     * are removed.
     */
    public ArrayList<String> conferenceCallParticipants = new ArrayList<>();
    public static boolean FIRST_RUN = true;
    public static boolean isBluetoothScoRequestedToSetOn = false;
    private ArrayList<String> arrayListFileCallerIDContainer;
    // Refreshes the app icon badge when missed call or unseen IM counts change
    private BroadcastReceiver updateNotificationCountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            // Only broadcasts carrying a missed-call or unseen-IM count key refresh the badge.
            // Intents without extras are ignored.
            if (bundle != null && (bundle.containsKey("TYPE_MISSED_CALL_COUNT_SIGNAL")
                    || bundle.containsKey("TYPE_UNSEEN_IMS_COUNT_SIGNAL"))) {
                AppIconNotification.setCountInAppIcon();
            }
        }
    };
    private ArrayMap<String, MessagesToCallID> messageToCallIdMap = new ArrayMap();
    private static final String TAG = "DialerService";
    private ExecutorService executor;
    AudioManager audioManager;

    public class ServiceBinder extends Binder {
        /**
         * Returns the static instance rather than the enclosing object. It is null until mService
         * is assigned.
         */
        DialerService getService() {
            return mService;
        }
    }

    public static void start(Context context) {
        Log.d(DialerService.class.getSimpleName(), "starting dialer service");
        logger.log("starting dialer service");
        Intent intent = new Intent(context, DialerService.class);
        context.startService(intent);
    }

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
            // E2E details are fetched only when Util.e2e() returns 1. For any other value the
            // request is dropped.
            if (Util.e2e() == 1) {
                // The API lookups run off the caller's thread. The repository writes are handed to
                // Executor.ex again from inside the API callbacks.
                Executor.ex(() -> {
                    if (isGroup) {
                        GroupDetailsApi.getInstance().get(target, (e, groupDetails) -> {
                            if (e != null) {
                                logger.error("api returned error " + e.getLocalizedMessage());
                            } else if (groupDetails != null) {
                                logger.log("api returned data");
                                // A group counts as E2E-ready only when the private key, public
                                // key and seed are all non-empty. If any one is missing, nothing
                                // is stored.
                                if (TextUtils.isEmpty(groupDetails.getPrivateKey()) || TextUtils.isEmpty(groupDetails.getPublicKey()) || TextUtils.isEmpty(groupDetails.getSeed())) {
                                    logger.log("api returned data but nothing about e2e");
                                } else {
                                    logger.log("api returned data for e2e. enabling chat");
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
                                // A contact needs both seed and public key. It has no private key,
                                // unlike a group.
                                if (TextUtils.isEmpty(contact.seed) || TextUtils.isEmpty(contact.publicKey)) {
                                    logger.error("api returned data but nothing about e2e");
                                } else {
                                    logger.log("api returned data for e2e. enabling chat");
                                    Executor.ex(() -> {
                                        // The row is keyed by the contact's processedNumber from
                                        // the API response, not by the target passed in.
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
            // Boolean group flags are passed on as ints: 1 for true, 0 for false.
            DialerService.this.onGroupInfoUpdated(group.getCallId(), group.getGroupId(), group.getGroupName(), group.getNumbers(), group.getAdmin(), group.isAdmin() ? 1 : 0, group.isMember() ? 1 : 0, group.getGroupType(), group.isEncryptedChat() ? 1 : 0);
        }

        @Override
        public void onGroupCreated(Group group) {
            // Same 1/0 flag conversion as onGroupInfoUpdated, plus the group timestamp.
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
     * File messages left mid-download or mid-upload are marked failed, so they do not stay in a
     * transfer state with no transfer behind them. This runs only when user data is ready. Any
     * exception is logged and swallowed, so startup continues.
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
     * Starts the FCM registration service. Despite the method name, GCM is not used directly here.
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

        // Under START_STICKY the system can recreate the service and call onStartCommand with a
        // null intent. In that case no extras are read and nothing is scheduled.
        if (intent != null) {
            if (intent.hasExtra(STOP_REGISTRATION_UNPUBLISH)) {
                // Work is posted to the service handler so that registration changes run one at a
                // time on its thread. mServiceHandler must be set before an intent with these
                // extras reaches onStartCommand.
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
                            // Registration is sent only when the STUN switch address and port are
                            // valid and no registration is already flagged. Otherwise the request
                            // would have no target or would duplicate a live one.
                            if (sipProvider != null && !SIPProvider.getStunInfo().isSwitchIpIntAndPortInvalid() && !SIPProvider.registrationFlag) {
                                Log.i(DialerService.class.getSimpleName(), "GOT_PUSH sending registration");
                                sipProvider.registration(60);
                            }
                            // A live but paused registration is resumed. A missing provider is
                            // rebuilt instead, since there is nothing to resume.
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
                // When the push arrives while no dialer screen is running, registration is paused
                // again 15 s later. Any earlier pending pause is removed first, so repeated pushes
                // restart the 15 s window instead of stacking several pauses.
                if (!DialerService.this.isDialerRunning()) {
                    try {
                        mServiceHandler.removeCallbacks(unregisterSendingRunnable);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mServiceHandler.postDelayed(unregisterSendingRunnable, 15000L);
                }

            } else {
                isPushIncoming = false;
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    /**
     * Shared so that removeCallbacks can cancel the exact instance that postDelayed scheduled.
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
            // Only OnProgress sends candidate messages. Other call statuses are ignored here.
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
            // The contains check keeps conferenceCallParticipants free of duplicates. Because of
            // that, a single remove in removeCallParticipants clears a number completely.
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
            // The info text is broadcast under the update_info action.
            DialerService.this.sendMessage("com.elvalio.itelmobiledialer.message.update_info", info);
        }

        @Override
        public void clearNumber() {
            // The number is cleared by broadcasting an empty string under the update_number
            // action.
            DialerService.this.sendMessage("com.elvalio.itelmobiledialer.message.update_number", "");
        }

        @Override
        public void updateDuration(String callID, String voicified_duration) {
            DialerService.this.sendDialerMessage("display_duration", voicified_duration);
            // Two broadcasts go out. One carries only the duration. The other carries a {callID,
            // duration} pair, so a view showing several calls can match its own call.
            DialerService.this.sendDialerMessage("display_duration_callid", new String[]{callID, voicified_duration});

        }

        @Override
        public void updateDuration(String mOtherPartyNumber, CallState call_hold) {
            // Only ON_HOLD produces text. The localized hold label goes through the string
            // overload, so the duration field shows it. Every other state leaves the display
            // unchanged.
            if (call_hold == CallState.ON_HOLD) {
                updateDuration(mOtherPartyNumber, getString(R.string.call_on_hold));
            }
        }

        @Override
        public void initCallRecordingFlags() {
            // The recording flag is static on SIPProvider, so resetting it here affects every
            // call, not just the current one.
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
            // The display name and digits are accepted but not passed on.
            DialerService.this.startCallActivity(callType, callerId, from);
        }

        @Override
        public void startVideoCallActivity(String callType, String callerId, String from, String codecType, String mDid, String mDisplayName) {
            // mDid and mDisplayName are accepted but not passed on.
            DialerService.this.startVideoCallActivity(callType, callerId, from, codecType);
        }

        @Override
        public void removeAllCallParticipants() {
            conferenceCallParticipants.clear();
        }


        @Override
        public void closeOutgoingCallDialogue() {
            DialerService.this.sendDialerMessage("stop_dialogue", "");
            // The service stops itself when the outgoing-call dialogue closes only if it was
            // running for an incoming push.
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
            // 200 OK maps to the "connected" label, and 183 and 180 both map to "call
            // progressing". All other states send no status update.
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
     * Shows the error dialog activity using this service as the context.
     */
    public void callDisconnectedWithErrorMessage(int statusCode, String message) {
        CallDisconnectWithErrorMessageDialogActivityProvider.showDialogActivity(DialerService.this,
                statusCode, message);
    }
}
