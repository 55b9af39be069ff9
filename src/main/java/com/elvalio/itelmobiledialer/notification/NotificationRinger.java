/*
 * Lazily creates one shared instance that holds the system vibrator service and gives two one-shot
 * outputs: play a vibration pattern, or look up and play a ringtone for a sound Uri. Both methods
 * do nothing when handed null.
 */
package com.elvalio.itelmobiledialer.notification;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

import com.elvalio.itelmobiledialer.util.AppContext;

public class NotificationRinger {
    /**
     * Volatile so the double-checked locking in getAccess never hands out a partly built instance.
     */
    private static volatile NotificationRinger notificationRinger;

    private Vibrator vibrator;

    private NotificationRinger(Context context) {
        if (vibrator == null) {
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }
    }

    /**
     * The context is used only by the first call; later calls ignore it.
     */
    public static NotificationRinger getAccess(Context context) {
        if (notificationRinger == null) {
            synchronized (NotificationRinger.class) {
                if (notificationRinger == null) {
                    notificationRinger = new NotificationRinger(context);
                }
            }
        }
        return notificationRinger;
    }

    public void vibrate(long[] vibrate) {
        if (vibrate != null) {
            // A repeat index of -1 plays the pattern once without looping.
            vibrator.vibrate(vibrate, -1);
        }
    }

    public void playTone(Uri sound) {
            if (sound != null) {
                Ringtone notificationTone = RingtoneManager.getRingtone(AppContext.getAccess().getContext(), sound);
                if (notificationTone != null) {
                    notificationTone.play();
                }
            }
    }
}
