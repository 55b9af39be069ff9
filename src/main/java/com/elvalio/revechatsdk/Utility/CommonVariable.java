/*
 * Holds process-wide state as public static fields: constant key strings, a timeout, endpoint
 * strings computed through ServerAddress.url, and mutable flags, names, ids, a socket, a dialog
 * and activity references that any class in the process can read or overwrite. Nothing here guards
 * these fields, so the order in which other code writes and reads them decides what each one
 * holds. Each field starts again from the initializer shown here whenever the class is loaded in a
 * new process.
 */
package com.elvalio.revechatsdk.Utility;

import android.app.Activity;
import android.app.AlertDialog;

import com.koushikdutta.async.http.WebSocket;

public class CommonVariable {
    /**
     * Package-private, unlike the other keys, so only classes in this package can see it.
     */
    final static String PREF_FILE_NAME = "reveChatPref";
    public final static String PREF_LOGIN = "isloggedin";
    public final static String PREF_EMAIL = "EMAIL";
    public final static String PREF_PASSWORD = "PASSWORD";

    public final static String PREF_CHAT_NOTIFICATION = "chatNotification";
    public final static String PREF_MSG_NOTIFICATION = "msgNotification";
    public final static String PREF_VIBRATION = "vibration";

    public final static String TAG = "TAG";

    public final static String PREF_FIREBASE_TOKEN = "firebaseToken";
    public static final int TIMEOUT = 20000; //20 seconds

    /**
     * Empty until other code assigns it; it is a separate field from the token that ReveChat keeps
     * privately.
     */
    public static String deviceTokenId = "";

    /**
     * One socket reference shared by the whole process; it stays null until assigned, so readers
     * must check for null before use.
     */
    public static WebSocket webSocket = null;
    /**
     * Each endpoint string is computed once, when the class is first loaded, and changes only if
     * code reassigns the field.
     */
    public static String baseUrl = com.elvalio.api.ServerAddress.url("wss://ws.messaging.example/s/W/ws/YOUR_ACCOUNT_ID/R/1493268693848");
    public static String fileDownloadUrl = com.elvalio.api.ServerAddress.url("https://dashboard.messaging.example:8090/files/");

    public static String agentProfilePicUrl= com.elvalio.api.ServerAddress.url("https://dashboard.messaging.example/static/images/pro-pic/");

    public static String offlineMessageUrl = com.elvalio.api.ServerAddress.url("https://api.messaging.example/api/offlinemessages?page_no=");
    public static String offlineMessageDetailsUrl = com.elvalio.api.ServerAddress.url("https://api.messaging.example/api/offlinemessages");
    public static String chatHistoryUrl = com.elvalio.api.ServerAddress.url("https://api.messaging.example/api/chats?page_no=");

    public static String cannedResponseUrl = com.elvalio.api.ServerAddress.url("https://api.messaging.example/api/cannedresponses");

    public static String chatHistoryConversatioUrl = com.elvalio.api.ServerAddress.url("https://api.messaging.example/api/chats");


    public static boolean visitorRequestArrived = false;
    public static boolean chatRequestArrived = false;
    public static boolean chatTransferRequestArrived =false;

    public static boolean visitorMessageArrived = false;

    public static String receiveRequest = "";

    public static String visitorUid = "";
    public static String visitorName = "";

    public static String transferredUid = "";
    public static String transferredName = "";

    public static String chatTransferRosterId = "";

    public static String isloggedin = "";

    public static boolean loginButtonClicked = false;

    /**
     * Starts at zero; nothing here bounds or resets it.
     */
    public static int reconnectionCounter = 0;
    public static boolean webSocketServiceAlive = false;

    public static boolean isBackButtonPressed = false;
    public static boolean isLoggedout = false;

    /**
     * Message and chat notifications start enabled and vibration starts disabled until other code
     * changes them.
     */
    public static boolean isMsgNotificationEnabled = true;
    public static boolean isChatNotificationEnabled = true;
    public static boolean isNotificationVibrationEnabled = false;


    public static long fileSize=0;
    public static String fileName="";

    public static AlertDialog alert;

    public static boolean fromChatterFragment = false;
    public static boolean fromChatActivity = false;

    public static String cannedResponse = "";

    /**
     * These static references keep the activities reachable until they are set back to null.
     */
    public static Activity mCurrentActivity = null;
    public static Activity mBackgroundActivity =null;
    public static boolean isAudioRecordPermissionGranted =false;
    public static boolean isCameraRecordPermissionGranted =false;
    public static boolean isStoragePermissionGranted =false;

}
