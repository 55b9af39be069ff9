/*
 * Builds and posts a status-bar notification for a call in progress, showing the caller's name or
 * number, a round picture and an end-call action. The Builder collects the context, number and
 * call direction. The constructor takes the running-call id, hands the name and picture lookup to
 * Executor.ex and Gui.get().run, and prepares two PendingIntents to the call screen.
 * showNotification posts the notification under that id, and the static cancelNotification removes
 * it by asking AppNotificationManagement for the running-call id again.
 */
package com.elvalio.itelmobiledialer.notification.custom_notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.core.app.NotificationCompat;

import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.Gui;
import com.elvalio.itelmobiledialer.appDatabase.repo.ContactRepo;
import com.elvalio.itelmobiledialer.data.ProfilePictureDataProvider;
import com.elvalio.itelmobiledialer.dialer.CallFrameGUIActivityAppRTC;
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
import com.elvalio.itelmobiledialer.notification.AppNotificationManagement;
import com.elvalio.material.R;

public class RunningCallNotification {
    /**
     * Extra key put on the end-call PendingIntent with the value "dismiss"; the content intent
     * carries no such extra.
     */
    public static final String INTENT_TYPE_RUNNING_CALL = "app.intent.running_call";
    private Context context;
    private String number;
    private String callerName;
    private PendingIntent contentIntent;
    private PendingIntent rejectCallIntent;
    private Bitmap callerPicture;
    private boolean isOutGoingCall;
    /**
     * Taken from AppNotificationManagement.getRunningCallNotificationId(), the same call
     * cancelNotification uses to pick what it removes.
     */
    private int notificationId;

    private RunningCallNotification(Builder builder) {
        context = builder.context;
        number = builder.number;
        isOutGoingCall = builder.isOutGoingCall;
        notificationId = AppNotificationManagement.getRunningCallNotificationId();

        // Both prepare steps read number and context, so those fields must be assigned above.
        // Filling callerName and callerPicture is handed to Executor.ex, and the constructor does
        // not read them back.
        prepareNotificationContent();
        prepareNotificationIntent();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Static, so a caller can remove the notification without keeping the instance; it needs only
     * the id from AppNotificationManagement.
     */
    public static void cancelNotification() {
        AppNotificationManagement
                .getInstance()
                .getNotificationManagerCompat()
                .cancel(AppNotificationManagement.getRunningCallNotificationId());

        AppNotificationManagement
                .getInstance()
                .getNotificationManagerCompat()
                .cancel(AppNotificationManagement.getRunningCallNotificationId());
    }

    private void prepareNotificationContent() {
        // The picture step is nested inside the name lookup so that it starts only after
        // callerName is set, because the text-image fallback draws callerName.
        Executor.ex(() -> {
            callerName = ContactRepo.get().getNameByNumber(number);

            // With no contact match the raw number becomes the title; for example, an unknown
            // "5551234" is shown as "5551234".
            if (callerName == null) {
                callerName = number;
            }

            Gui.get().run(() -> {
                callerPicture = ProfilePictureDataProvider.getProfilePictureAsBitmap(context, number);

                if (callerPicture == null) {
                    // With no stored profile picture, a text image is drawn from callerName, using
                    // the size argument 128.
                    callerPicture = ImageUtil.TextImage.getTextImageBitmap(callerName, 128);
                }

                // Both the stored picture and the generated one pass through getCircularImage, so
                // the large icon is round either way.
                callerPicture = ImageUtil.getCircularImage(callerPicture);
            });
        });
    }

    /**
     * Request codes 0 and 1 keep the two PendingIntents apart. Intent matching ignores extras, so
     * with one shared request code both would resolve to the same PendingIntent, and
     * FLAG_UPDATE_CURRENT would let the "dismiss" extra overwrite the content intent's extras.
     */
    private void prepareNotificationIntent() {
        Intent intent = new Intent(context, CallFrameGUIActivityAppRTC.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent dismissIntent = new Intent(context, CallFrameGUIActivityAppRTC.class);
        intent.setAction(Long.toString(System.currentTimeMillis()));
        dismissIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        dismissIntent.putExtra(INTENT_TYPE_RUNNING_CALL, "dismiss");
        rejectCallIntent = PendingIntent.getActivity(context, 1, dismissIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public void showNotification() {
        // Returns without posting anything when AppNotificationManagement reports that
        // notifications are not allowed.
        if (AppNotificationManagement.isShowingNotificationNotAllowed()) {
            return;
        }

        // The title and large icon are read from the fields at this moment. setAutoCancel(false)
        // keeps the notification after a tap, so it stays until it is cancelled. The content text
        // is picked by isOutGoingCall.
        Notification notification = new NotificationCompat
                .Builder(context, "app_alert_notification")
                .setSmallIcon(R.drawable.ic_app_logo_small)
                .setContentTitle(callerName)
                .setColor(context.getResources().getColor(R.color.primary))
                .setContentText(isOutGoingCall ?
                        context.getString(R.string.running_outgoing_call) :
                        context.getString(R.string.running_incoming_call))
                .setLargeIcon(callerPicture)
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setContentIntent(contentIntent)
                .setAutoCancel(false)
                .addAction(R.drawable.ic_call_reject, context.getString(R.string.end_call), rejectCallIntent)
                .setGroup("missed_call_group")
                .build();

        AppNotificationManagement
                .getInstance()
                .getNotificationManagerCompat()
                .notify(notificationId, notification);
    }

    /**
     * Fields left unset keep their defaults: null for context and number, false for
     * isOutGoingCall. build() runs the constructor at once, which passes the context straight to
     * new Intent and PendingIntent.getActivity.
     */
    public static final class Builder {
        private Context context;
        private String number;
        private boolean isOutGoingCall;

        private Builder() {
        }

        public Builder withContext(Context val) {
            context = val;
            return this;
        }

        public Builder withIsOutGoingCall(boolean val) {
            isOutGoingCall = val;
            return this;
        }

        public Builder withNumber(String val) {
            number = val;
            return this;
        }

        public RunningCallNotification build() {
            return new RunningCallNotification(this);
        }
    }
}
