package com.elvalio.itelmobiledialer.appDatabase.entities;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.elvalio.itelmobiledialer.notification.Vibration;

/**
 * Ring tones, vibration and pop-up choice for one target (a number or a group id); the row whose
 * target is "default" holds the app-wide choice.
 */
@Entity(tableName = "custom_notification_param")
public class CustomNotificationParam {
    public static final String DEFAULT_TARGET = "default";

    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "target")
    public String target = "";
    @ColumnInfo(name = "call_ring_tone")
    public String callRingTone;
    @ColumnInfo(name = "call_vibration")
    public int callVibrationMode;
    @ColumnInfo(name = "popup_notification")
    public boolean popUpNotification;
    @ColumnInfo(name = "message_ring_tone")
    public String messageRingTone;
    @ColumnInfo(name = "message_vibration")
    public int messageVibrationMode;
    @ColumnInfo(name = "notification_id")
    public String notificationChannelID;
    @ColumnInfo(name = "custom_notification_enable")
    public boolean isCustomNotificationEnable;

    /**
     * The app-wide parameters: system default tones, vibration on, pop-up on.
     */
    public static CustomNotificationParam createDumbNotificationParam() {
        CustomNotificationParam p = new CustomNotificationParam();
        p.target = DEFAULT_TARGET;
        p.callRingTone = android.provider.Settings.System.DEFAULT_RINGTONE_URI.toString();
        p.messageRingTone = android.provider.Settings.System.DEFAULT_NOTIFICATION_URI.toString();
        p.callVibrationMode = Vibration.VIBRATION_DEFAULT;
        p.messageVibrationMode = Vibration.VIBRATION_DEFAULT;
        p.popUpNotification = true;
        p.notificationChannelID = DEFAULT_TARGET;
        p.isCustomNotificationEnable = true;
        return p;
    }
}
