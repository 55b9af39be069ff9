/*
 * Handles Firebase Cloud Messaging token refreshes and data pushes. onNewToken saves a changed
 * token in preferences. onMessageReceived first hands the raw data map to FireListenerPool, then
 * branches on the "type" field: types 0 and 1 wake DialerService, type 3 shows a friend-joined
 * notification for a known contact, and type 4 stores a broadcast message and notifies about it.
 * showIncomingMessageNotification reads group and end-to-end markers from a CallID, decrypts when
 * keys are available, stores the message and shows a notification. The static
 * notificationShownForCallID list is shared across pushes so that a call id is notified once.
 */
package com.elvalio.itelmobiledialer.service.firebase;

import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.Gui;
import com.elvalio.itelmobiledialer.appDatabase.repo.ContactRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.GroupRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.SubscriberRepo;
import com.elvalio.itelmobiledialer.chat.chatWindow.ChatUtil;
import com.elvalio.itelmobiledialer.chat.chatWindow.helper.ChatProperties;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.e2eencryption.E2EPublicKeySeedAndPrivateKeyHolder;
import com.elvalio.itelmobiledialer.e2eencryption.E2ESharedVariables;
import com.elvalio.itelmobiledialer.e2eencryption.End2EndEncryption;
import com.elvalio.itelmobiledialer.ims.GroupMessageAssistant;
import com.elvalio.itelmobiledialer.model.Group;
import com.elvalio.itelmobiledialer.notification.custom_notification.FriendJoinedNotification;
import com.elvalio.itelmobiledialer.notification.custom_notification.MessageNotification;
import com.elvalio.itelmobiledialer.profile.ProfilePicUploadDownloadHelper;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.service.DialerServiceUtil;
import com.elvalio.itelmobiledialer.service.MessagesToCallID;
import com.elvalio.itelmobiledialer.signalling.model.MessageEntry;
import com.elvalio.itelmobiledialer.util.AppIconNotification;
import com.elvalio.itelmobiledialer.util.FileTransferViaHTTPHelper;
import com.elvalio.material.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ReveFirebaseMessagingService extends FirebaseMessagingService {
    public static String PUSH_TEXT = "push_text";
    public static String PUSH_SENDER = "push_sender";
    public static String PUSH_CALLID = "push_callid";
    /**
     * Call ids that already produced a notification; entries are added but never removed by this
     * class.
     */
    public static ArrayList<String> notificationShownForCallID = new ArrayList<>();
    /**
     * Numbers that already got a friend-joined notification, used to show it once per number.
     */
    private static final ArrayList<String> newMemberJoinedNotificationShownFor = new ArrayList<>();
    private static final String TAG = "FCM_PUSH";
    /**
     * Time of the last DialerService wake-up; it is an instance field, so the one-second throttle
     * applies per service instance.
     */
    long lastPushTime = 0;


    @Override
    public void onNewToken(String refreshedToken) {
        super.onNewToken(refreshedToken);
        Log.i(TAG, "onNewToken: " + refreshedToken);
        // Saving reg id to shared preferences
        storeRegIdInPref(refreshedToken);
    }

    /**
     * Same rule as the registration service: null is ignored and the preference is rewritten only
     * when the token changed.
     */
    private void storeRegIdInPref(String token) {
        if(token == null) return;
        String currentRegisteredGCM = PreferenceDataManager.quickGet("gcm_registration_id", "");
        if(!token.equals(currentRegisteredGCM)) {
            PreferenceDataManager.forcePut("gcm_registration_id", token);
        }
    }

    /**
     * @param remoteMessage Object representing the message received from FCM.
     **/

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.i(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            // Listeners get the data before any parsing, so they still see pushes whose handling
            // below throws.
            FireListenerPool.publish(remoteMessage.getData());
            Log.i(TAG, "Data Payload: " + remoteMessage.getData().toString());
            try {
                String type = remoteMessage.getData().get("type");
                String from_number = remoteMessage.getData().get("number");
                // A one-element array so the type 3 lambda can replace the text even though the
                // local variable itself stays effectively final.
                String message[] = {remoteMessage.getData().get("message")};
                String callerId = remoteMessage.getData().get("CallID");
                Log.w("GCMMessageListener", "GCM Got Push type: " + type + " from_number: " + from_number + " message: " + message[0] + " callerId: " + callerId);

                String callID;

                if (type != null && (type.equals("0") || type.equals("1"))) {
                    // Wakes DialerService at most once per second. For example, pushes at 10 000
                    // ms and 10 800 ms start it once; a third at 11 200 ms starts it again.
                    if (System.currentTimeMillis() - lastPushTime > 1000) {
                        lastPushTime = System.currentTimeMillis();

                        Intent serviceIntent = new Intent(this, DialerService.class);
                        serviceIntent.putExtra("got_push", "");
                        startService(serviceIntent);
                    }
                } else if (type != null && type.equals("1")) {
                    if (callerId != null) {
                        // The CallID is split on the "{{}}" separator, and only the first segment
                        // is used as the dedup key.
                        String[] parts = callerId.split("\\{\\{\\}\\}");
                        callID = parts[0];
                        if (!notificationShownForCallID.contains(callID)) { //if notification isn't shown for the given CallID
                            notificationShownForCallID.add(callID);
                            showIncomingMessageNotification(from_number, message[0], callerId);
                        }
                    }
                } else if (type != null && type.equals("3")) {
                    Log.i("GCMMessageListener", "Got Push notification for new signup from: " + from_number);
                    // The check runs before the contact lookup, and the number is recorded only
                    // when the lookup finds the contact.
                    if (!newMemberJoinedNotificationShownFor.contains(from_number)) {
                        Executor.ex(() -> {
                            Cursor cursor = ContactRepo.get().byProcessedNumbers(new String[]{from_number});

                            if (cursor != null && cursor.moveToFirst()) {
                                newMemberJoinedNotificationShownFor.add(from_number);
                                // Removes the number from the text, because the notification
                                // carries the number separately. For example, number "5551" with
                                // message "5551 joined" gives " joined".
                                if (message[0].contains(from_number)) {
                                    message[0] = message[0].replace(from_number, "");
                                }
                                Gui.get().run(() -> showFriendJoinedNotification(from_number, " " + message[0]));
                            }
                            // The cursor is closed whether or not it had a row.
                            if (cursor != null) {
                                cursor.close();
                            }
                        });
                    }
                } else if (type != null && type.equals("4")) {
                    int messageDeliveryStatus = ChatUtil.STATUS_RECEIVED;
                    MessageEntry messageData = new MessageEntry();
                    messageData.content = message[0];
                    // File broadcasts in the "file:{{...}}" form are reduced to their readable
                    // text before being stored.
                    if (message[0].contains("file:{{") && message[0].endsWith("}}")) {
                        messageData.content = FileTransferViaHTTPHelper.getTextFromBroadcastMessage(message[0]);
                    }
                    // A broadcast without a sender number is logged under the app name.
                    messageData.number = (TextUtils.isEmpty(from_number))
                            ? getString(R.string.app_name) : from_number;
                    messageData.delivery_status = messageDeliveryStatus;
                    messageData.time = System.currentTimeMillis();
                    messageData.type = 1;
                    messageData.groupId = "";
                    // Status becomes 0 when ChatProperties reports that conversation as active,
                    // otherwise 1.
                    if(ChatProperties.isActive(messageData.number, messageData.groupId, messageData.isEncrypted)){
                        messageData.status = 0;
                    }else{
                        messageData.status = 1;
                    }
                    messageData.callerId=callerId;
                    messageData.groupId=""; // indicates as normal Message
                    // Deduplicates by the full CallID. A push without CallID records null, so
                    // later pushes that also lack it are neither stored nor notified.
                    if (!notificationShownForCallID.contains(messageData.callerId)) {
                        notificationShownForCallID.add(messageData.callerId);

                        Executor.ex(() -> {
                            MessageRepo.get().createMessageLog(messageData);
                        });

                        if(DialerServiceUtil.getAccess().messagesToCallIDList!=null) {
                            DialerServiceUtil.getAccess().messagesToCallIDList.add(new MessagesToCallID(messageData.content, null, null, "",false));
                        }

                        MessageNotification.newBuilder().withContext(this)
                                .withNumber(messageData.number)
                                .withMessagesToCallIDList(DialerServiceUtil.getAccess().messagesToCallIDList)
                                .withGroupId(messageData.groupId)
                                .build().showNotification();
                        // The shared list is emptied after each notification so the next one
                        // starts with only its own entry.
                        DialerServiceUtil.getAccess().messagesToCallIDList.clear();
                    }
                    // The app icon count is refreshed even when the duplicate check skipped the
                    // notification.
                    AppIconNotification.setCountInAppIcon();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showFriendJoinedNotification(String number, String message) {
        Executor.ex(()->{
            // The sender is recorded as a subscriber before the notification is shown.
            SubscriberRepo.get().createSubscriber(number);
            FriendJoinedNotification.newBuilder().withContext(this).withNumber(number).withMessage(message)
                    .build().showNotification();
            AppIconNotification.setCountInAppIcon();
        });
    }

    private void showIncomingMessageNotification(String from_number, String _message, String callerId) {
        Executor.ex(()->{
            String message = _message;

            // The CallID holds segments separated by "{{}}". For example,
            // "abc{{}}grpID=g7{{}}e2e=1" gives callID "abc", group "g7" and isE2E true; the
            // markers may be anywhere in the string.
            String[] parts = callerId.split("\\{\\{\\}\\}");
            String callID = parts[0];
            MessageEntry messageData = new MessageEntry();
            messageData.number = from_number;
            String groupId = "";
            boolean isE2E = callerId.contains("e2e=1");
            boolean isGroup = callerId.contains("grpID=");

            if (isGroup && parts.length > 0) {
                // If several segments contain "grpID=", the last one wins.
                for (String part : parts)
                    if (part.contains("grpID=")) {
                        groupId = part.substring("grpID=".length());
                    }
            }
            if (!TextUtils.isEmpty(groupId)) {
                Group group = GroupMessageAssistant.getGroupById(ReveFirebaseMessagingService.this, groupId);
                // An unknown group is created locally with empty placeholder fields and its
                // details are then requested through queryGroupInfo.
                if (group == null) {
                    String finalGroupId = groupId;
                    Executor.ex(() -> {
                        GroupRepo.get().createGroup(callerId, finalGroupId, "", "", "", 0, "1", isE2E?1:0);
                    });
                    queryGroupInfo(groupId, (isE2E?1:0));
                }
            }
            // Group messages use that group's key holder, and one-to-one messages use the shared
            // keys. When keys are missing, the raw text is stored with isDecrypted 0 and the
            // notification shows a generic prompt instead.
            if (isE2E && message != null) {
                if (!TextUtils.isEmpty(groupId)) {
                    String finalGroupId = groupId;
                    E2EPublicKeySeedAndPrivateKeyHolder mE2EPublicKeySeedAndPrivateKeyHolder = GroupRepo.get().
                            getE2EPublicKeySeedAndPrivateKeyHolderForGroup(finalGroupId);

                    if (mE2EPublicKeySeedAndPrivateKeyHolder.privateKey != null && mE2EPublicKeySeedAndPrivateKeyHolder.seed != null) {
                        byte[] extractedMessage = message.getBytes();
                        byte[] decryptedContent = End2EndEncryption.decrypt(extractedMessage, mE2EPublicKeySeedAndPrivateKeyHolder.privateKey, mE2EPublicKeySeedAndPrivateKeyHolder.seed);
                        // The decrypted bytes become text using the platform default charset.
                        message = new String(decryptedContent);
                        messageData.content = message;
                        messageData.isDecrypted = 1;
                    } else {
                        messageData.content = message;
                        messageData.isDecrypted = 0;
                        message = "You have received a message. Please tap to check.";
                    }
                } else if (E2ESharedVariables.privateKey != null && E2ESharedVariables.seed != null) {
                    byte[] extractedMessage = message.getBytes();
                    byte[] decryptedContent = End2EndEncryption.decrypt(extractedMessage, E2ESharedVariables.privateKey, E2ESharedVariables.seed);
                    message = new String(decryptedContent);
                    messageData.content = message;
                    messageData.isDecrypted = 1;
                } else {
                    messageData.content = message;
                    messageData.isDecrypted = 0;
                    message = "You have received a message. Please tap to check.";
                }
            }
            messageData.groupId = groupId;
            messageData.callerId = callID;
            int messageType = 1;

            int messageDeliveryStatus = ChatUtil.STATUS_DELIVERED;
            messageData.delivery_status = messageDeliveryStatus;
            messageData.time = System.currentTimeMillis();
            messageData.type = messageType;
            if(ChatProperties.isActive(messageData.number, messageData.groupId,messageData.isEncrypted)){
                messageData.status = 0;
            }else{
                messageData.status = 1;
            }
            // For file messages the file name is lowercased and resolved under the received-media
            // directory. The path is recorded only when the resolved file stays inside that
            // directory, so a name such as "../x" gets no path. The delivery status is set to
            // failed in either case.
            if(messageData!=null && messageData.content!=null && messageData.content.startsWith("sendFILE:{{{") && messageData.content.contains(":::::")){
                String result = FileTransferViaHTTPHelper.getFilePathFromIncomingMessage(messageData.content);
                File tempDest = new File(ProfilePicUploadDownloadHelper.getReceivedMediaDirectory(), result.toLowerCase());
                messageData.delivery_status = ChatUtil.STATUS_FAILED;
                File mediaDirectory = new File(String.valueOf(ProfilePicUploadDownloadHelper.getReceivedMediaDirectory()));
                if (isInsideDirectory(mediaDirectory, tempDest)) {
                    messageData.filePath = tempDest.getAbsolutePath();
                }
            }

            Executor.ex(() -> {
                MessageRepo.get().createMessageLog(messageData);
            });

            // Replaces structured payloads with readable notification text. This happens after the
            // stored copy was queued, so the log keeps the original content.
            if (message.startsWith("sticker:{{") && message.endsWith("}}")) {
                message = "You have received a sticker";
            }else if(ChatUtil.isLocationRequestContent(message)){
                message = getString(R.string.youHaveReceivedLocationRequest);
            }else if (message.startsWith("location:{{") && message.endsWith("}}")) {
                message = getString(R.string.you_have_received_location_tap_to_see_it);
            }else if (message.startsWith("sendFILE:{{{")) {
                if (message.contains("{{text/plain}},zipped{{true}}")) {
                    // No need to show notification in case of zip file
                    return;
                } else {
                    message = getString(R.string.you_have_received_file_tap_to_see_it);
                }
            }else if (message.startsWith("contact:{{")) {
                message = getString(R.string.contactInfoReceived);
            } else if (message.contains("_:::*:::_")) {
                // Keeps only the text before the marker and appends a quote character. For
                // example, "hello_:::*:::_x" becomes "hello'".
                message = message.substring(0, message.indexOf("_:::*:::_")) + "'";
            }

            // Each notification is built from this single entry, and the list is cleared right
            // after.
            DialerServiceUtil.getAccess().messagesToCallIDList.add(new MessagesToCallID(message, null, null, "",false));

            MessageNotification.newBuilder().withContext(this)
                    .withNumber(from_number)
                    .withMessagesToCallIDList(DialerServiceUtil.getAccess().messagesToCallIDList)
                    .withGroupId(groupId)
                    .build().showNotification();
            DialerServiceUtil.getAccess().messagesToCallIDList.clear();

            AppIconNotification.setCountInAppIcon();
        });
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. Appending the separator
     * stops "/media2/f" from matching base "/media". If either path cannot be resolved, the result
     * is false.
     */
    private static boolean isInsideDirectory(File directory, File file) {
        try {
            String basePath = directory.getCanonicalPath();
            String targetPath = file.getCanonicalPath();
            return targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Asks the dialer GUI, through a local broadcast, to fetch group details. It is sent only when
     * a user name and password are stored.
     */
    public void queryGroupInfo(String groupId, int e2e) {
        if (checkForCredential()) {
            Intent itelIntent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
            itelIntent.putExtra("QUERY_GROUP_INFO", groupId);
            itelIntent.putExtra("e2e", e2e);
            LocalBroadcastManager.getInstance(this).sendBroadcast(itelIntent);
        }
    }

    /**
     * Credentials count only when UserDataManager is ready and both the user name and the password
     * are non-empty.
     */
    private boolean checkForCredential() {
        if (UserDataManager.isReadyForUse()) {
            boolean credentialFound = false;
            String user = "";
            String password = "";
            user = UserDataManager.getUserName();
            password = UserDataManager.getUserPassword();
            if (user.length() != 0 && password.length() != 0) {
                credentialFound = true;
            }
            return credentialFound;
        } else {
            return false;
        }
    }
}
