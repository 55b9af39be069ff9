/*
 * Builds and posts chat-message notifications that gather messages per conversation. Static tables
 * keyed by the target plus its e2e flag (for example "12345-e2e-1") keep the MessagingStyle, the
 * notification id and the collected call IDs across instances. Each new message is therefore
 * appended to the same style and reposted under the same id, replacing the earlier notification.
 * The constructor resolves the target and title first, then the cached style and id, then adds the
 * message content, and only then builds the pending intents and actions that carry that id.
 * showNotification applies the visibility and mute rules and posts through Executor.ex. cancelAll
 * and removeNotificationForTarget cancel posted notifications and drop the cached state.
 */
package com.elvalio.itelmobiledialer.notification.custom_notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.Person;
import androidx.core.app.RemoteInput;
import androidx.core.graphics.drawable.IconCompat;

import com.elvalio.itelmobiledialer.Config.Features;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.entities.CustomNotificationParam;
import com.elvalio.itelmobiledialer.appDatabase.repo.ContactRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.CustomNotificationParamRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.GroupRepo;
import com.elvalio.itelmobiledialer.chat.chatWindow.helper.ChatProperties;
import com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.ChatWindowActivity;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.util.MuteChatData;
import com.elvalio.itelmobiledialer.data.ProfilePictureDataProvider;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
import com.elvalio.itelmobiledialer.notification.AppNotificationManagement;
import com.elvalio.itelmobiledialer.notification.notification_intent_receiver.MessageNotificationIntentReceiver;
import com.elvalio.itelmobiledialer.service.MessagesToCallID;
import com.elvalio.material.R;

import java.util.ConcurrentModificationException;
import java.util.Hashtable;
import java.util.List;
import java.util.Objects;

public class MessageNotification {
    /**
     * Base key for the inline reply text. The notification id is appended to it, so the reply
     * receiver must read the result under the same combined key, for example "key_text_reply" plus
     * id 7.
     */
    public static final String REMOTE_INPUT_KEY = "key_text_reply";
    public static final String DIRECT_REPLY = "direct_reply";
    public static final String MARK_AS_READ = "mark_as_read";
    public static final String TARGET = "target";
    public static final String IS_GROUP_CHAT = "is_group_chat";
    public static final String IS_ENCRYPTED = "is_encrypted";
    /**
     * Shared by all instances and keyed by target + "-e2e-" + e2e. An entry lives until
     * removeNotificationForTarget or cancelAll drops it, so a conversation's messages keep piling
     * up in one style until then.
     */
    public static Hashtable<String, NotificationCompat.MessagingStyle> messagingStyleHashMap= new Hashtable<>();
    public static Hashtable<String, Integer> notificationIdHashMap= new Hashtable<>();
    /**
     * Semicolon-terminated list of the call IDs already added for each conversation key, such as
     * "a;b;".
     */
    public static Hashtable<String, String> callerIdList= new Hashtable<>();
    /**
     * The local user as a message sender. It is rebuilt whenever a new style is created and is
     * used as the author of reply messages.
     */
    public static Person me;
    private String number;
    private List<MessagesToCallID> messagesToCallIDList;
    private String groupId;
    private Context context;
    private int notificationId;
    private NotificationCompat.MessagingStyle messagingStyle;
    private String target;
    private String title;
    private PendingIntent contentIntent;
    private PendingIntent directReplyIntent;
    private PendingIntent markAsReadIntent;
    private String replyMessage;
    private NotificationCompat.Action directReplyAction;
    private NotificationCompat.Action markAsReadAction;
    private boolean isReplyMessageNotification;
    /**
     * A value of 1 marks an encrypted conversation. Because e2e is part of every cache key, the
     * encrypted chat and the plain chat with the same number get separate notifications.
     */
    private int e2e;
    private String targetWithE2E;
    private boolean notificationMuteEnable;
    private boolean isNotificationMuted;

    private MessageNotification(Builder builder) {
        number = builder.number;
        groupId = builder.groupId;
        context = builder.context;
        messagesToCallIDList = builder.messagesToCallIDList;
        isReplyMessageNotification = builder.isReplyMessageNotification;
        replyMessage = builder.replyMessage;
        e2e = builder.e2e;
        // Order matters here. The cache key built in this step is read by the next two steps, and
        // the id they settle is embedded in the intents and the reply key built afterwards.
        prepareTarget();
        prepareMessagingStyle();
        prepareNotificationId();
        if (!isReplyMessageNotification) {
            prepareNotificationContent();
        } else {
            prepareNotificationContentForReplyMessage();
        }
        prepareNotificationIntent();
        prepareNotificationAction();
        // RING_MUTE_STATUS holds a time in milliseconds until which the chat is muted. The default
        // of -1 is always in the past, so no stored value means not muted.
        // NOTIFICATION_MUTE_STATUS is separate: it stops posting in showNotification.
        isNotificationMuted = PreferenceDataManager.quickGet(target + "RING_MUTE_STATUS", -1L) >= System.currentTimeMillis();
        notificationMuteEnable = PreferenceDataManager.quickGet(target + "NOTIFICATION_MUTE_STATUS", false);
    }

    /**
     * Cancels every notification id recorded in the table, then clears the id and style tables so
     * the next message starts a fresh conversation style. The call-ID table is left as it is.
     */
    public static void cancelAll() {
        for (String targetWithE2E : notificationIdHashMap.keySet()) {
            Integer notificationID = notificationIdHashMap.get(targetWithE2E);
            if (notificationID != null) {
                AppNotificationManagement.getInstance().getNotificationManagerCompat().cancel(notificationID);
                AppNotificationManagement.getInstance().getNotificationManagerCompat().cancel(notificationID);
                AppNotificationManagement.getInstance().getNotificationManagerCompat().cancel(notificationID);
            }
        }
        notificationIdHashMap.clear();
        messagingStyleHashMap.clear();
    }

    /**
     * The key is rebuilt in the same format as prepareTarget, so callers must pass the same target
     * and e2e value that were used when posting. A key with no recorded entry is ignored.
     */
    public static void removeNotificationForTarget(String target, int e2e) {
        String targetWithE2E = target + "-e2e-" + e2e;

        if (notificationIdHashMap != null && notificationIdHashMap.containsKey(targetWithE2E)) {
            Integer notificationID = notificationIdHashMap.get(targetWithE2E);
            if (notificationID != null) {
                AppNotificationManagement.getInstance().getNotificationManagerCompat().cancel(notificationID);
                AppNotificationManagement.getInstance().getNotificationManagerCompat().cancel(notificationID);
                AppNotificationManagement.getInstance().getNotificationManagerCompat().cancel(notificationID);
            }
            notificationIdHashMap.remove(targetWithE2E);

        }

        if (messagingStyleHashMap != null) {
            messagingStyleHashMap.remove(targetWithE2E);
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * A null, empty or blank group id means a one-to-one chat keyed by number. Its title is the
     * contact name or the raw number, with an encrypted-message suffix when e2e is 1. Otherwise
     * the group id becomes the target and the title is the group name.
     */
    private void prepareTarget() {
        if (groupId == null || groupId.trim().equals("")) {
            target = number;
            title = ContactRepo.get().getNameByNumber(number);
            if (title == null) {
                title = number;
            }
            if (e2e == 1) {
                title = title + ":" + context.getString(R.string.encrypted_message);
            }
        } else {
            target = groupId;
            title = GroupRepo.get().getGroupName(target);
            // A stored group name may carry a "_:::*:::_" separator, and only the part before it
            // is shown, so "Team_:::*:::_x" becomes "Team".
            int index = title.indexOf("_:::*:::_");
            if (index != -1)
                title = title.substring(0, index);
        }

        // This key ties the style, id and call-ID tables together. Changing its format would leave
        // existing entries unreachable.
        targetWithE2E = target + "-e2e-" + e2e;
    }

    /**
     * prepares the pending intents for clicking the notification and for its actions
     */
    private void prepareNotificationIntent() {
        Intent intent = new Intent(context, ChatWindowActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Intent equality ignores extras, so with request code 0 and FLAG_UPDATE_CURRENT, intents
        // that matched would share one PendingIntent and overwrite each other's extras. A
        // timestamp action makes this intent distinct, so other conversations' notifications keep
        // their own number and group id.
        intent.setAction(Long.toString(System.currentTimeMillis()));
        intent.putExtra("KEY_NUMBER", number);
        intent.putExtra("KEY_GROUP_ID", groupId);
        intent.putExtra("KEY_IS_ENCRYPTED", (e2e == 1));

        contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent directReplyBaseIntent = new Intent(context, MessageNotificationIntentReceiver.class);
        directReplyBaseIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        directReplyBaseIntent.setAction(Long.toString(System.currentTimeMillis()));
        // The type tells the receiver whether this is a direct reply or a mark-as-read. It also
        // keeps the two broadcasts distinct when both timestamps match.
        directReplyBaseIntent.setType(DIRECT_REPLY);
        directReplyBaseIntent.putExtra(TARGET, target);
        // A chat counts as a group chat exactly when the target was taken from the group id.
        directReplyBaseIntent.putExtra(IS_GROUP_CHAT, target.equals(groupId));
        // Passes the id so the receiver can address this notification after handling the action.
        directReplyBaseIntent.putExtra("notification_id", notificationId);
        directReplyBaseIntent.putExtra(IS_ENCRYPTED, e2e);
        directReplyIntent = PendingIntent.getBroadcast(context, 0, directReplyBaseIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent markAsReadBaseIntent = new Intent(context, MessageNotificationIntentReceiver.class);
        markAsReadBaseIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        markAsReadBaseIntent.setAction(Long.toString(System.currentTimeMillis()));
        markAsReadBaseIntent.setType(MARK_AS_READ);
        markAsReadBaseIntent.putExtra(TARGET, target);
        markAsReadBaseIntent.putExtra(IS_GROUP_CHAT, target.equals(groupId));
        markAsReadBaseIntent.putExtra("notification_id", notificationId);
        markAsReadBaseIntent.putExtra(IS_ENCRYPTED, e2e);
        markAsReadIntent = PendingIntent.getBroadcast(context, 0, markAsReadBaseIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void prepareNotificationAction() {
        // Inline reply is wired only on API 24 and later. Older versions get a Reply button that
        // just opens the chat through contentIntent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            RemoteInput remoteInput = new RemoteInput.Builder(REMOTE_INPUT_KEY + notificationId)
                    .setLabel(context.getString(R.string.your_reply))
                    .build();

            directReplyAction = new NotificationCompat.Action.Builder(R.drawable.ic_send,
                    context.getString(R.string.reply), directReplyIntent)
                    .addRemoteInput(remoteInput)
                    .build();
        } else {
            directReplyAction = new NotificationCompat.Action.Builder(R.drawable.ic_send,
                    context.getString(R.string.reply), contentIntent)
                    .build();
        }

        markAsReadAction = new NotificationCompat.Action.Builder(R.drawable.ic_checked,
                context.getString(R.string.mark_as_read), markAsReadIntent)
                .build();
    }

    /**
     * Reuses the cached style for this conversation so new messages are appended to its history.
     * Only a conversation without a cached style builds the local-user person and a new style
     * titled with the conversation name.
     */
    private void prepareMessagingStyle() {

        if (messagingStyleHashMap.containsKey(targetWithE2E)) {
            messagingStyle = messagingStyleHashMap.get(targetWithE2E);
        } else {
            String userName = UserDataManager.getFullName();

            Bitmap callerPicture = ProfilePictureDataProvider.getProfilePictureAsBitmap(context, null);

            IconCompat iconCompat;

            // With no picture, a generic person icon is used; otherwise the bitmap is cropped to a
            // circle.
            if (callerPicture == null) {

                iconCompat = IconCompat.createWithResource(context, R.drawable.person);

            } else {
                callerPicture = ImageUtil.getCircularImage(callerPicture);

                iconCompat = IconCompat.createWithBitmap(callerPicture);
            }

            me = new Person.Builder()
                    .setName(userName + "(" + context.getString(R.string.you_) + ")")
                    .setIcon(iconCompat)
                    .build();

            messagingStyle = new NotificationCompat.MessagingStyle(me);

            messagingStyle.setConversationTitle(title);

            messagingStyleHashMap.put(targetWithE2E, messagingStyle);
        }

    }

    /**
     * Keeps one notification id per conversation so repeated posts replace the same notification.
     * A new id is taken from AppNotificationManagement only when none is recorded, and it is
     * stored for later instances and for cancellation.
     */
    private void prepareNotificationId() {
        if (notificationIdHashMap != null && notificationIdHashMap.containsKey(targetWithE2E) && notificationIdHashMap.get(targetWithE2E) != null) {
            Integer notificationIdInt = notificationIdHashMap.get(targetWithE2E);
            if (notificationIdInt != null) {
                notificationId = notificationIdInt;
            } else {
                notificationId = AppNotificationManagement.getMessageNotificationId();
                notificationIdHashMap.put(targetWithE2E, notificationId);
            }
        } else {
            notificationId = AppNotificationManagement.getMessageNotificationId();
            notificationIdHashMap.put(targetWithE2E, notificationId);
        }
    }

    /**
     * Adds each queued message to the style with the current time and appends its call ID to the
     * conversation's list. For example, stored "a;" plus IDs b and c gives "a;b;c;". On a
     * ConcurrentModificationException the trace is printed and the loop stops: messages already
     * added stay in the style, but the call-ID list is not stored.
     */
    private void prepareNotificationContent() {
        try {
            StringBuilder callerIds = new StringBuilder();

            if (callerIdList.containsKey(targetWithE2E)) {
                callerIds = new StringBuilder(Objects.requireNonNull(callerIdList.get(targetWithE2E)));
            }

            for (MessagesToCallID messagesToCallID : messagesToCallIDList) {
                // Each message in the batch is shown as coming from the contact for number. The
                // raw number is used as the name when no contact exists, and a generic icon when
                // no picture exists.
                String callerName = ContactRepo.get().getNameByNumber(number);
                if (callerName == null)
                    callerName = number;
                Bitmap callerPicture = ProfilePictureDataProvider.getProfilePictureAsBitmap(context, number);

                IconCompat iconCompat;

                if (callerPicture == null) {

                    iconCompat = IconCompat.createWithResource(context, R.drawable.person);

                } else {
                    callerPicture = ImageUtil.getCircularImage(callerPicture);

                    iconCompat = IconCompat.createWithBitmap(callerPicture);
                }

                Person sender = new Person.Builder()
                        .setName(callerName)
                        .setIcon(iconCompat)
                        .build();

                messagingStyle.addMessage(new NotificationCompat.MessagingStyle.Message(messagesToCallID.getMessage(), System.currentTimeMillis(), sender));
                callerIds.append(messagesToCallID.getCallID()).append(";");
            }

            callerIdList.put(targetWithE2E, callerIds.toString());

        } catch (ConcurrentModificationException e) {
            e.printStackTrace();
        }
    }

    /**
     * A reply typed by the user is appended as a message from me, the person set up when the style
     * was created.
     */
    private void prepareNotificationContentForReplyMessage() {
        messagingStyle.addMessage(replyMessage, System.currentTimeMillis(), me);
    }

    /**
     * Skips posting while this conversation's chat is open, when notifications are disallowed,
     * for encrypted chats when E2E is not available, or while the chat is muted. The content was already added to the cached
     * style in the constructor.
     */
    public void showNotification() {
        if (ChatProperties.isActive(number, groupId, e2e)) {
            return;
        }

        if (AppNotificationManagement.isShowingNotificationNotAllowed()) {
            return;
        }

        if (e2e == 1 && !Features.hasE2E()) {
            return;
        }

        // A chat muted from the chat list (MuteChatData, chat type = e2e) posts nothing.
        if (!MuteChatData.showNotificationOrNot(target, e2e)) {
            return;
        }

        // The remaining work, including the repository lookup, runs inside Executor.ex. The checks
        // above use only values fixed in the constructor or global state.
        Executor.ex(() -> {
            CustomNotificationParam param = CustomNotificationParamRepo.get().getEnabledNotificationParam(target);

            // If the target has no enabled parameter set, or its set has pop-up turned off,
            // nothing is posted.
            if (param == null) {
                return;
            }

            if (!param.popUpNotification) {
                return;
            }

            // A muted chat or a self-reply still updates the notification. It uses the parameters
            // from createDumbNotificationParam in place of the target's own channel, vibration and
            // ringtone.
            if (isNotificationMuted || isReplyMessageNotification) {
                param = CustomNotificationParam.createDumbNotificationParam();
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, param.notificationChannelID);

            builder = builder.setSmallIcon(R.drawable.ic_app_logo_small)
                    .setStyle(messagingStyle)
                    .setColor(context.getResources().getColor(R.color.primary))
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                    .setContentIntent(contentIntent)
                    .setAutoCancel(true)
                    .setVibrate(AppNotificationManagement.getPattern(param.messageVibrationMode))
                    .setGroup(target)
                    .addAction(directReplyAction);

            // A reply notification carries only the Reply action.
            if (!isReplyMessageNotification) {
                builder = builder.addAction(markAsReadAction);
            }

            // A null ringtone clears the sound explicitly rather than leaving the builder's
            // default.
            if (param.messageRingTone != null) {
                builder = builder.setSound(Uri.parse(param.messageRingTone));
            } else {
                builder = builder.setSound(null);
            }

            Notification notification = builder.build();

            // With NOTIFICATION_MUTE_STATUS set, the notification is built but never posted. Its
            // message still stays in the cached style.
            if (!notificationMuteEnable) {
                AppNotificationManagement.getInstance().getNotificationManagerCompat().notify(notificationId, notification);
            }
        });
    }


    /**
     * Collects the inputs for one notification. build() runs the whole preparation at once, so set
     * the context, the number or group id, and the message list before calling it; for a reply,
     * set the reply text instead of the list. e2e defaults to 0.
     */
    public static final class Builder {
        private String number;
        private List<MessagesToCallID> messagesToCallIDList;
        private String groupId;
        private Context context;
        private boolean isReplyMessageNotification = false;
        private String replyMessage;
        int e2e;

        private Builder() {
        }

        public Builder withNumber(String val) {
            number = val;
            return this;
        }

        public Builder withIsReplyMessageNotification(boolean val) {
            isReplyMessageNotification = val;
            return this;
        }

        public Builder withReplyMessage(String val) {
            replyMessage = val;
            return this;
        }

        public Builder withMessagesToCallIDList(List<MessagesToCallID> val) {
            messagesToCallIDList = val;
            return this;
        }

        public Builder withGroupId(String val) {
            groupId = val;
            return this;
        }

        public Builder withContext(Context val) {
            context = val;
            return this;
        }

        public Builder withE2E(int val) {
            e2e = val;
            return this;
        }

        public MessageNotification build() {
            return new MessageNotification(this);
        }
    }
}
