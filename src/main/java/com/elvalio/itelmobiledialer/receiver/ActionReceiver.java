/*
 * Receiver that, for any broadcast it gets, asks the audio player to stop through IntentUtil and
 * logs a warning, ignoring the intent's contents.
 */
package com.elvalio.itelmobiledialer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.elvalio.itelmobiledialer.util.IntentUtil;

public class ActionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        IntentUtil.sendAudioPlayerStopIntentMessage(context,"Some Message");
        Log.w("Notification","Send broadcast from action receiver");
    }
}
