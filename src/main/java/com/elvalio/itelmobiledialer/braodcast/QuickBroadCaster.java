/*
 * Process-wide holder of a LocalBroadcastManager, so any code can send in-app broadcasts without
 * holding a Context. initialize must run before broadcast; until then the static instance is null
 * and broadcast throws a NullPointerException.
 */
package com.elvalio.itelmobiledialer.braodcast;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class QuickBroadCaster {

    private static QuickBroadCaster quickBroadCaster;

    private LocalBroadcastManager localBroadcastManager;

    private QuickBroadCaster(Context context) {
        localBroadcastManager = LocalBroadcastManager.getInstance(context);
    }

    public static void initialize(Context context) {
        // Later calls are ignored, so the first context passed in is the one kept.
        if (quickBroadCaster == null) quickBroadCaster = new QuickBroadCaster(context);
    }

    public static void broadcast(Intent intent) {
        quickBroadCaster.localBroadcastManager.sendBroadcast(intent);
    }
}
