package com.elvalio.itelmobiledialer.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import com.elvalio.itelmobiledialer.appDatabase.entities.CustomNotificationParam;



/** Notification ids, channels and vibration patterns of the app. */
public class AppNotificationManagement {
    private static final int INCOMING_CALL_NOTIFICATION_ID = 1001;
    private static final int RUNNING_CALL_NOTIFICATION_ID = 1002;
    private static final int MISSED_CALL_NOTIFICATION_ID = 1003;
    private static final int MESSAGE_NOTIFICATION_ID = 1004;
    private static final int FRIEND_JOINED_NOTIFICATION_ID = 1005;

    private static AppNotificationManagement instance;
    private final Context context;
    private final NotificationManagerCompat notificationManagerCompat;

    private AppNotificationManagement(Context context) {
        this.context = context.getApplicationContext();
        this.notificationManagerCompat = NotificationManagerCompat.from(this.context);
    }

    public static void initialize(Context application) {
        instance = new AppNotificationManagement(application);
        instance.createDefaultNotificationChannel();
    }

    public static AppNotificationManagement getInstance() {
        return instance;
    }

    public NotificationManagerCompat getNotificationManagerCompat() {
        return notificationManagerCompat;
    }

    public void cancelAllNotification() {
        notificationManagerCompat.cancelAll();
    }

    /** The channels the notification builders name: alerts (running and missed calls, friends joined), incoming calls, messages. */
    public void createDefaultNotificationChannel() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) return;
        nm.createNotificationChannel(new NotificationChannel("app_alert_notification", "Alerts", NotificationManager.IMPORTANCE_HIGH));
        nm.createNotificationChannel(new NotificationChannel("incoming_call_notification_channel", "Incoming calls", NotificationManager.IMPORTANCE_HIGH));
        createMessageChannel(CustomNotificationParam.createDumbNotificationParam());
    }

    /**
     * The channel a message notification names (param.notificationChannelID), with the param's
     * tone and vibration: from Android O on they are the channel's, fixed once it is made.
     */
    public void createMessageChannel(CustomNotificationParam param) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        NotificationChannel channel = new NotificationChannel(param.notificationChannelID, "Messages", NotificationManager.IMPORTANCE_HIGH);
        long[] pattern = getPattern(param.messageVibrationMode);
        channel.enableVibration(pattern != null);
        channel.setVibrationPattern(pattern);
        channel.setSound(param.messageRingTone == null ? null : Uri.parse(param.messageRingTone), Notification.AUDIO_ATTRIBUTES_DEFAULT);
        context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
    }

    /** Notifications are not shown before initialize or when the user has turned them off. */
    public static boolean isShowingNotificationNotAllowed() {
        return instance == null || !instance.notificationManagerCompat.areNotificationsEnabled();
    }

    public static String getDefaultNotificationToneUri() {
        return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString();
    }

    /** Vibration pattern for a Vibration mode; null for off. */
    public static long[] getPattern(int vibrationMode) {
        switch (vibrationMode) {
            case Vibration.VIBRATION_SHORT:
                return new long[]{0, 200};
            case Vibration.VIBRATION_LONG:
                return new long[]{0, 1000, 500, 1000};
            case Vibration.VIBRATION_DEFAULT:
                return new long[]{0, 500, 250, 500};
            default:
                return null;
        }
    }

    public static int getIncomingCallNotificationId() {
        return INCOMING_CALL_NOTIFICATION_ID;
    }

    public static int getRunningCallNotificationId() {
        return RUNNING_CALL_NOTIFICATION_ID;
    }

    public static int getMissedCallNotificationId() {
        return MISSED_CALL_NOTIFICATION_ID;
    }

    public static int getMessageNotificationId() {
        return MESSAGE_NOTIFICATION_ID;
    }

    public static int getFriendJoinedNotificationId() {
        return FRIEND_JOINED_NOTIFICATION_ID;
    }
}
