/*
 * Builds and posts missed-call notifications grouped per caller number. Static tables keyed by
 * number keep a notification id, an InboxStyle and a running count. Each further missed call from
 * the same number adds a line to the same style and reposts under the same id with an updated
 * summary. The constructor settles the id first because the call-back and reply intents and the
 * reply key embed it. showNotification then posts with no further checks, and cancelAll cancels
 * everything and resets all three tables.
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

import com.elvalio.itelmobiledialer.appDatabase.repo.ContactRepo;
import com.elvalio.itelmobiledialer.data.ProfilePictureDataProvider;
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
import com.elvalio.itelmobiledialer.notification.AppNotificationManagement;
import com.elvalio.itelmobiledialer.notification.notification_intent_receiver.MissedCallNotificationIntentReceiver;
import com.elvalio.material.R;

import java.util.Hashtable;

public class MissedCallNotification {
    public static final String MISSED_CALL_NOTIFICATION_NUMBER = "missed_call_notification_number";
    public static final String INTENT_TYPE_MISSED_CALL = "app.intent.call";
    public static final String CALL_BACK = "call_back";
    public static final String CONTENT_INTENT = "content_intent";
    public static final String CHAT_WINDOW_INTENT = "chat_window_intent";
    /**
     * Keyed by caller number. Entries survive until cancelAll, so lines and counts build up across
     * missed calls.
     */
    public static Hashtable<String, Integer> notificationIdHashMap = new Hashtable<>();
    public static Hashtable<String, Integer> countHashMap= new Hashtable<>();
    public static Hashtable<String, NotificationCompat.InboxStyle> inboxStyleHashMap= new Hashtable<>();


    private String number;
    private Context context;
    private String callerName;
    private Bitmap callerPicture;
    private PendingIntent contentIntent;
    private PendingIntent callBackIntent;
    private PendingIntent openChatWindowActivityIntent;
    private boolean isVideoCall;
    private int notificationId;
    private NotificationCompat.Action directReplyAction;
    private PendingIntent directReplyIntent;
    private NotificationCompat.InboxStyle inboxStyle;

    private MissedCallNotification(Builder builder) {
        number = builder.number;
        context = builder.context;
        isVideoCall = builder.isVideoCall;
        prepareNotificationId();
        prepareNotificationStyle();
        prepareNotificationContent();
        prepareNotificationIntent();
        prepareNotificationAction();
    }

    public static void cancelAll() {

        for (String number: notificationIdHashMap.keySet()) {
            Integer notificationID = notificationIdHashMap.get(number);
            if(notificationID != null) {
                AppNotificationManagement.getInstance().getNotificationManagerCompat().cancel(notificationID);
            }

            AppNotificationManagement.getInstance().getNotificationManagerCompat().cancel(notificationID);
            AppNotificationManagement.getInstance().getNotificationManagerCompat().cancel(notificationID);
        }
        notificationIdHashMap.clear();
        inboxStyleHashMap.clear();
        countHashMap.clear();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Reuses the number's recorded id so the repost replaces the earlier notification, and takes a
     * fresh id otherwise. The id is written back to the table either way.
     */
    private void prepareNotificationId() {
        if (notificationIdHashMap.containsKey(number) && notificationIdHashMap.get(number) != null) {
            Integer notificationIdInt = notificationIdHashMap.get(number);
            if (notificationIdInt != null) {
                notificationId = notificationIdInt;
            } else {
                notificationId = AppNotificationManagement.getMissedCallNotificationId();
            }
        } else {
            notificationId = AppNotificationManagement.getMissedCallNotificationId();
        }

        notificationIdHashMap.put(number, notificationId);
    }

    /**
     * Keeping the same InboxStyle object means each missed call appends a line below the lines
     * already there.
     */
    private void prepareNotificationStyle() {
        if (inboxStyleHashMap.containsKey(number) && inboxStyleHashMap.get(number) != null) {
            inboxStyle = inboxStyleHashMap.get(number);
        } else {
            inboxStyle = new NotificationCompat.InboxStyle();
        }

        inboxStyleHashMap.put(number, inboxStyle);
    }

    private void prepareNotificationContent() {
        callerName = ContactRepo.get().getNameByNumber(number);
        if (callerName == null)
            callerName = number;
        // With no stored picture, a 128-pixel text image is drawn from the caller name. Either
        // image is then made circular for the large icon.
        callerPicture = ProfilePictureDataProvider.getProfilePictureAsBitmap(context, number);
        if (callerPicture == null) {
            callerPicture = ImageUtil.TextImage.getTextImageBitmap(callerName, 128);
        }
        callerPicture = ImageUtil.getCircularImage(callerPicture);

        if (!isVideoCall) {
            inboxStyle.addLine(context.getString(R.string.missed_audio_call));
        } else {
            inboxStyle.addLine(context.getString(R.string.missed_video_call));
        }

        inboxStyle.setBigContentTitle(String.format(context.getString(R.string.missed_call_colon_name), callerName));

        // Example for one number: the first call stores 1 and uses the plain summary. The second
        // finds 1, stores 2 and shows the count format with 2, and the third shows 3.
        int count;
        if (countHashMap.containsKey(number)) {
            Integer countInt = countHashMap.get(number);

            if (countInt != null) {
                count = countInt + 1;
                inboxStyle.setSummaryText(String.format(context.getString(R.string.missed_call_with_count), count));
            } else {
                count = 1;
                inboxStyle.setSummaryText(context.getString(R.string.missed_call));
            }
        } else {
            count = 1;
            inboxStyle.setSummaryText(context.getString(R.string.missed_call));
        }

        countHashMap.put(number, count);

    }

    /**
     * prepares the pending intents for clicking the notification and for its actions
     */
    private void prepareNotificationIntent() {
        Intent contentBaseIntent = new Intent(context, MissedCallNotificationIntentReceiver.class);
        // All four broadcasts use request code 0 with FLAG_UPDATE_CURRENT. A timestamp action plus
        // a distinct type keeps each one a separate PendingIntent instead of one overwriting the
        // other's extras.
        contentBaseIntent.setAction(Long.toString(System.currentTimeMillis()));
        contentBaseIntent.setType(CONTENT_INTENT);
        contentBaseIntent.putExtra(MISSED_CALL_NOTIFICATION_NUMBER, number);
        contentIntent = PendingIntent.getBroadcast(context, 0, contentBaseIntent, PendingIntent.FLAG_UPDATE_CURRENT);


        // This broadcast is used only as the Message action's target below API 24, where inline
        // reply is not wired.
        Intent chatWindowBaseIntent = new Intent(context, MissedCallNotificationIntentReceiver.class);
        chatWindowBaseIntent.setAction(Long.toString(System.currentTimeMillis()));
        chatWindowBaseIntent.setType(CHAT_WINDOW_INTENT);
        chatWindowBaseIntent.putExtra(MISSED_CALL_NOTIFICATION_NUMBER, number);
        openChatWindowActivityIntent = PendingIntent.getBroadcast(context, 0, chatWindowBaseIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent callBackBaseIntent = new Intent(context, MissedCallNotificationIntentReceiver.class);
        callBackBaseIntent.setAction(Long.toString(System.currentTimeMillis()));
        callBackBaseIntent.setType(CALL_BACK);
        callBackBaseIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        callBackBaseIntent.putExtra(MISSED_CALL_NOTIFICATION_NUMBER, number);
        // Lets the receiver address this notification when the user calls back.
        callBackBaseIntent.putExtra("notification_id", notificationId);
        callBackIntent = PendingIntent.getBroadcast(context, 0, callBackBaseIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent directReplyBaseIntent = new Intent(context, MissedCallNotificationIntentReceiver.class);
        directReplyBaseIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        directReplyBaseIntent.setAction(Long.toString(System.currentTimeMillis()));
        directReplyBaseIntent.putExtra(MISSED_CALL_NOTIFICATION_NUMBER, number);
        // Reuses MessageNotification's direct-reply type and keys, so the reply arrives with the
        // same extras layout as a chat reply. It is marked as one-to-one, with the number as
        // target.
        directReplyBaseIntent.setType(MessageNotification.DIRECT_REPLY);
        directReplyBaseIntent.putExtra(MessageNotification.TARGET, number);
        directReplyBaseIntent.putExtra(MessageNotification.IS_GROUP_CHAT, false);
        directReplyBaseIntent.putExtra("notification_id", notificationId);
        directReplyIntent = PendingIntent.getBroadcast(context, 0, directReplyBaseIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void prepareNotificationAction() {
        // Inline reply needs API 24 or later. Older versions get a Message button that sends the
        // chat-window broadcast instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            RemoteInput remoteInput = new RemoteInput.Builder(MessageNotification.REMOTE_INPUT_KEY + notificationId)
                    .setLabel(context.getString(R.string.your_reply))
                    .build();

            directReplyAction = new NotificationCompat.Action.Builder(R.drawable.ic_send,
                    context.getString(R.string.message), directReplyIntent)
                    .addRemoteInput(remoteInput)
                    .build();
        } else {
            directReplyAction = new NotificationCompat.Action.Builder(R.drawable.ic_send,
                    context.getString(R.string.message), openChatWindowActivityIntent)
                    .build();
        }
    }

    public void showNotification() {
        // Uses a fixed channel id. The group key includes the number, so each caller's
        // notification forms its own group.
        Notification notification = new NotificationCompat.Builder(context, "app_alert_notification")

                .setSmallIcon(R.drawable.ic_app_logo_small)
                .setContentTitle(callerName)
                .setLargeIcon(callerPicture)
                .setContentText(context.getString(R.string.missed_call))
                .setStyle(inboxStyle)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .addAction(R.drawable.ic_call, context.getString(R.string.call_back), callBackIntent)
                .addAction(directReplyAction)
                .setGroup("missed_call_group" + number)
                .build();

        AppNotificationManagement.getInstance().getNotificationManagerCompat().notify(notificationId, notification);
    }

    /**
     * Set the number and context before build(). build() prepares everything immediately and
     * updates the shared tables even if showNotification is never called. isVideoCall defaults to
     * false, which gives the audio-call line.
     */
    public static final class Builder {
        private String number;
        private Context context;
        private boolean isVideoCall = false;

        private Builder() {
        }

        public Builder withNumber(String val) {
            number = val;
            return this;
        }

        public Builder withIsVideoCall(boolean val) {
            isVideoCall = val;
            return this;
        }

        public Builder withContext(Context val) {
            context = val;
            return this;
        }

        public MissedCallNotification build() {
            return new MissedCallNotification(this);
        }
    }
}
