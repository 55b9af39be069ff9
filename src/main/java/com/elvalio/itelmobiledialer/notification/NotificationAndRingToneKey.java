package com.elvalio.itelmobiledialer.notification;

/** Preference keys of the ringtone and notification tone of one contact or group ("" = default). */
public class NotificationAndRingToneKey {
    private final String keyRingtone;
    private final String keyNotificationTone;

    public NotificationAndRingToneKey(String number, String groupId) {
        String id = (number == null ? "" : number) + "_" + (groupId == null ? "" : groupId);
        keyRingtone = "NK_RINGTONE" + id;
        keyNotificationTone = "NK_NOTIFICATION_TONE" + id;
    }

    public String getKeyRingtone() {
        return keyRingtone;
    }

    public String getKeyNotificationTone() {
        return keyNotificationTone;
    }
}
