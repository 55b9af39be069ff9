/*
 * Starts PushStickyService on any broadcast delivered to this receiver, whatever its action or
 * extras.
 */
package com.elvalio.itelmobiledialer.pushhelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent i = new Intent(context, PushStickyService.class);
        context.startService(i);
    }
}
