package com.elvalio.itelmobiledialer.braodcast;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvalio.itelmobiledialer.util.AppContext;

/**
 * Typed app-wide signals, each sent as a local broadcast with its own action.
 */
public class SignalBroadcaster {

    public enum SignalType {
        /**
         * The phone book has been loaded into the local database.
         */
        CONTACT_LOADED("BRODCAST_CONTACT_LOADED");

        private final String action;

        SignalType(String action) {
            this.action = action;
        }
    }

    public static void sendSignal(SignalType type) {
        Intent intent = new Intent(type.action);
        intent.putExtra("done", "done");
        LocalBroadcastManager.getInstance(AppContext.getAccess().getContext()).sendBroadcast(intent);
    }
}
