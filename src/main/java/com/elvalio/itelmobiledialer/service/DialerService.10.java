package com.elvalio.itelmobiledialer.service;
import android.app.Service;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.elvalio.api.fileApi.FileApiError;
import com.elvalio.itelmobiledialer.appApi.ProfileApi;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.repo.ContactRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.GroupRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.SubscriberRepo;
import com.elvalio.itelmobiledialer.chat.chatWindow.helper.ChatProperties;
import com.elvalio.itelmobiledialer.data.CommonData;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.dialogues.IMPopupDialog;
import com.elvalio.itelmobiledialer.e2eencryption.E2EBroadcastManager;
import com.elvalio.itelmobiledialer.eventlistener.DialerEvent;
import com.elvalio.itelmobiledialer.eventlistener.DialerEventHook;
import com.elvalio.itelmobiledialer.eventlistener.SubscriberUpdatedData;
import com.elvalio.itelmobiledialer.ims.GroupImageUtil;
import com.elvalio.itelmobiledialer.ims.GroupMessageAssistant;
import com.elvalio.itelmobiledialer.notification.custom_notification.IncomingCallNotification;
import com.elvalio.itelmobiledialer.notification.custom_notification.MessageNotification;
import com.elvalio.itelmobiledialer.notification.custom_notification.RunningCallNotification;
import com.elvalio.itelmobiledialer.profile.ProfilePicUploadDownloadHelper;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.StunInfo;
import com.elvalio.itelmobiledialer.signalling.SubscribeThread;
import com.elvalio.itelmobiledialer.signalling.data.PresenceState;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadProgressListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileUploadListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileUploadProgressListener;
import com.elvalio.itelmobiledialer.signalling.message.Message;
import com.elvalio.itelmobiledialer.topup.Connector;
import com.elvalio.itelmobiledialer.util.Util;
import com.elvalio.material.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

public class DialerService extends Service implements FileDownloadListener,FileUploadListener, FileUploadProgressListener, FileDownloadProgressListener {

    private ServiceHandler mServiceHandler = null;
    private static DialerService mService = null;

    private SIPProvider sipProvider;
    private StunInfo stunInfo;

    public static HashSet<String> runningGroupCalls = new HashSet<>();

    /**
     * Per-chat popup switch, defaulting to on. A non-empty group id takes precedence over the
     * number, so group chats use "<groupID>POPUP_NOTIFICATION" and one-to-one chats use
     * "<number>POPUP_NOTIFICATION".
     */
    boolean checkIFPopupOnInPreference(String number, String groupID) {
        if (TextUtils.isEmpty(groupID)) {
            return PreferenceDataManager.quickGet(number + "POPUP_NOTIFICATION", true);
        } else {
            return PreferenceDataManager.quickGet(groupID + "POPUP_NOTIFICATION", true);
        }
    }

    /**
     * Both global switches, "SHOW_NOTIFICATION" and "POPUP_NOTIFICATION", must be on (each
     * defaults to true). groupId must not be null; an empty groupId marks a one-to-one message and
     * leaves out the "groupid" extra.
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
        // Needed because the activity is started from a Service context, which has no task of its
        // own.
        popUPIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(popUPIntent);
    }

    /**
     * Same as the overload above, but without the "time" extra.
     */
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

    /**
     * Only the exact value "outgoing" marks an outgoing call; any other type is shown as incoming.
     * type must not be null.
     */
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
    }

    public void cancelIMNotification() {
        MessageNotification.cancelAll();
    }

    /**
     * Does nothing unless the balance came from the switch. The request is posted to the service
     * handler so the SIP send runs on that thread, not the caller's.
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
     * The same rate result goes to both the general listeners and the rate screen.
     */
    public void processRateTalkTime(final String callRate) {
        sendMessage("rate_duration", callRate);
        sendMessageToRateActivity("rate_duration", callRate);
    }

    private void notifyStunProcessed() {
        sendDialerMessage("broadcast_message_stun_processed", "");
    }

    /**
     * Fills only preferences that are still empty, using the first server-provided entry. A value
     * the user already picked is never overwritten.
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
     * Listeners get the event before the database write runs, because the write is queued on the
     * executor. A listener that reads the repo right away may still see the old state.
     */
    public void updatePresenceState(final String number, PresenceState onlineState, String note, long onlineTime) {
        Log.w("DialerService", "number: " + number + " state: " + onlineState + " note: " + note +
                " lastOnlineTime: " + onlineTime);

        SubscriberUpdatedData data = new SubscriberUpdatedData(number, onlineState, note, onlineTime);

        DialerEventHook.getInstance().dispatchEvent(DialerEvent.SubscriberUpdatedEvent, data);

        // Only non-offline states write the note; an offline update stores just the state and
        // time.
        if (onlineState != PresenceState.Offline) {
            Executor.ex(() -> SubscriberRepo.get().updateSubscriber(number, onlineState.getValue(), note, onlineTime));
        } else
            Executor.ex(() -> SubscriberRepo.get().updateSubscriber(number, onlineState.getValue(), onlineTime));

        // Two broadcasts follow: one for this number and one general "changestatus" signal.
        sendIntentMessageOfPresence(number);
        sendIntentMessageOfPresence("changestatus", true);
    }

    /**
     * Clears the cached last-contact file and the in-memory maps. contactMultiMap is set to null
     * rather than left empty, so its readers must check for null. Any exception is logged and
     * swallowed.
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

    /**
     * First value wins: a number is stored only while no access number is saved.
     */
    public void setAccessNumber(String number) {
        if (getAccessNumber().length() == 0) {
            PreferenceDataManager.quickPut("access", number);
        }
    }

    /**
     * Precondition: sipProvider.topupAddress must already be resolved, or the address lookup
     * throws.
     */
    public void setTopupCredential() {
        Connector.setCredential(getUsername(), getPassword(),
                sipProvider.topupAddress.getAddress().getHostAddress(),
                stunInfo.mobileTopUpServerPort);
    }

    /**
     * Holds user names with a profile-picture download in flight, so repeated hash announcements
     * do not start duplicate downloads. Entries are removed when a download finishes or by
     * deleteProfilePicture.
     */
    private ArrayList<String> profilePicProcessorQueue = new ArrayList<>();
    private boolean isPushIncoming;

    /**
     * Downloads the user's own picture when the announced hash differs from the stored
     * "mypichash". The hash is saved only after the download finishes, so a failed download is
     * tried again on the next announcement with that hash.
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
     * Clears the stored hash and the local file. Any later non-empty hash for this user then
     * differs from the stored one and triggers a fresh download. Removing the user from the queue
     * also unblocks a new download.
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
     * Runs on the executor because it reads the stored hash from the database. A missing hash
     * counts as "". An empty incoming hash never starts a download.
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
                                // The new hash is written only after the file is in place. After
                                // an error the old hash stays, so the next announcement with this
                                // hash retries.
                                profilePicProcessorQueue.remove(userName);

                                Log.i("DialerService--Download_Pic", "Updating image hash for " +userName + " CurrentHash: "+hash);
                                String u = userName;
                                String h = hash;
                                // update database
                                Executor.ex(() -> SubscriberRepo.get().updateSubscriber(u, h));

                                // Tells the dashboard to reload pictures.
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

        // This broadcast goes out before the queued group insert runs, so receivers may query
        // before the row exists.
        Intent intent = new Intent("com.elvalio.itelmobiledialer.messageintent");
        intent.putExtra("com.elvalio.itelmobiledialer.message.group_created", groupId);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        Executor.ex(() -> {
            GroupRepo.get().createGroup(callId, groupId, groupName, numbers, user, isMember, groupType, e2e);
            // Status 0 means the chat is open and the message counts as read; 1 means unread. The
            // same rule is used in the other group callbacks.
            short status = 1;

            if (ChatProperties.isActive("", groupId, e2e)) {
                status = 0;
            }

            // A group the user created gets only the system message and no notification.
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
                // The stored message uses the name only. The notification appends " '%s'", which
                // the group name fills as the second format argument.
                chatMsg = getString(R.string.someone_has_added_you_to_this_group) + " '%s'";
                chatMsg = String.format(chatMsg, name, groupName);

                showNotification(name, chatMsg, groupId, null);
            }

            // These run after the group row is written, so the notified screens can read it.
            GroupImageUtil.downloadGroupImage(this, groupId);
            notifyNewGroupJoined(groupId);
            notifyNewGroupMembers(groupId);

            if (Util.e2e() == 1) {
                E2EBroadcastManager.sendE2EPublicKeyBroadcastForGroup(groupId);
            }
        });
    }

    public void onGroupInfoUpdated(String callId, String groupId, String groupName, String numbers, String creator,
                                   int isCreator, int isMember, String groupType, int e2e) {

        Intent intent = new Intent("com.elvalio.itelmobiledialer.messageintent");
        intent.putExtra("update_group_info", groupId);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        // The update is queued, but the image download and the E2E key broadcast below run on the
        // calling thread without waiting for it.
        Executor.ex(() -> GroupRepo.get().updateGroup(groupId, groupName, numbers,
                creator, isCreator, isMember, groupType, e2e));

        GroupImageUtil.downloadGroupImage(DialerService.this, groupId);

        if (Util.e2e() == 1) {
            E2EBroadcastManager.sendE2EPublicKeyBroadcastForGroup(groupId);
        }
    }

    public void onGroupLeft(final Message message) {
        final short status;
        // Read status is worked out on the calling thread, before the queued work runs.
        if (ChatProperties.isActive(message.getFromUser(), message.getGroupId(), message.e2e)) {
            status = 0;
        } else {
            status = 1;
        }

        Executor.ex(() -> {
            if (message.getFromUser().equals(UserDataManager.getUserName())) {
                // The membership check means a repeated leave notice for the user does not add a
                // second system message or another notification.
                if (GroupRepo.get().checkIfMember(message.getGroupId()) == 1) {
                    GroupRepo.get().changeGroupMemberShipStatus(message.getGroupId(), 0);
                    MessageRepo.get().createSystemMessage(message.getCallID(), message.getGroupId(),
                            mService.getSipString(24), message.getTimeStamp(), status, message.e2e);
                    mService.notifyNewGroupLeft(message.getGroupId());
                }
            } else {
                String name = message.getFromUser();
                // Falls back to the raw number when the contact map has no name.
                if (CommonData.contactNumberToContactName.containsKey(message.getFromUser())) {
                    name = CommonData.contactNumberToContactName.get(message.getFromUser());
                }
                String show = String.format(getSipString(29), name);
                if (message.getFromUser().equals(UserDataManager.getUserName())) {
                    show = getSipString(30);
                    notifyNewGroupLeft(message.getGroupId());
                }
                showNotification(name, show, message.getGroupId(), null);
                GroupRepo.get().changeGroupMemberShipStatus(message.getGroupId(), 0);
                MessageRepo.get().createSystemMessage(message.getCallID(), message.getGroupId(), show, message.getTimeStamp(), status, message.e2e);
            }
        });
    }

    public void onGroupNameUpdated(Message message) {
        Executor.ex(() -> {
            // If the group is unknown, a placeholder "Group" with no members is created, then the
            // real info is requested from the server.
            if (!GroupRepo.get().checkForGroup(message.getGroupId())) {
                //don't have the group. so create one
                GroupRepo.get().createGroup(message.getCallID(), message.getGroupId(), "Group", "",
                        "", 0, message.getGroupType(), message.getE2E());
                sipProvider.queryGroupInfo(message.getGroupId(), message.getE2E());
            }
            // A name equal to the stored one ends here with no message. notifyNewGroupName below
            // still fires, because it runs outside the queued work.
            if (message.getGroupName().equals(GroupRepo.get().getGroupName(message.getGroupId()))) {
                return;
            }

            short status = 1;
            if (ChatProperties.isActive("", message.getGroupId(), message.e2e)) {
                status = 0;
            }

            // The name is read before and after the update to decide between a rename and an icon
            // change.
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
                            String.format(mService.getSipString(34), ""),
                            message.getTimeStamp(), status, message.e2e);
                    showNotification(name, String.format(mService.getSipString(34), ""), message.getGroupId(), null);
                } else {
                    MessageRepo.get().createSystemMessage(message.getCallID(), message.getGroupId(),
                            String.format(mService.getSipString(35), name, ""),
                            message.getTimeStamp(), status, message.e2e);
                    showNotification(name, String.format(mService.getSipString(35), name, ""), message.getGroupId(), null);
                }
            } else {
                // Falls back to the raw number when no contact name is found.
                String name = ContactRepo.get().getNameByNumber(message.getFromUser());
                if (name == null) {
                    name = message.getFromUser();
                }
                if (message.getFromUser().equals(UserDataManager.getUserName())) {
                    MessageRepo.get().createSystemMessage(message.getCallID(), message.getGroupId(),
                            String.format(mService.getSipString(26), newGrp),
                            message.getTimeStamp(), status, message.e2e);
                    showNotification(name, String.format(mService.getSipString(26), newGrp), message.getGroupId(), null);
                } else {
                    MessageRepo.get().createSystemMessage(message.getCallID(), message.getGroupId(),
                            String.format(mService.getSipString(27), name, newGrp),
                            message.getTimeStamp(), status, message.e2e);
                    showNotification(name, String.format(mService.getSipString(27), name, newGrp),
                            message.getGroupId(), null);
                }
            }
        });
        // Runs on the calling thread, possibly before the queued rename is stored.
        notifyNewGroupName(message.getGroupId());
    }

    public void onGroupMembersAdded(Message message) {
        // An empty member list carries nothing to add.
        if (message.getGroupMembers().length() == 0)
            return;

        short status;
        if (ChatProperties.isActive(message.getFromUser(), message.getGroupId(), message.e2e)) {
            status = 0;
        } else {
            status = 1;
        }

        Executor.ex(() -> {
            // If the group is unknown, it is created with the message's members, then the full
            // info is requested from the server.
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
            // Members are ";"-separated. New ones are merged in without duplicates and without the
            // user's own number. Example: stored "a;b", incoming "b;c;<own>" gives stored "a;b;c"
            // and delta "c".
            temp = message.getGroupMembers().split(";");
            for (String member : temp) {
                if (!members_before.contains(member) && !member.equals(UserDataManager.getUserName())) {
                    members_before.add(member);
                    members_delta.add(member);
                }
            }
            // Nothing is written or announced unless at least one new member was found.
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
                            String.format(getSipString(28),
                                    Util.joinNamesForNumbers(this, ", ", members_delta.toArray(new String[members_delta.size()]))),
                            message.getTimeStamp(), status, message.e2e);

                    // If the user added members while a group call is running and video
                    // conferencing is available, the new members are also added to the call.
                    if (SIPProvider.getStunInfo().isVideoConferenceAvailable())
                        if (runningGroupCalls.contains(message.getGroupId())) {
                            addNewGroupMembers(getUsername(), message.getGroupId(), members_delta);
                        }
                } else {
                    MessageRepo.get().createSystemMessage(message.getCallID(), message.getGroupId(),
                            String.format(getSipString(25), name,
                                    Util.joinNamesForNumbers(this, ", ", members_delta.toArray(new String[members_delta.size()]))),
                            message.getTimeStamp(), status, message.e2e);
                    showNotification(name, String.format(getSipString(25), name,
                            Util.joinNamesForNumbers(this, ", ", members_delta.toArray(new String[members_delta.size()]))),
                            message.getGroupId(), null);
                }
            }
        });
    }

}
