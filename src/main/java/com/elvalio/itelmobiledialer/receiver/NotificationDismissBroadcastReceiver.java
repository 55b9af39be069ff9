/*
 * Receiver that, for each broadcast it gets, logs a warning and asks the audio player to stop
 * through IntentUtil; it expects the intent to carry extras.
 */
package com.elvalio.itelmobiledialer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.elvalio.itelmobiledialer.util.IntentUtil;

public class NotificationDismissBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        int notificationId = intent.getExtras().getInt("com.my.app.notificationId");
        Log.w("Notification", "Stop intent called");
        IntentUtil.sendAudioPlayerStopIntentMessage(context, "someMessage");
    }
}
