/*
 * Builds and posts a notification saying a contact has joined. Tapping it opens the chat window,
 * and it offers a call-back action and a send-message action. The constructor builds the pending
 * intents and the reply action at once, but loads name, picture and message on a background
 * executor. showNotification and that job meet through contentReady and showRequested under the
 * object's lock, so whichever runs last does the posting. Callers use newBuilder, set the context
 * and number (the message is optional), call build and then showNotification.
 */
package com.elvalio.itelmobiledialer.notification.custom_notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;

import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.repo.ContactRepo;
import com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.ChatWindowActivity;
import com.elvalio.itelmobiledialer.data.ProfilePictureDataProvider;
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
import com.elvalio.itelmobiledialer.notification.AppNotificationManagement;
import com.elvalio.itelmobiledialer.notification.notification_intent_receiver.MissedCallNotificationIntentReceiver;
import com.elvalio.material.R;

public class FriendJoinedNotification {
    private Context context;
    private PendingIntent callBackIntent;
    private PendingIntent directReplyIntent;
    private PendingIntent contentIntent;
    private String callerName;
    private String message;
    private Bitmap callerPicture;
    private String number;
    private NotificationCompat.Action directReplyAction;
    private int notificationId;
    /**
     * Set by the background job once name, picture and message are filled; read and written only
     * under this object's lock.
     */
    private boolean contentReady;
    /**
     * Records a showNotification call that came before the content was ready.
     */
    private boolean showRequested;

    private FriendJoinedNotification(Builder builder) {
        context = builder.context;
        number = builder.number;
        // The same id is passed to notify and added to both broadcast intents, so the receiver can
        // act on this notification.
        notificationId = AppNotificationManagement.getFriendJoinedNotificationId();
        message = builder.message;

        // The content step only schedules work, so the intent and action steps below run at once
        // and use only number and notificationId, never the loaded name.
        prepareNotificationContent();
        prepareNotificationIntent();
        prepareNotificationAction();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    private void prepareNotificationContent() {

        Executor.ex(() -> {
            callerName = ContactRepo.get().getNameByNumber(number);
            // With no contact name, the raw number becomes the title.
            if (callerName == null) {
                callerName = number;
            }

            callerPicture = ProfilePictureDataProvider.getProfilePictureAsBitmap(context, number);

            // Without a profile picture, a 128-sized text image is made from the name; either
            // image is then cropped to a circle.
            if (callerPicture == null) {
                callerPicture = ImageUtil.TextImage.getTextImageBitmap(callerName, 128);
            }

            callerPicture = ImageUtil.getCircularImage(callerPicture);

            // A null or blank message, such as "   ", is replaced by the formatted joined text,
            // with one space put before the format string.
            if (message == null || message.trim().equals("")) {
                message = String.format(" " + context.getString(R.string._has_joined_app_you_can_chat_free),
                        callerName, context.getString(R.string.app_name));
            }

            // Setting contentReady and reading showRequested in one locked block means one show
            // call, early or late, leads to one post. An early call leaves showRequested for this
            // block to see, and a late call finds contentReady and posts itself.
            boolean post;
            synchronized (this) {
                contentReady = true;
                post = showRequested;
            }
            if (post) {
                showNotification();
            }
        });
    }

    private void prepareNotificationIntent() {

        Intent chatIntent = new Intent(context, ChatWindowActivity.class);
        chatIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // A distinct action per intent keeps each PendingIntent separate, since request code 0 and
        // FLAG_UPDATE_CURRENT would otherwise reuse a matching one and overwrite its extras.
        chatIntent.setAction(Long.toString(System.currentTimeMillis()));
        chatIntent.putExtra("KEY_NUMBER", number);
        chatIntent.putExtra("KEY_GROUP_ID", "");
        contentIntent = PendingIntent.getActivity(context, 0, chatIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent callBackBroadcastIntent = new Intent(context, MissedCallNotificationIntentReceiver.class);
        callBackBroadcastIntent.setAction(Long.toString(System.currentTimeMillis()));
        // The type lets the shared receiver tell a call-back from a direct reply; it also keeps
        // the two broadcast intents distinct even when their timestamps match.
        callBackBroadcastIntent.setType("call_back");
        callBackBroadcastIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        callBackBroadcastIntent.putExtra("missed_call_notification_number", number);
        callBackBroadcastIntent.putExtra("notification_id", notificationId);
        callBackIntent = PendingIntent.getBroadcast(context, 0, callBackBroadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent directReplyBroadcastIntent = new Intent(context, MissedCallNotificationIntentReceiver.class);
        directReplyBroadcastIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        directReplyBroadcastIntent.setAction(Long.toString(System.currentTimeMillis()));
        directReplyBroadcastIntent.putExtra("missed_call_notification_number", number);
        directReplyBroadcastIntent.setType("direct_reply");
        directReplyBroadcastIntent.putExtra("target", number);
        directReplyBroadcastIntent.putExtra("is_group_chat", false);
        directReplyBroadcastIntent.putExtra("notification_id", notificationId);
        directReplyIntent = PendingIntent.getBroadcast(context, 0, directReplyBroadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void prepareNotificationAction() {

        // From Android N, the action carries an inline text field whose key includes
        // notificationId. Older versions get a plain action that opens the chat through
        // contentIntent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            RemoteInput remoteInput = new RemoteInput.Builder("key_text_reply" + notificationId)
                    .setLabel("Your reply...")
                    .build();

            directReplyAction = new NotificationCompat.Action.Builder(R.drawable.ic_send, "Send Message", directReplyIntent)
                    .addRemoteInput(remoteInput)
                    .build();
        } else {
            directReplyAction = new NotificationCompat.Action.Builder(R.drawable.ic_send, "Send Message", contentIntent).build();
        }
    }

    /**
     * Safe to call before the background content load ends; the post is then deferred to that job.
     */
    public void showNotification() {

        // Until the content is filled, the request is kept and posted once the fill finishes.
        synchronized (this) {
            if (!contentReady) {
                showRequested = true;
                return;
            }
        }

        // Skips posting when AppNotificationManagement disallows notifications, even for a
        // deferred request.
        if (AppNotificationManagement.isShowingNotificationNotAllowed()) {
            return;
        }

        // Posts on the "app_alert_notification" channel in the same group as the incoming-call
        // notification, and is removed when tapped.
        Notification notification = new NotificationCompat.Builder(context, "app_alert_notification")
                .setSmallIcon(R.drawable.ic_app_logo_small)
                .setContentTitle(callerName)
                .setColor(context.getResources().getColor(R.color.primary))
                .setContentText(message)
                .setLargeIcon(callerPicture)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .addAction(R.drawable.ic_call, "Call Back", callBackIntent)
                .addAction(directReplyAction)
                .setGroup("missed_call_group")
                .build();

        AppNotificationManagement.getInstance().getNotificationManagerCompat().notify(notificationId, notification);
    }

    /**
     * Collects the constructor arguments without validation; a missing message is filled in later
     * by the background job.
     */
    public static final class Builder {
        private Context context;
        private String number;
        private String message;

        private Builder() {
        }

        public Builder withContext(Context val) {
            context = val;
            return this;
        }

        public Builder withNumber(String val) {
            number = val;
            return this;
        }

        public Builder withMessage(String val) {
            message = val;
            return this;
        }

        public FriendJoinedNotification build() {
            return new FriendJoinedNotification(this);
        }
    }
}
