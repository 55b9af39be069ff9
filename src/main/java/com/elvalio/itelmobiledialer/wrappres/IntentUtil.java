/*
 * Sends control messages to in-process receivers through LocalBroadcastManager, using one intent
 * action for the dialer GUI and one for the splash screen, with an extra whose key names the
 * command. The exit and SIP-stop helpers look up the manager on each call. Call requests use a
 * cached manager and a map from request type to extra key, so register must run first; otherwise
 * throughIntent throws a NullPointerException.
 */
package com.elvalio.itelmobiledialer.wrappres;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.HashMap;

public class IntentUtil {

    private static LocalBroadcastManager localBroadcastManager;
    private static HashMap<RequestType, String> requestTypeStringHashMap;

    public static void stopDialerService(Context context) {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        // The extra's value is empty, so only its key carries the command.
        intent.putExtra("exit", "");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendAppExitMessage(Context context) {
        Intent intent = new Intent("splash_intent");
        intent.putExtra("exit", "");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void stopSIPProvider(Context context) {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        intent.putExtra("stop_sipprovider", "");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void register(Context context) {
        localBroadcastManager = LocalBroadcastManager.getInstance(context);
        // The map is sized to the enum, and every request type gets a key.
        requestTypeStringHashMap = new HashMap<>(RequestType.values().length);
        requestTypeStringHashMap.put(RequestType.AUDIO_CALL, "startcall");
        requestTypeStringHashMap.put(RequestType.VIDEO_CALL, "startvideocall");
        requestTypeStringHashMap.put(RequestType.PAID_CALL, "startpaidcall");
    }

    static void throughIntent(RequestType requestType, String requestData) {
        // For example, VIDEO_CALL with "123" broadcasts a dialer intent carrying extra
        // "startvideocall" set to "123".
        sendIntentMessageToDialer(requestTypeStringHashMap.get(requestType), requestData);
    }

    private static void sendIntentMessageToDialer(String type, String number) {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        intent.putExtra(type, number);
        localBroadcastManager.sendBroadcast(intent);
    }

    enum RequestType {

        AUDIO_CALL,
        VIDEO_CALL,
        PAID_CALL;
    }
}
