package com.elvalio.itelmobiledialer.service;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.elvalio.itelmobiledialer.Config.Config;
import com.elvalio.itelmobiledialer.appApi.ApiUtil;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.repo.CallLogRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.ContactRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.GroupRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageStatusRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.SubscriberRepo;
import com.elvalio.itelmobiledialer.chat.chatWindow.helper.ChatProperties;
import com.elvalio.itelmobiledialer.chat.chatWindow.messageBurn.Burner;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.databaseentry.CallLogEntry;
import com.elvalio.itelmobiledialer.eventlistener.DialerEvent;
import com.elvalio.itelmobiledialer.eventlistener.DialerEventHook;
import com.elvalio.itelmobiledialer.eventlistener.Message200OkFoundData;
import com.elvalio.itelmobiledialer.profile.ProfilePicUploadDownloadHelper;
import com.elvalio.itelmobiledialer.service.dialerService.MessageBag;
import com.elvalio.itelmobiledialer.service.dialerService.StringProvider;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.data.MessageDeliveryStatus;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadProgressListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileUploadListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileUploadProgressListener;
import com.elvalio.itelmobiledialer.signalling.message.Message;
import com.elvalio.itelmobiledialer.signalling.model.MessageEntry;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;
import com.elvalio.itelmobiledialer.util.I;
import com.elvalio.itelmobiledialer.util.SMSEngine;
import com.elvalio.itelmobiledialer.util.TaggedLogger;
import com.elvalio.itelmobiledialer.util.Util;
import com.elvalio.material.R;

import java.io.File;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * Service that sits between the SIP layer (sipProvider) and the app. It writes incoming group,
 * message and call events through the repos on Executor. It passes UI updates on as local
 * broadcasts and receives the file transfer callbacks of the four listener interfaces.
 */
public class DialerService extends Service implements FileDownloadListener, FileUploadListener, FileUploadProgressListener, FileDownloadProgressListener {

    private static final TaggedLogger logger = new TaggedLogger("DialerService");

    /**
     * Starts from Config. updateBillingURLS replaces it only with a non-empty value other than the
     * literal text "null".
     */
    public static String BILLING_URL = Config.getBillingUrl();
    private static DialerService mService = null;

    private SIPProvider sipProvider;

    /**
     * Handles a group-members-removed event on Executor, since every step touches the database.
     * Removed numbers arrive ';'-separated and duplicates collapse, so "a;b;a" gives [a, b].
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

            // The stored member list is read before the group may be created below. For a group
            // not yet known here it stays empty, so removeAll later returns false and the else
            // branch writes nothing.
            ArrayList<String> existing = new ArrayList<>();
            String[] temp = GroupRepo.get().getGroupNumbers(m.getGroupId());
            if (temp != null) {
                for (String s : temp) {
                    existing.add(s);
                }
            }

            // An unknown group is created from the message's own data and the server is asked for
            // its full info.
            if (!GroupRepo.get().checkForGroup(m.groupId)) {
                GroupRepo.get().createGroup(m.getCallID(), m.getGroupId(), m.getGroupName(), m.getGroupMembers(),
                        "", 0, m.getGroupType(), m.getE2E());
                sipProvider.queryGroupInfo(m.getGroupId(), m.getE2E());
            }

            // Status given to every system message created below: 0 when the chat for this sender
            // and group is open, otherwise 1.
            short status;
            if (ChatProperties.isActive(m.fromUser, m.groupId, m.e2e)) {
                status = 0;
            } else
                status = 1;

            // Own removal counts only while still a member (checkIfMember == 1). Membership is set
            // to 0 inside, so a repeated event for the same removal falls through to the else
            // branch.
            if (removed.contains(UserDataManager.getUserName()) && GroupRepo.get().checkIfMember(m.getGroupId()) == 1) {

                String name = ContactRepo.get().getNameByNumber(m.getFromUser());
                // No contact name for the sender, so the raw number is shown.
                if (name == null)
                    name = m.getFromUser();

                String groupMessage = String.format(getSipString(someone_has_removed_you_from_the_group), name);

                // The sender being this user means the user left on their own, so the text changes
                // and a group_left broadcast goes out.
                if (m.getFromUser().equals(UserDataManager.getUserName())) {
                    groupMessage = getSipString(you_left_the_group);
                    notifyNewGroupLeft(m.getGroupId());
                }
                GroupRepo.get().changeGroupMemberShipStatus(m.getGroupId(), 0);
                MessageRepo.get().createSystemMessage(m.getCallID(), m.getGroupId(), groupMessage, m.getTimeStamp(), status, m.e2e);
                showNotification(name, groupMessage, m.getGroupId(), null);
            } else {
                // removeAll is true only if at least one removed number was in the stored list.
                // Otherwise no member update, message or notification happens.
                boolean b = existing.removeAll(removed);
                Log.i("removed", "Length: " + removed.size() + "Existing: " + existing.size());
                if (b) {
                    String name = ContactRepo.get().getNameByNumber(m.getFromUser());
                    if (name == null)
                        name = m.getFromUser();
                    // Stored members are rewritten as the ';'-joined remainder, e.g. [a, b, c]
                    // minus [b] gives "a;c".
                    GroupRepo.get().updateGroupMembers(m.getGroupId(),
                            Util.join(";", existing.toArray(new String[existing.size()])));

                    mService.notifyNewGroupMembers(m.getGroupId());

                    // A single removed number equal to the sender is another member leaving on
                    // their own.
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
     * Each of these four sends a presence intent with its own type key and the group id.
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
     * An account is added only when both username and password are non-empty. Its account type is
     * the package name.
     */
    public void addAccount() {

        if (!getUsername().equals("") && !getPassword().equals("")) {
            Account account = new Account(getUsername(), getPackageName());
            AccountManager am = AccountManager.get(this);
            am.addAccountExplicitly(account, getPassword(), null);
        }
    }

    public void callConnected(int codecType) {
        // The codec type is sent as its decimal string, e.g. 8 becomes "8".
        sendDialerMessage("video_accept", codecType + "");
    }


    /**
     * One-time import of device SMS, driven by "should_load_sms" (default true). The flag is
     * cleared once every insert is queued, not when the inserts finish. Any exception before that
     * leaves the flag set, so the import runs again next time.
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

    /**
     * Holds the single alert on screen; both systemAlert methods replace it.
     */
    AlertDialog systemDialog = null;

    String previousCallID = "";
    /**
     * Keys passed to getSipString. Changing a value changes which text is looked up.
     */
    public static final int call_disconnected = 1;
    public static final int registering = 2;
    public static final int unregistered = 3;
    public static final int registered = 4;
    public static final int connected = 5;
    public static final int invalid_code = 6;
    public static final int incoming_call = 7;
    public static final int call_disconnected_from_other_side = 8;
    public static final int call_cancelled = 9;
    public static final int invalid_login = 10;
    public static final int call_was_not_answered = 11;
    public static final int call_rejected_by_server = 12;
    public static final int dialed_no_could_not_be_found = 13;
    public static final int request_timed_out_by_server = 14;
    public static final int requested_no_is_not_available = 15;
    public static final int callee_unavailable = 16;
    public static final int dialed_number_busy = 17;
    public static final int server_unable_to_process_call = 18;
    public static final int call_progressing = 19;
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
    public static final int call_on_hold = 36;

    /**
     * Shows a system-alert-type dialog from the service context after cancelling any previous one.
     * Every exception is caught and only logged.
     */
    private void systemAlert(String CallId, String message) {
        try {
            AlertDialog.Builder bld;
            // The themed Builder constructor needs API 11 or later.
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
            // The window type is set before show() because a service has no activity window to
            // attach the dialog to.
            systemDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            systemDialog.setCancelable(true);
            systemDialog.show();
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * Same as systemAlert, but the previous dialog is dismissed rather than cancelled, so its
     * cancel listener does not fire.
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

    private void sendIntentMessageToDialerForIMS(String type, String data) {
        Intent mIntent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");

        // The type string goes into MessageBag's number field.
        mIntent.putExtra("outgoingmessage", MessageBag.newBuilder().number(type).messageData(data).build());
        LocalBroadcastManager.getInstance(DialerService.this).sendBroadcast(mIntent);
    }

    /**
     * Sent on a new thread so the caller does not wait. Nothing is sent while sipProvider is null.
     */
    public void sendTypingMessage(final String from, final String to, final boolean isGroup, final int e2e) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (sipProvider != null) {
                    // Message name is recipient + current millis + a random value, so repeated
                    // typing events get distinct names.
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
     * Unlike typing and wakeup messages, this is sent on the caller's thread.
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
     * The event is dispatched at once, and the delivery record is written later on Executor.
     * Unknown call ids and messages with deliveryStatus 3210 are left unchanged.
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
     * BILLING_URL changes only for a usable value. The helper URIs are assigned before the file
     * API is re-initialised and the restricted files are fetched.
     */
    private void updateBillingURLS(String billingURL) {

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
     * Stores the flag and sets the shared stun info's IM to its opposite. The stun info is then
     * written to the private file STUN_INFO.txt (mode 0 replaces it). A failed write is only
     * logged and the in-memory value stays.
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
            // When the flag is true, all subscribers are deleted in the background. The tab update
            // broadcast below may go out before that finishes.
            Executor.ex(() -> {
                SubscriberRepo.get().deleteAllSubscribers();
            });
        }
        updateTabs(isSingtelUser);
    }

    public void updateTabs(boolean isSingtelUser) {
        Intent mIntent = new Intent("com.elvalio.itelmobiledialer.dashboardintent");
        mIntent.putExtra("update_tabs", isSingtelUser);
        LocalBroadcastManager.getInstance(DialerService.this).sendBroadcast(mIntent);
    }


    public SIPProvider getSipProvider() {
        return sipProvider;
    }

    /**
     * Starts the provider only when none exists. The second null check covers restartSipProvider
     * leaving it null, in which case no login is sent.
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

    /**
     * The call forwarding requests run on new threads and do nothing while sipProvider is null.
     * Results come back through the on...Completed methods below.
     */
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

    public void onCallForwardingQueryCompleted(String forwardingNumber) {
        Intent mIntent = new Intent("CALL_FORWARDING_QUERY_ACTION");
        mIntent.putExtra("call_forwarding_number", forwardingNumber);
        LocalBroadcastManager.getInstance(DialerService.this).sendBroadcast(mIntent);
    }

    /**
     * The status goes under "call_forwarding_number", the same key the query result uses, so
     * receivers read that key.
     */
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

    /**
     * Runs a database query on the caller's thread.
     */
    public boolean checkForSubscriber(String number) {
        return SubscriberRepo.get().checkForSubscriber(number);
    }

    /**
     * Runs on Executor, and a message not found for callId is ignored. A Successful status clears
     * futureSendTime and starts the burn timer only if none was scheduled. With burnTimerMillis
     * 30000 delivered at time T, burnScheduledTimeStamp becomes T + 30000. The update is queued as
     * a separate Executor task.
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

    public MessageEntry getMessageByCallID(String callID) {
        // Returns null when no username or password is stored, without touching the database.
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
}
