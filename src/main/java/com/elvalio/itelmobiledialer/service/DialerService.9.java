package com.elvalio.itelmobiledialer.service;
import android.app.Service;
import android.content.Intent;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.widget.Toast;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.elvalio.itelmobiledialer.Config.Config;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.Gui;
import com.elvalio.itelmobiledialer.appDatabase.repo.CallLogRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.SubscriberRepo;
import com.elvalio.itelmobiledialer.chat.chatWindow.ChatUtil;
import com.elvalio.itelmobiledialer.chat.chatWindow.helper.ChatProperties;
import com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.mention.MentionText;
import com.elvalio.itelmobiledialer.data.CommonPreference;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.dialogues.AlertDialogActivity;
import com.elvalio.itelmobiledialer.dialogues.DialogActivity;
import com.elvalio.itelmobiledialer.dialogues.SMSResendDialog;
import com.elvalio.itelmobiledialer.e2eencryption.E2EBroadcastManager;
import com.elvalio.itelmobiledialer.ims.DraftMessageManager;
import com.elvalio.itelmobiledialer.notification.custom_notification.FriendJoinedNotification;
import com.elvalio.itelmobiledialer.notification.custom_notification.MessageNotification;
import com.elvalio.itelmobiledialer.privacy.AccountPreference;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadProgressListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileUploadListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileUploadProgressListener;
import com.elvalio.itelmobiledialer.signalling.model.MessageEntry;
import com.elvalio.itelmobiledialer.util.AppContext;
import com.elvalio.itelmobiledialer.util.BaseActivity;
import com.elvalio.itelmobiledialer.util.TaggedLogger;
import com.elvalio.itelmobiledialer.util.Util;
import com.elvalio.material.R;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * This service turns signalling callbacks into local broadcasts on several actions, along with
 * toasts, dialog activities and notifications.
 */
public class DialerService extends Service implements FileDownloadListener, FileUploadListener, FileUploadProgressListener, FileDownloadProgressListener {

    private ServiceHandler mServiceHandler = null;

    private String welcomeMessage = "";

    static ArrayList<String> messages = new ArrayList<>();

    private SIPProvider sipProvider;

    private ArrayMap<String, MessagesToCallID> messageToCallIdMap = new ArrayMap<>();
    private static final TaggedLogger logger = new TaggedLogger("DialerService");

    NotificationHandler notifRunnable = new NotificationHandler();

    public void showWelcomeMessage(String number, String message) {
        // Posting to the handler keeps the reads and writes of welcomeMessage on one thread.
        mServiceHandler.post(new Runnable() {
            @Override
            public void run() {
                // Only the last shown message is remembered, so an identical repeat is dropped. A
                // sequence A, B, A shows A twice.
                if (welcomeMessage.equals(message)) {
                    return;
                }
                welcomeMessage = message;

                MessageEntry me = new MessageEntry();
                me.content = message;
                // An empty or null number falls back to the app name as sender.
                me.number = TextUtils.isEmpty(number) ? getString(R.string.app_name) : number;
                me.delivery_status = 3210;
                me.time = System.currentTimeMillis();
                me.type = 1;
                // Status is 0 while the matching chat is open and 1 otherwise.
                if (ChatProperties.isActive(me.number, me.groupId, me.isEncrypted)) {
                    me.status = 0;

                } else {
                    me.status = 1;
                }
                me.callerId = me.number.hashCode() + getUsername();
                me.groupId = "";
                Executor.ex(() -> MessageRepo.get().createMessageLog(me));


                // This gives 24-hour time, for example 14:05.
                DateFormat sdf = new SimpleDateFormat("HH:mm");
                String time = sdf.format(me.time).toString();

                notifRunnable.setValues(me.number, me.content, me.groupId, time, null, me.isEncrypted);
                // This is posted as a separate task, so it runs after the current runnable
                // returns.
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
        Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
    }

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

    /**
     * This overload differs only by extra type. Receivers must read the value with
     * getBooleanExtra, not getStringExtra.
     */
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
        // Receivers act on the presence of this extra; the value is empty.
        intent.putExtra("Close_call_dailogs", "");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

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

    public void addSubsriber(String str) {
        // Empty strings and the user's own name are ignored, and subscribers are added only when
        // the STUN info reports IM. A null str throws NullPointerException here.
        if (str.length() > 0) {
            if (!str.equals(getUsername()) && SIPProvider.getStunInfo().IM) {
                Executor.ex(() -> SubscriberRepo.get().createSubscriber(str));
                Log.i("subscriber_logging", str);
                // The buddy's public key is broadcast only when Util.e2e() returns 1.
                if (Util.e2e() == 1) {
                    E2EBroadcastManager.sendE2EPublicKeyBroadcastForBuddy(str);
                }
            }
        }
    }

    public static boolean isSMSauthEnabled() {
        // The comparison ignores case, so "TRUE" also enables SMS auth.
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

    public void onSuccessfulSignup() {
        // The PIN saved in onSignupPinReceived becomes the password. This happens before the
        // success broadcast, so receivers already see it.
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

    public void updateGroupInfo(List<String> idList) {
        // Without a provider this returns before the flag is set, so the update still counts as
        // pending.
        if (sipProvider == null) {
            return;
        }
        // One query is sent per ID. An empty list sends none but still sets the flag.
        for (String gId : idList) {
            sipProvider.queryGroupInfo(gId, Util.e2e());
        }
        CommonPreference.quickPut("IS_GROUP_INFO_UPDATED", true);
    }

    public void onSignupPinReceived(String displayName, String msisdn, String pin) {
        logger.log("onSignupPinReceived user = "
                + displayName + ", phone = " + msisdn);

        // Name and phone are stored only when a display name is given. The PIN is stored in every
        // case.
        if (displayName != null && displayName.length() != 0) {
            UserDataManager.setUserName(displayName);
            UserDataManager.setUserPhoneNo(msisdn);
        }
        PreferenceDataManager.quickPut("TEMP_PIN", pin);
    }

    public void enableIM(boolean enable) {
        PreferenceDataManager.quickPut("IS_IM_ENABLED", enable);
        updateIsSingtelUserStatus(!enable);
    }


    public void enableFiletransfer(boolean enable) {
        PreferenceDataManager.quickPut("IS_FILE_TRANSFER_ENABLED", enable);
    }

    public void onUnsuccessfulSignup(String certificateErrorkey) {
        // A null key is reported as "unsuccessful" under "requesttype". Otherwise the key itself
        // is sent under the "failed" extra.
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
     * This holds only the most recent call ID, so IDs that alternate (A, B, A) each pass the
     * repeat check again.
     */
    String lastCallID = "";

    private void finishCallActivity(String callID) {
        cancelAllOngoingNotification();
        sendDialerMessage("call_finish", "");

        // The notification cancel and the "call_finish" broadcast run on every call, but the steps
        // below run only once per call ID. An empty or null ID, or a repeat of the last ID, stops
        // here.
        if (TextUtils.isEmpty(callID) || callID.equals(lastCallID)) {
            return;
        }

        lastCallID = callID;

        // The 500 ms delay runs after the call-end broadcast has gone out. Registration runs on
        // its own thread so the handler thread is not blocked by it.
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
                    // Both checks must hold. The repository check runs on the Executor, and the
                    // activity is started only through Gui.
                    if (CallLogRepo.get().shouldShowRateAppDialog() && shouldShowRateAppDialog()) {
                        Gui.get().run(() -> showRateAppActvity());
                    }
                });

            }
        }, 500);

        if (!isDialerRunning()) {

            // Removing before posting keeps at most one unregister pending. Each call end pushes
            // it back, so it fires 15000 ms after the latest finish, not the first.
            try {
                mServiceHandler.removeCallbacks(unregisterSendingRunnable);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mServiceHandler.postDelayed(unregisterSendingRunnable, 15000);
        }
    }

    /**
     * This is kept as a field so the same instance can be removed and reposted by
     * finishCallActivity.
     */
    Runnable unregisterSendingRunnable = new Runnable() {
        @Override
        public void run() {
            pauseRegistrationAndUnregisterDialer();
        }
    };

    public boolean shouldShowRateAppDialog() {
        return PreferenceDataManager.quickGet("SHOW_RATE_APP_DIALOG", true);
    }

    public void showRateAppActvity() {
        Intent i = new Intent();
        i.setClass(DialerService.this, DialogActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("KEY_DIALOG_TYPE", DialogActivity.DialogType.RATE_APP);

        startActivity(i);

        // The flag is cleared after the activity starts, so the dialog appears at most once until
        // the preference is set to true again.
        PreferenceDataManager.quickPut("SHOW_RATE_APP_DIALOG", false);
    }

    public void updateCallRateDuringCall(String rate) {

        sendDialerMessage("display_rate_during_call", rate);
    }

    public void updateCallPackageDuringCall(String packid) {
        sendDialerMessage("display_package_during_call", packid);
    }

    public void showRemainigMinutes(String time) {
        int timeLeft = 0;
        // A null or non-numeric value becomes 0, so "0 mins left" is shown. For example, "12"
        // shows "12 mins left".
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

    private void sendUpdateCallStatus(String callID, String status) {
        sendDialerMessage("display_status", status);
        sendDialerMessage("display_status_callid", new String[]{callID, status});
    }

    public String getSwitchIP() {
        return PreferenceDataManager.quickGet("switch_ip", "0.0.0.0");
    }

    public int getSwitchPort() {
        // There is no guard here. A stored non-numeric port throws NumberFormatException, and an
        // unset port gives 0.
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

    public boolean isDialerRunning() {
        // This counts as running when the preference was never written.
        return PreferenceDataManager.quickGet("DIALER_OPEN", true);
    }

    public void stopSplashScreen() {
        // Registration is paused before the start and STUN notifications go out.
        if (askForConfiguration()) {
            sipProvider.pauseRegistration();
        }
        sendIntentMessageToStartRoot();
        notifyStunProcessed();
    }

    private void showFriendJoindNotification(String from, String message) {
        SubscriberRepo.get().createSubscriber(from);
        FriendJoinedNotification.newBuilder()
                .withContext(this)
                .withNumber(from)
                .withMessage(message)
                .build().showNotification();
    }

    protected void showNotification(String from, String message, String groupID, String callID) {
        // When the matching chat is open, the pending entries for that group or sender are dropped
        // and nothing is shown.
        if (ChatProperties.isActive(from, groupID, 0)) {

            if (ChatProperties.isGroupChat) {

                DialerServiceUtil.getAccess().clearMessageToCallIdList(groupID);
            } else {
                DialerServiceUtil.getAccess().clearMessageToCallIdList(from);
            }

            return;
        }

        // Only the first matching rule applies, so order matters. The location-request check must
        // stay ahead of the "location:{{" prefix check, or requests would read as plain locations.
        if ((message.startsWith("sticker:{{")) && (message.endsWith("}}"))) {
            message = "You have received a sticker";
        } else if (ChatUtil.isLocationRequestContent(message)) {
            message = getString(R.string.youHaveReceivedLocationRequest);
        } else if ((message.startsWith("location:{{")) && (message.endsWith("}}"))) {
            message = getString(R.string.you_have_received_location_tap_to_see_it);
        } else if (message.startsWith("sendFILE:{{{")) {
            // Zipped plain-text file transfers return here with no notification and nothing
            // queued.
            if (message.contains("{{text/plain}},zipped{{true}}")) {
                return;
            }
            message = getString(R.string.you_have_received_file_tap_to_see_it);
        } else if ((message.startsWith("contact:{{")) && (message.endsWith("}}"))) {
            message = getString(R.string.contactInfoReceived);
        } else if (message.contains("_:::*:::_")) {
            // This keeps the text before the marker and appends an apostrophe, so "abc_:::*:::_x"
            // becomes "abc'".
            message = message.substring(0, message.indexOf("_:::*:::_")) + "'";
        } else if (message.contains("@")) {
            message = MentionText.getMentionText(message);
        }


        // A call ID that is already queued has its text replaced in place, so an edited message
        // does not add a second entry.
        if (callID != null && DialerServiceUtil.getAccess().getMessageIndex(callID) != -1) {

            DialerServiceUtil.getAccess().replaceMessage(message, DialerServiceUtil.getAccess().getMessageIndex(callID));
        } else {

            // For a group message the key is the group ID and the sender goes second. For a direct
            // message the key is the sender and the second value is "".
            DialerServiceUtil.getAccess().messagesToCallIDList.add(new MessagesToCallID(message, callID, TextUtils.isEmpty(groupID) ? from : groupID, TextUtils.isEmpty(groupID) ? "" : from, TextUtils.isEmpty(groupID) ? false : true));
        }

        // A call ID already in the map gets no second notification from this instance, although
        // its text may still be queued above.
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
     * Unlike the overload above, this one matches on prefixes only, with no "}}" suffix check and
     * no mention handling. It also records the call ID only after the notification is built.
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

    public void typingMessage(String from, String groupID, boolean isEncrypted) {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.messageintent");
        intent.putExtra("typing_mesage", from);
        intent.putExtra("groupID", groupID);
        // Encryption is sent as an int, 1 or 0, not as a boolean.
        intent.putExtra("e2e", isEncrypted ? 1 : 0);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }


}
