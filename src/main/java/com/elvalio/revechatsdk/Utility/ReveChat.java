/*
 * Static entry point for host apps. It stores the account id in ClientInfo and keeps a visitor
 * record and a device token for later reads. It also turns push payloads into a system
 * notification plus a stored incoming chat message. Both parseNotification overloads read the keys
 * number, name and message, then call Utils.sendNotification followed by
 * saveOfflineNotificationData.
 */
package com.elvalio.revechatsdk.Utility;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.elvalio.revechatsdk.client.ClientInfo;
import com.elvalio.revechatsdk.ui.ChatModel;
import com.elvalio.revechatsdk.ui.ChatUtils;
import com.elvalio.revechatsdk.visitor.VisitorInfo;

import java.util.Map;

public class ReveChat {
    private static final String TAG = "ReveChat";
    private static VisitorInfo visitorInfo;
    private static String fcmRegId;

    public static void init(String accountId){
        ClientInfo.INSTANCE.setAccountId(accountId);
    }


    public static VisitorInfo getVisitorInfo() {
        return visitorInfo;
    }

    public static void setVisitorInfo(VisitorInfo visitorInfo) {
        ReveChat.visitorInfo = visitorInfo;
    }

    public static String getDeviceTokenId() {
        return fcmRegId;
    }

    public static void setDeviceTokenId(String fcmRegId) {
        ReveChat.fcmRegId = fcmRegId;
    }


    public static boolean parseNotification(Context context, Map<String,String> data) {
        boolean isParsed = false;

        try {
            Log.d(TAG, "Message Body: " + data);
            String peerId = data.get("number");
            String peerName = data.get("name");
            String message = data.get("message");
            Log.d(TAG, "peerId" + peerId + "peerName:" + peerName + ", message:" + message);

            // Only a payload with a message is handled; a map without one shows nothing and
            // returns false.
            if (message != null) {

                Utils.sendNotification(context, message);
                saveOfflineNotificationData(context, peerName, peerId, message);
                // This is set after both calls, so if saving throws, the notification has already
                // been shown but false is returned.
                isParsed = true;
            }
        } catch (Exception e) {
            Logger.logStackTrace(TAG, e);
        }

        return isParsed;
    }

    public static void parseNotification(Context context, Bundle extras) {
        // Returns nothing; any failure here, including null extras, is only logged.
        try {
            String message = extras.getString("message");
            String peerId = extras.getString("number");
            String peerName = extras.getString("name");

            Log.d(TAG, "peerId" + peerId + "peerName:" + peerName + ", message:" + message);
            Utils.sendNotification(context, message);
            saveOfflineNotificationData(context, peerName, peerId, message);

        } catch (Exception e) {
            Logger.logStackTrace(TAG, e);
        }
    }

    public static void saveOfflineNotificationData(Context context, String peerName, String peerId, String message) {
        // Stored as a received message stamped with the current time, tagged with the sender's id
        // and name.
        ChatModel chatModel = new ChatModel(message, System.currentTimeMillis(), ChatModel.TYPE_RECEIVING);
        chatModel.setPeerId(peerId);
        chatModel.setPeerName(peerName);
        ChatUtils.insertMessage(context, chatModel);
    }

}
