/*
 * Handles taps on message-notification actions. Each broadcast clears the conversation's unread
 * count, sends seen receipts for caller ids that MessageNotification has gathered, and then either
 * removes the notification ("mark_as_read") or sends the typed text and prepares a confirmation
 * notification ("direct_reply"). The receiver also registers itself as a DialerListener, and
 * performOnEvent ties the reply to its server acknowledgement. An outgoing-message event that
 * matches the target and the reply text stores its callerId, and a later 200 OK carrying that id
 * shows the prepared notification. These fields carry state from onReceive to the events, so they
 * hold the values of the latest broadcast.
 */
package com.elvalio.itelmobiledialer.notification.notification_intent_receiver;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.RemoteInput;

import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.entities.Group;
import com.elvalio.itelmobiledialer.appDatabase.repo.GroupRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo;
import com.elvalio.itelmobiledialer.chat.chatWindow.helper.SeenSender;
import com.elvalio.itelmobiledialer.chat.chatWindow.messageSender.Sender;
import com.elvalio.itelmobiledialer.eventlistener.DialerEvent;
import com.elvalio.itelmobiledialer.eventlistener.DialerEventHook;
import com.elvalio.itelmobiledialer.eventlistener.DialerListener;
import com.elvalio.itelmobiledialer.eventlistener.EventData;
import com.elvalio.itelmobiledialer.eventlistener.Message200OkFoundData;
import com.elvalio.itelmobiledialer.eventlistener.OutgoingMessageData;
import com.elvalio.itelmobiledialer.notification.custom_notification.MessageNotification;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.util.Util;

import java.util.Objects;

public class MessageNotificationIntentReceiver extends BroadcastReceiver implements DialerListener {
    /**
     * target and isGroup are read again in performOnEvent to decide whether an outgoing message
     * belongs to this conversation.
     */
    String target;
    boolean isGroup;
    String callerId = null;
    /**
     * directReplyMessage is set only on the direct_reply path, and callerId only after a matching
     * outgoing event. Both start null, so events that arrive before a reply do not match.
     */
    String directReplyMessage = null;
    MessageNotification mySentMessageNotification;

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void onReceive(Context context, final Intent intent) {
        // Adds this instance to DialerEventHook before any reply is sent, so that the
        // outgoing-message and 200 OK events can reach it.
        register();

        // Starts DialerService when Util reports that it is not running.
        if (!Util.isServiceRunning(context, DialerService.class)) {
            Intent serviceIntent = new Intent(context, DialerService.class);
            context.startService(serviceIntent);
        }

        String intentType = intent.getType();
        target = intent.getStringExtra("target");

        // An is_encrypted value of 1 means an encrypted chat; any other value, including the
        // default 0, means a normal chat. It picks the unread counter to clear and forms part of
        // the callerIdList key.
        final int e2e = intent.getIntExtra("is_encrypted", 0);
        isGroup = intent.getBooleanExtra("is_group_chat", false);
        final int notificationId = intent.getIntExtra("notification_id", 0);

        Executor.ex(() -> {
            if (isGroup) {
                if (e2e == 1) {
                    MessageRepo.get().clearUnreadEncryptedGroupCount(target);
                } else {
                    MessageRepo.get().clearUnreadNormalGroupCount(target);
                }
            } else {
                if (e2e == 1) {
                    MessageRepo.get().clearUnreadEncryptedIMCount(target);
                } else {
                    MessageRepo.get().clearUnreadNormalIMCount(target);
                }
            }
        });

        // The key is built as target + "-e2e-" + e2e, for example "alice-e2e-1". The value is a
        // list of caller ids, each ending in ';'.
        String callerIds = MessageNotification.callerIdList.get(target + "-e2e-" + e2e);

        if (callerIds != null && !callerIds.trim().equals("")) {
            // Cuts at the last ';' before splitting; for example, "a1;b2;" becomes "a1;b2" and
            // then ["a1", "b2"].
            callerIds = callerIds.substring(0, callerIds.lastIndexOf(';'));
            String[] ids = callerIds.split(";");

            // SeenSender is initialized once for this conversation, then a receipt is sent for
            // each id.
            SeenSender.getAccess().initialize(target, isGroup);

            for (String id : ids) {
                SeenSender.getAccess().sendSeen(id);
            }

            // Dropping the entry keeps a later broadcast for the same key from sending the same
            // receipts again.
            MessageNotification.callerIdList.remove(target + "-e2e-" +  e2e);
        }

        if (intentType != null && intentType.equals("mark_as_read")) {
            MessageNotification.removeNotificationForTarget(target, e2e);
        } else if (intentType != null && intentType.equals("direct_reply")) {
            // The reply is read under "key_text_reply" plus the notification id, so id 7 gives
            // "key_text_reply7". requireNonNull throws a NullPointerException if no text came
            // under that key.
            Bundle remoteInput = RemoteInput.getResultsFromIntent(intent);

            Executor.ex(() -> {
                Group group = null;

                if (isGroup) {
                    group = GroupRepo.get().getGroupById(target);
                }

                String replyMessage = Objects
                        .requireNonNull(remoteInput
                                .getCharSequence("key_text_reply"
                                        + notificationId))
                        .toString();

                // Stored before sending so that performOnEvent can compare the outgoing content
                // with it.
                directReplyMessage = replyMessage;

                // Sender is configured for this conversation before sendTextMessage: not SMS, and
                // encrypted only when e2e is 1.
                Sender.getAccess().getConfiguration()
                        .target(target)
                        .isGroupChat(isGroup)
                        .group(group)
                        .isSMSChat(false)
                        .isEncryptedChat(e2e == 1)
                        .configure();
                Sender.getAccess().sendTextMessage(replyMessage);

                // Only the field that matches the chat type gets the target; the other stays an
                // empty string.
                String groupId = "", number = "";
                if (isGroup) {
                    groupId = target;
                } else {
                    number = target;
                }

                // The notification is built here but not shown; performOnEvent shows it once the
                // server's 200 OK for the reply's callerId arrives.
                mySentMessageNotification = MessageNotification
                        .newBuilder()
                        .withGroupId(groupId)
                        .withNumber(number)
                        .withContext(context)
                        .withIsReplyMessageNotification(true)
                        .withReplyMessage(replyMessage)
                        .withE2E(e2e)
                        .build();
            });
        }
    }

    @Override
    public void register() {
        DialerEventHook.getInstance().addListener(this);
    }

    @Override
    public boolean performOnEvent(DialerEvent event, EventData eventData) {
        if (event == DialerEvent.OutgoingMessageDataEvent) {
            OutgoingMessageData outgoingMessageData = (OutgoingMessageData) eventData;

            if ((isGroup && outgoingMessageData.getGroupId().equals(target))
                    || (!isGroup && outgoingMessageData.getNumber().equals(target))) {
                if (directReplyMessage != null && outgoingMessageData.getContent().equals(directReplyMessage)) {
                    callerId = outgoingMessageData.getCallerId();
                }
            }
        }

        // Returns true for every 200 OK event, whether or not it matches, and false for all other
        // events.
        if (event == DialerEvent.Message200OkFoundFromServer) {
            Message200OkFoundData message200OkFoundData = (Message200OkFoundData) eventData;

            if (callerId != null && message200OkFoundData.getCallerId().equals(callerId)) {
                mySentMessageNotification.showNotification();
            }

            return true;
        }

        return false;
    }
}
