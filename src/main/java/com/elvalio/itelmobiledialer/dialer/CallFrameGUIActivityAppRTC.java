package com.elvalio.itelmobiledialer.dialer;

import android.content.Intent;
import android.os.Bundle;

import com.elvalio.itelmobiledialer.notification.custom_notification.IncomingCallNotification;
import com.elvalio.itelmobiledialer.notification.custom_notification.RunningCallNotification;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The call screen used when the switch offers AppRTC video. Besides the plain call screen it
 * keeps the call's session descriptions: the local one DialerService sends in the call info, the
 * remote one it receives, and the remote ICE candidates that arrive before the screen listens
 * (remoteCandidateList), which it takes over once it does. The notifications' accept and dismiss
 * actions land here too.
 */
public class CallFrameGUIActivityAppRTC extends CallFrameGUIActivity {
    public static volatile boolean readyToReceiveBroadcast = false;
    public static final List<String> remoteCandidateList = Collections.synchronizedList(new ArrayList<>());
    private static String localFinalSDP = "";
    private static String remoteSDP = "";
    protected final List<String> remoteCandidates = new ArrayList<>();
    protected boolean isCaller;
    protected String identity;

    public static String getLocalFinalSDP() {
        return localFinalSDP;
    }

    static void setLocalFinalSDP(String sdp) {
        localFinalSDP = sdp == null ? "" : sdp;
    }

    public static void setRemoteSDP(String sdp) {
        remoteSDP = sdp == null ? "" : sdp;
    }

    public static String getRemoteSDP() {
        return remoteSDP;
    }

    @Override
    protected void readIntent(Intent intent) {
        super.readIntent(intent);
        if (intent.hasExtra("apprtc.CALLERID")) isCaller = intent.getBooleanExtra("apprtc.CALLERID", false);
        if (intent.hasExtra("identity")) identity = intent.getStringExtra("identity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleNotificationAction(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.hasExtra("number")) readIntent(intent);
        handleNotificationAction(intent);
    }

    private void handleNotificationAction(Intent intent) {
        String incoming = intent.getStringExtra(IncomingCallNotification.INTENT_TYPE_INCOMING_CALL);
        String running = intent.getStringExtra(RunningCallNotification.INTENT_TYPE_RUNNING_CALL);
        if (IncomingCallNotification.ACCEPT_VALUE.equals(incoming)) {
            accept();
        } else if ("dismiss".equals(incoming) || "dismiss".equals(running)) {
            hangUp();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        readyToReceiveBroadcast = true;
        synchronized (remoteCandidateList) {
            remoteCandidates.addAll(remoteCandidateList);
            remoteCandidateList.clear();
        }
    }

    @Override
    protected void onDialerMessage(Bundle extras) {
        if (extras.containsKey("apprtc.ICE_CANDIDATE")) remoteCandidates.add(extras.getString("apprtc.ICE_CANDIDATE"));
        super.onDialerMessage(extras);
    }

    @Override
    protected void onDestroy() {
        readyToReceiveBroadcast = false;
        remoteCandidateList.clear();
        localFinalSDP = "";
        remoteSDP = "";
        super.onDestroy();
    }
}
