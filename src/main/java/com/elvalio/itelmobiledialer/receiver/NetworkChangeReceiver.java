/*
 * Relays each broadcast it receives as a TYPE_NETWORK_STATE_CHANGED signal through
 * SimpleBroadcaster, without reading the intent's contents.
 */
package com.elvalio.itelmobiledialer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elvalio.itelmobiledialer.braodcast.SimpleBroadcaster;

/**
 * <p>
 * Signals listeners that the network state has changed.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    public NetworkChangeReceiver() {}

    @Override
    public void onReceive(Context context, Intent intent) {
        SimpleBroadcaster.sendSignal("TYPE_NETWORK_STATE_CHANGED");
    }
}
