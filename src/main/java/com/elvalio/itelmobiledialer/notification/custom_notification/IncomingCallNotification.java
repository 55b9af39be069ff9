/*
 * Builds and posts the incoming-call notification for a number, showing the contact's name, a
 * circular picture and voice or video text. When phone permission is held, it adds a tap that
 * brings the call screen forward plus Answer and Reject actions. Name and picture load
 * synchronously in the constructor, so showNotification can post right after build. Every instance
 * uses the single incoming-call id from AppNotificationManagement, so a new call replaces the old
 * notification, and the static cancelNotification removes it without an instance.
 */
package com.elvalio.itelmobiledialer.notification.custom_notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.core.app.NotificationCompat;

import com.iftalab.runtimepermission.DangerousPermission;
import com.elvalio.itelmobiledialer.appDatabase.repo.ContactRepo;
import com.elvalio.itelmobiledialer.data.ProfilePictureDataProvider;
import com.elvalio.itelmobiledialer.dialer.CallFrameGUIActivityAppRTC;
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
import com.elvalio.itelmobiledialer.notification.AppNotificationManagement;
import com.elvalio.itelmobiledialer.util.AppContext;
import com.elvalio.material.R;

public class IncomingCallNotification {

    /**
     * Extra key put on the accept and reject intents, carrying ACCEPT_VALUE or DISMISS_VALUE so
     * the call activity knows which button was pressed.
     */
    public static final String INTENT_TYPE_INCOMING_CALL =
            "app.intent.incoming_call";
    public static final String ACCEPT_VALUE = "accept";
    static final String DISMISS_VALUE = "dismiss";
    private Context context;
    private PendingIntent rejectCallIntent;
    private PendingIntent contentIntent;
    private PendingIntent acceptCallIntent;
    private String callerName;
    private Bitmap callerPicture;
    private String number;
    private boolean isVideoCall;
    private int notificationId;

    private IncomingCallNotification(Builder builder) {
        context = builder.context;
        number = builder.number;
        isVideoCall = builder.isVideoCall;
        setNotificationId();

        prepareNotificationContent();
        prepareNotificationIntent();
    }

    /**
     * Cancels by the shared incoming-call id, so any code can clear the notification without
     * holding the instance.
     */
    public static void cancelNotification() {
        AppNotificationManagement.getInstance().getNotificationManagerCompat()
                .cancel(AppNotificationManagement.getIncomingCallNotificationId());

        AppNotificationManagement.getInstance().getNotificationManagerCompat()
                .cancel(AppNotificationManagement.getIncomingCallNotificationId());
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    private void prepareNotificationContent() {

        // Falls back to the number when the contact has no name, and to a 128-sized text image
        // when there is no profile picture; the picture is then cropped to a circle.
        callerName = ContactRepo.get().getNameByNumber(number);
        if (callerName == null) {
            callerName = number;
        }

        callerPicture = ProfilePictureDataProvider.getProfilePictureAsBitmap(context, number);

        if (callerPicture == null) {
            callerPicture = ImageUtil.TextImage.getTextImageBitmap(callerName, 128);
        }

        callerPicture = ImageUtil.getCircularImage(callerPicture);
    }

    /**
     * All three intents target the same activity and differ only in extras, which PendingIntent
     * matching ignores. Request codes 0, 1 and 2 keep them as separate PendingIntents, so
     * FLAG_UPDATE_CURRENT does not merge them and let the last extras win.
     */
    private void prepareNotificationIntent() {
        Intent contentActivityIntent = new Intent(context, CallFrameGUIActivityAppRTC.class);
        contentActivityIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        contentIntent = PendingIntent.getActivity(context, 0, contentActivityIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Intent rejectIntent = new Intent(context, CallFrameGUIActivityAppRTC.class);
        contentActivityIntent.setAction(Long.toString(System.currentTimeMillis()));
        rejectIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        rejectIntent.putExtra(INTENT_TYPE_INCOMING_CALL, DISMISS_VALUE);
        rejectCallIntent = PendingIntent.getActivity(context, 1, rejectIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Intent acceptIntent = new Intent(context, CallFrameGUIActivityAppRTC.class);
        acceptIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        acceptIntent.putExtra(INTENT_TYPE_INCOMING_CALL, ACCEPT_VALUE);
        acceptCallIntent = PendingIntent.getActivity(context, 2, acceptIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Reads the shared id, so repeated builds post over the same notification slot.
     */
    private void setNotificationId() {
        notificationId = AppNotificationManagement.getIncomingCallNotificationId();
    }

    /**
     * Returns without posting when AppNotificationManagement disallows notifications.
     */
    public void showNotification() {
        if (AppNotificationManagement.isShowingNotificationNotAllowed()) {
            return;
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,
                "incoming_call_notification_channel")
                .setSmallIcon(R.drawable.ic_app_logo_small)
                .setContentTitle(callerName)
                .setColor(context.getResources().getColor(R.color.primary))
                .setContentText(isVideoCall
                        ? context.getString(R.string.incoming_video_call)
                        : context.getString(R.string.incoming_call))
                .setLargeIcon(callerPicture)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setAutoCancel(false)
                .setGroup("missed_call_group");

        // Without phone permission the notification has only text; it gets no tap target and no
        // Answer or Reject buttons.
        if (DangerousPermission.PhonePermission.getAccess(AppContext.getAccess().getContext()).hasPermission()
                && DangerousPermission.PhonePermission.getAccess(AppContext.getAccess().getContext()).hasPermission()
                && DangerousPermission.PhonePermission.getAccess(AppContext.getAccess().getContext()).hasPermission()) {
            builder.setContentIntent(contentIntent);
            builder.addAction(R.drawable.ic_call, "Answer", acceptCallIntent);
            builder.addAction(R.drawable.ic_call_reject, context.getString(R.string.reject), rejectCallIntent);
        }

        Notification notification = builder.build();

        AppNotificationManagement.getInstance().getNotificationManagerCompat().notify(notificationId, notification);
    }

    /**
     * isVideoCall defaults to false, so unless withIsVideoCall(true) is called, the text reads as
     * a voice call.
     */
    public static final class Builder {
        private Context context;
        private String number;
        private boolean isVideoCall;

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

        public Builder withIsVideoCall(boolean val) {
            isVideoCall = val;
            return this;
        }

        public IncomingCallNotification build() {
            return new IncomingCallNotification(this);
        }
    }
}
