/*
 * Sends peer-to-peer candidate data for a call as a local broadcast on the dialer GUI action, with
 * the destination, call id and payload as extras. Only receivers registered with this app's
 * LocalBroadcastManager get it.
 */
package com.elvalio.itelmobiledialer.util;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class CallUtil {

    public static void sendCandidateInfoBroadcast(Context context, String destination,
                                                  String callId, String data) {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        intent.putExtra("sendp2pinfo", destination);
        intent.putExtra("p2p_info", data);
        intent.putExtra("callid", callId);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }


}
