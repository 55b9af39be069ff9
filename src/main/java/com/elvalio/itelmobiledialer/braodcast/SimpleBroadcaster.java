package com.elvalio.itelmobiledialer.braodcast;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * One-word signals inside the app: sendSignal goes to the dashboard (and everyone listening on
 * the dashboard intent), sendSignalToDialer to the dialer service. The signal travels as an extra
 * key with an empty value.
 */
public class SimpleBroadcaster {

    public static final String DASHBOARD_INTENT = "com.elvalio.itelmobiledialer.dashboardintent";
    public static final String DIALER_INTENT = "com.elvalio.itelmobiledialer.dialerguiintent";

    private static LocalBroadcastManager broadcastManager;

    public static void register(Context context) {
        broadcastManager = LocalBroadcastManager.getInstance(context.getApplicationContext());
    }

    public static void sendSignal(String signal) {
        send(DASHBOARD_INTENT, signal);
    }

    public static void sendSignalToDialer(String signal) {
        send(DIALER_INTENT, signal);
    }

    private static void send(String action, String signal) {
        Intent intent = new Intent(action);
        intent.putExtra(signal, "");
        broadcastManager.sendBroadcast(intent);
    }
}
