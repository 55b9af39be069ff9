package com.elvalio.itelmobiledialer.service;
import android.app.Service;
import android.content.Intent;
import android.util.Log;
import com.elvalio.api.fileApi.FilePathProvider;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.dashboard.DashboardProvider;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.StunInfo;
import com.elvalio.itelmobiledialer.signalling.configuration.UserConfig;
import com.elvalio.itelmobiledialer.signalling.data.DisplayStatus;
import com.elvalio.itelmobiledialer.signalling.data.MessageStatus;
import com.elvalio.itelmobiledialer.signalling.data.MessageType;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadProgressListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileUploadListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileUploadProgressListener;
import com.elvalio.itelmobiledialer.signalling.newMessaging.IMMessageProcessor;
import com.elvalio.itelmobiledialer.signalling.signalListeners.BalanceEventListener;
import com.elvalio.itelmobiledialer.signalling.signalListeners.CallForwardActionListener;
import com.elvalio.itelmobiledialer.signalling.signalListeners.DynamicDataHook;
import com.elvalio.itelmobiledialer.signalling.signalListeners.GUIActionListener;
import com.elvalio.itelmobiledialer.signalling.signalListeners.MessageProcessorEventListener;
import com.elvalio.itelmobiledialer.signalling.signalListeners.ProvisioningInfoListener;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;
import com.elvalio.itelmobiledialer.util.Ringer;
import com.elvalio.itelmobiledialer.util.Util;
import com.elvalio.material.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Android service that also serves as the listener for file uploads, downloads and their progress;
 * dynamicDataHook returns this same instance for all four.
 */
public class DialerService extends Service implements FileDownloadListener,
        FileUploadListener, FileUploadProgressListener,
        FileDownloadProgressListener {

    /**
     * Public static flags are read through dynamicDataHook on every call, so a change takes effect
     * at the next read without re-registering the hook.
     */
    public static boolean FIRST_RUN = true;


    public static boolean GSM_FLAG = false;
    /**
     * These int codes are not used by updateDisplayStatus below, which maps DisplayStatus enum
     * values to strings itself.
     */
    public static final int registering = 2;
    public static final int unregistered = 3;
    public static final int registered = 4;
    public static final int invalid_code = 6;
    public static final int invalid_login = 10;
    private SIPProvider sipProvider;
    private IMMessageProcessor messageProcessor;
    private StunInfo stunInfo;

    /**
     * Forwards GUI events to the service's own methods so callers only need this listener object.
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
            // Asks the splash screen to prompt for the operator code; the payload is always empty.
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
            // Strings are resolved with getString at call time, so the broadcast text follows the
            // current locale. Any status not listed sends no broadcast at all.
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
     * Paths are relative and rooted at the app name, e.g. an app_name of "Dialer" gives
     * "Dialer/temp". Callers must resolve them against a base directory. The resource is re-read
     * on each call.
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

    private void showHistory(String phone) {
        // The service has no activity task of its own, so FLAG_ACTIVITY_NEW_TASK is required to
        // start an activity from here. SINGLE_TOP reuses the dashboard if it is already on top,
        // and the extras then arrive through onNewIntent.
        Intent notificationIntent = new Intent(this, DashboardProvider.getDashboardClass());
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notificationIntent.putExtra("app.intent.call", "missed");
        notificationIntent.putExtra("phone_number", phone);
        startActivity(notificationIntent);

    }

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
     * Every getter reads live state at call time; nothing is cached in the hook.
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
            // Always reports zero allowed concurrent incoming calls.
            return 0;

        }

        @Override
        public File getFilesDirectory() {
            return FilePathProvider.getFilesDirectory(DialerService.this);
        }

        @Override
        public boolean getGsmFlag() {
            return DialerService.GSM_FLAG;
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

        // The service itself receives all file transfer callbacks, both completion and progress.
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
            // No roaming DID is ever supplied; callers always get an empty string.
            return "";
        }

        @Override
        public String getGcmRegistrationId() {
            // Missing preferences come back as "" rather than null, and the same holds for the
            // other quickGet lookups here.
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
            // that moment.
            return new UserConfig(UserDataManager.getUserName(), UserDataManager.getUserPassword());
        }
    };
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
            // Only these three sources are handled; a balance from any other source is neither
            // stored nor broadcast. source must be non-null, since equals is called on it.
            if (source.equals(SIPProvider.BalanceSource.BALANCE_SERVER)
                    || source.equals(SIPProvider.BalanceSource.OTHERS)
                    || source.equals(SIPProvider.BalanceSource.ITEL_SWITCH)) {
                // A null or empty balance keeps the previously stored value, but the broadcast
                // below still carries the raw value.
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
    ProvisioningInfoListener provisioningInfoListener = new ProvisioningInfoListener() {

        // Most provisioning callbacks are deliberate no-ops; only the String overload of
        // onResolveAccessNumber and updateBillingURLS act.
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

        @Override
        public void updateBillingURLS(String billingUrlBase) {
            // This local variable shadows the stunInfo field. SIPProvider.getStunInfo() must be
            // non-null by the time billing URLs arrive, because its fields are dereferenced for
            // logging.
            StunInfo stunInfo = SIPProvider.getStunInfo();
            Log.d("stun", "updateBillingURLS: stunInfo.orgVoiceGain = " + stunInfo.orgVoiceGain);
            Log.d("stun", "updateBillingURLS: stunInfo.terVoiceGain = " + stunInfo.terVoiceGain);
            DialerService.this.updateBillingURLS(billingUrlBase);
        }
    };

    MessageProcessorEventListener messageProcessorEventListener = new MessageProcessorEventListener() {

        @Override
        public void initiateMessageProcessor() {
            // The processor is created only when IM is enabled in the STUN info and none exists
            // yet, so repeated calls never replace an existing instance.
            if (SIPProvider.getStunInfo().IM && messageProcessor == null) {
                messageProcessor = IMMessageProcessor.getAccess(
                        DialerService.this, sipProvider);
            }
        }

        @Override
        public void stopMessageProcessor() {
            // Stopping keeps the instance, and a later start reuses it instead of creating a new
            // one.
            if (messageProcessor != null) {
                messageProcessor.stopMessageProcessor();
            }
        }

        @Override
        public void startMessageProcessor() {
            // initiateMessageProcessor creates nothing when IM is disabled, so a start here relies
            // on IM being enabled if no processor exists yet.
            if (messageProcessor == null) {
                initiateMessageProcessor();
            }
            messageProcessor.startMessageProcessor();
        }

        @Override
        public void pushFromUI(String receiver, String msg,
                               long timeStamp, boolean isGroup, int e2e,
                               long burnTimeMillis) {
            // All pushes run on Executor rather than the caller's thread. messageProcessor is read
            // when the task runs, not when it is queued. The zero and nulls fill confideChat, the
            // quote fields and the confide file name, so this sends a plain message with no
            // attachment.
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

        // This overload takes burnTimeMillis before e2e, whereas the processor takes e2e after
        // filePath and burnTimeMillis last. The arguments are reordered below, not passed through
        // positionally.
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
            // An edit is sent with confideChat 0 and no quote data.
            Executor.ex(() -> messageProcessor.pushEditMessage(receiver, msg,
                    callID, timeStamp, editCount, isGroup, e2e, 0, null, null,
                    null, null, null, null, burnTimeMillis));
        }

        @Override
        public void pushFromUIQuote(String receiver, String msg,
                                    long timeStamp, boolean isGroup, int e2e, ByteArray orgMsg,
                                    String msgOriginator, String qcid, String qMimeType, long burnTimeMillis) {
            Executor.ex(() -> {
                // A quoted reply with no attachment: filePath and confideFileName are null, while
                // the quote fields are passed through.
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
            // Here filePath takes the processor slot that follows qMimeType, and the confide slot
            // after it is null.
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

        @Override
        public void pushFromReceivedThread(ByteArray recvMsg, String cseq,
                                           int statusCode, int sequenceNumber, MessageType type, MessageStatus status) {
            // Messages from the receive thread go through the same executor as UI pushes, so
            // processing leaves the network thread.
            Executor.ex(
                    () -> messageProcessor.PushFromRecvThread(recvMsg, cseq,
                            statusCode, sequenceNumber, type, status));
        }

        @Override
        public void pushSendInFutureMessage(String receiver, String msg, long futureTimeStamp,
                                            boolean isGroup, String filePath, short sendOriginalTimeStampFlag, long burnTimerMillis, int e2e) {
            // The arguments are passed in the same order they are received.
            Executor.ex(() -> messageProcessor.pushSendInFutureMessage(receiver, msg, futureTimeStamp, isGroup, filePath, sendOriginalTimeStampFlag, burnTimerMillis, e2e));
        }

        @Override
        public void pushEditSendInFutureMessage(String receiver, String msg, String callID,
                                                long sendTimeStamp, long oldTimeStamp, int editCount, boolean isGroup, short sendOriginalTimestampFlag,
                                                long burnTimerMillis, int e2e, String filePath) {
            // filePath comes last in both this method's signature and the processor call.
            Executor.ex(() -> messageProcessor.pushEditSendInFutureMessage(receiver, msg, callID, sendTimeStamp,
                    oldTimeStamp, editCount, isGroup, sendOriginalTimestampFlag, burnTimerMillis, e2e, filePath));
        }

    };

}
