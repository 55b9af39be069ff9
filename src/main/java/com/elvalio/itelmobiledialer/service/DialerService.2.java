package com.elvalio.itelmobiledialer.service;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.util.Log;
import android.view.Display;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.elvalio.itelmobiledialer.account.extras.DataUsageRestrictedFileLoadType;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo;
import com.elvalio.itelmobiledialer.chat.mimeType.MimeType;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.documentPreview.DocumentPreviewGenerator;
import com.elvalio.itelmobiledialer.documentPreview.DocumentPreviewGeneratorFactory;
import com.elvalio.itelmobiledialer.eventlistener.DialerEvent;
import com.elvalio.itelmobiledialer.eventlistener.DialerEventHook;
import com.elvalio.itelmobiledialer.eventlistener.ImageDownloadData;
import com.elvalio.itelmobiledialer.ims.DraftMessageManager;
import com.elvalio.itelmobiledialer.privacy.AccountPreference;
import com.elvalio.itelmobiledialer.processor.SignUpManager;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.StunInfo;
import com.elvalio.itelmobiledialer.signalling.data.CallState;
import com.elvalio.itelmobiledialer.signalling.data.DisplayStatus;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadProgressListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileUploadListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileUploadProgressListener;
import com.elvalio.itelmobiledialer.signalling.newMessaging.MultipartHelper.MultipartViaFileHandler;
import com.elvalio.itelmobiledialer.signalling.newMessaging.MultipartHelper.MultipartViafileRetryHelper.MultipartViaFileRetryHelper;
import com.elvalio.itelmobiledialer.signalling.signalListeners.LoginStateListener;
import com.elvalio.itelmobiledialer.util.I;
import com.elvalio.itelmobiledialer.util.TaggedLogger;
import com.elvalio.itelmobiledialer.util.Util;

public class DialerService extends Service implements FileDownloadListener, FileUploadListener, FileUploadProgressListener, FileDownloadProgressListener {

    private ServiceHandler mServiceHandler = null;
    private static DialerService mService = null;
    private SIPProvider sipProvider;
    private SignUpManager signUpManager;
    private RestartSipProviderRunnable restartSipProviderRunnable = new RestartSipProviderRunnable();
    private StunInfo stunInfo;
    private static boolean isPauseRegEnabled = true;

    @Override
    public void OnDownloadFinished(String caller_id, Boolean status, boolean isGroup) {
        // The download event is sent before status is checked, so listeners hear about failed
        // downloads too. status is unboxed here, so it must not be null.
        DialerEventHook.getInstance().dispatchEvent(DialerEvent.ImageDownloaded, new ImageDownloadData(caller_id));

        if (status) {
            // A long text arrives as a file whose id carries a "::longMessage" suffix. The message
            // id is the part before it: "abc::longMessage" gives "abc".
            if (caller_id.contains("::longMessage")) {
                Executor.ex(() -> MultipartViaFileHandler.updateMessagesOnLongTextSuccessfulDownload(caller_id.split("::longMessage")[0], isGroup));
            } else {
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
            String finalCaller_id = caller_id;
            if (caller_id.contains("::longMessage")) {
                finalCaller_id = caller_id.split("::longMessage")[0];
                // This runs on the calling thread, before the 404 status below is queued.
                MultipartViaFileRetryHelper.getAccess(mService).retryAllFailedMessagesFromFailed();
            }
            // The lambda needs an effectively final variable, and finalCaller_id may be reassigned
            // above, so this second copy is required.
            String finalCaller_id1 = finalCaller_id;
            Executor.ex(() -> MessageRepo.get().updateMessageDeliveryStatus(finalCaller_id1, 404));
        }
    }

    /**
     * Preferences and drafts are registered before addAccount. The login page is told last.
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
     * Static, so it holds one listener at a time. A new call replaces the previous one, and null
     * clears it.
     */
    private static LoginStateListener stateListenerFromLoginPage = null;

    public static void listenForLoginState(LoginStateListener listener) {
        stateListenerFromLoginPage = listener;
    }

    /**
     * Returns the static instance, which is null until it is assigned.
     */
    public class ServiceBinder extends Binder {
        DialerService getService() {
            return mService;
        }
    }

    /**
     * The handler is static and reaches the service only through the static mService. Every case
     * checks for null because the service may be gone when a queued message runs.
     */
    private static final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            // For the call, SMS and IMS codes, msg.obj must be a String, or the cast throws
            // ClassCastException. Code 12 is accepted and ignored. Unknown codes fall through to
            // Handler.
            switch (msg.what) {
                case 1:
                    if (mService != null){
                        mService.makeCall((String) msg.obj, 0, false, false);
                    }
                    break;
                case 21:
                    if (mService != null){
                        mService.makeCall((String) msg.obj, 0, true, false);
                    }
                    break;
                case 13:
                    if (mService != null){
                        mService.makeVOIPCall((String) msg.obj, 0, false, false);
                    }
                    break;
                case 14:
                    if (mService != null){
                        mService.makeCallThroughCall((String) msg.obj);
                    }
                    break;
                case 15:
                    if (mService != null){
                        mService.makeCall((String) msg.obj, 1, false, false);
                    }
                    break;
                case 2:
                    if (mService != null) {
                        mService.startSMS((String) msg.obj);
                    }
                    break;
                case 3:
                    if (mService != null) {
                        mService.startIMS((String) msg.obj);
                    }
                    break;
                case 10:
                    if (mService != null) {
                        mService.endCall();
                    }
                    break;
                case 11:
                    if (mService != null) {
                        mService.startRegistration();
                    }
                    break;
                case 12:
                    break;
                case 7:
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
     * mServiceHandler must already be set, or this throws a NullPointerException.
     */
    public android.os.Message getNewMessage() {
        return mServiceHandler.obtainMessage();
    }

    /**
     * Both go to the same handler and looper, so when both are given, the message is handled
     * before the runnable.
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
     * An empty operator code asks the user for one and skips the restart. getOperatorCode must not
     * return null. The restart itself runs on a new thread, so this returns before it finishes.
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

    public static boolean SETTING_ASEKD = false;

    /**
     * Returns true at most once per process, the first time the username or password is missing.
     * SETTING_ASEKD is static and stays set. It refreshes stunInfo as a side effect.
     */
    public boolean askForConfiguration() {
        String username = getUsername();
        String password = getPassword();
        getAccessNumber();
        stunInfo = SIPProvider.getStunInfo();
        if (!SETTING_ASEKD && (username == null || username.length() == 0 || password == null || password.length() == 0)) {
            if (stunInfo.AUTO_PROVISION) {
            }
            SETTING_ASEKD = true;
            return true;
        }
        return false;
    }

    public static boolean GSM_FLAG = false;
    private static boolean ITEL_CALLTHROUGH_CALL_MADE = false;

    BroadcastReceiver iTelCallThroughReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ITEL_CALLTHROUGH_CALL_MADE = true;
        }
    };

    /**
     * Any non-idle GSM state, ringing or off-hook, sets GSM_FLAG.
     */
    private class MyPhoneStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            I.log(state + " " + incomingNumber);
            // 0 = idle, 2 = off-hook
            if (state == 0) {
                GSM_FLAG = false;
            } else {
                GSM_FLAG = true;
            }
            // While a SIP call is at 200 OK, a GSM call going off-hook sets the hold flag. The
            // flag is cleared when GSM returns to idle.
            if (state == 2 && sipProvider != null) {
                if (SIPProvider.callState == CallState._200_OK) {
                    SIPProvider.sendHoldFlag = true;
                    return;
                }
            }
            if (state == 0 && sipProvider != null) {
                if (SIPProvider.callState == CallState._200_OK) {
                    SIPProvider.sendHoldFlag = false;
                }
            }
        }
    }

    public BroadcastReceiver timeChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The clock check uses the network, so it runs off the main thread.
            new Thread(() -> {
                if (Util.hasConnection(DialerService.this)) {
                    long time = Util.getSystemTimeDifference();
                    // Only a positive difference is stored here.
                    if (time > 0L) {
                        UserDataManager.setTimeAdjustment(time);
                        com.elvalio.itelmobiledialer.util.Log.e("SntpClient", "Time difference: " + UserDataManager.getTimeAdjustment());
                    }
                }
            }).start();
        }
    };

    private BroadcastReceiver dataUsageSettingsChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without "loading_type" are ignored. LOAD_SINGLE_FORCED downloads one file
            // whatever the auto-download setting is.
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

    private BroadcastReceiver networkChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                // A null action would throw here, and the outer catch absorbs it.
                if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                    new Thread(() -> {
                        if (Util.hasConnection(DialerService.this)) {
                            long time = Util.getSystemTimeDifference();
                            // Here any non-zero difference is stored, negative ones included.
                            if (time != 0L) {
                                UserDataManager.setTimeAdjustment(time);
                                com.elvalio.itelmobiledialer.util.Log.e("SntpClient", "Time difference: " + UserDataManager.getTimeAdjustment());
                            }
                        }
                    }).start();
                    // The time sync and the local IP update run on separate threads and do not
                    // wait for each other.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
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

    Runnable signupRunnable = new Runnable() {
        @Override
        public void run() {
            if (sipProvider != null && signUpManager != null) {
                signUpManager.sendSignUpPacket(100, null);
            }
        }
    };

    Runnable signupByOtpInCallRunnable = new Runnable() {
        @Override
        public void run() {
            if (sipProvider != null && signUpManager != null) {
                signUpManager.sendSignUpPacket(103, null);
            } else {
                Log.d("signup", "run: sipProvider null = " + (sipProvider == null) + " signUpManager null = " + (signUpManager == null));
            }
        }
    };

    Runnable verificationRunnable = new Runnable() {
        @Override
        public void run() {
            // The PIN comes from the stored "TEMP_PIN" and defaults to an empty string.
            signUpManager.sendSignUpPacket(101, PreferenceDataManager.quickGet("TEMP_PIN", ""));
        }
    };

    Runnable logOutRunnable = new Runnable() {
        @Override
        public void run() {
            if (signUpManager != null) {
                signUpManager.sendSignUpPacket(104, "");
            }
        }
    };

    Runnable hearIVRRunnable = new Runnable() {
        @Override
        public void run() {
            signUpManager.sendSignUpPacket(102, null);
        }
    };

    Runnable changeStatusRunnable = new Runnable() {
        @Override
        public void run() {
            sipProvider.publish(UserDataManager.getPresenceStatus(), UserDataManager.getPresenceNote());
        }
    };

    /**
     * This posts the pause right away, with no delay.
     */
    public void schedulePauseRegistration() {
        pauseRegistrationAndUnregisterDialer();
    }

    Runnable unregisterSendingRunnable = new Runnable() {
        @Override
        public void run() {
            pauseRegistrationAndUnregisterDialer();
        }
    };

    private void pauseRegistrationAndUnregisterDialer() {
        // The work runs on the service handler thread. The 500 ms sleep below blocks that thread,
        // so queued call and registration messages wait behind it.
        mServiceHandler.post(new Runnable() {
            @Override
            public void run() {
                // only unregister while no call is in progress
                if (sipProvider != null && (SIPProvider.callState == CallState.INITIATING || SIPProvider.callState == CallState.READY)) {
                    Log.i("DialerService", "Pausing registration...");
                    sipProvider.pauseRegistration();
                    sipProvider.registration(0);
                    // When the flag is true, presence is withdrawn. When it is false and IM is on,
                    // presence is published instead: the current status if the dialer is running,
                    // otherwise "offline".
                    if (isPauseRegEnabled) {
                        sipProvider.unPublish();
                    } else if (SIPProvider.getStunInfo().IM) {
                        if (isDialerRunning()) {
                            sipProvider.publish(UserDataManager.getPresenceStatus(), UserDataManager.getPresenceNote());
                        } else {
                            sipProvider.publish("offline", UserDataManager.getPresenceNote());
                        }
                    }
                    guiActionListener.updateRegistrationImage(false);
                    guiActionListener.updateDisplayStatus(DisplayStatus.Unregistered);
                    balanceEventListener.updateBalance("", SIPProvider.BalanceSource.OTHERS);
                    try {
                        Thread.sleep(500L);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The flags are cleared only after the GUI has been updated and the sleep has
                    // passed.
                    SIPProvider.registrationFlag = false;
                    if (isPauseRegEnabled) {
                        SIPProvider.publishFlag = false;
                    }
                    // A false flag is used for one pause only, then set back to true.
                    if (!isPauseRegEnabled) {
                        isPauseRegEnabled = true;
                    }
                }
            }
        });
    }

    /**
     * Four local broadcasts with the same "exit" extra. They reach only receivers in this process.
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

    public void sendCheckForUpdateMessage() {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dashboardintent");
        intent.putExtra("check_for_update", "check_for_update");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private boolean isScreenOn() {
        // Below API 20 the PowerManager answer is used. From API 20 on, any display not in
        // STATE_OFF counts as on, including a dozing one.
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

    private static final TaggedLogger logger = new TaggedLogger("DialerService");
}
