package com.elvalio.itelmobiledialer.chat.chatWindow.helper;

import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvalio.itelmobiledialer.chat.chatWindow.Message;
import com.elvalio.itelmobiledialer.chat.chatWindow.messageSender.Sender;
import com.elvalio.itelmobiledialer.util.AppContext;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Tells the sender of received messages that they were seen (the dialer's "seen" request), once
 * per message.
 */
public class SeenSender {
    private static final SeenSender instance = new SeenSender();
    private String target = "";
    private boolean isGroup;
    private final Set<String> sent = Collections.synchronizedSet(new HashSet<>());

    public static SeenSender getAccess() {
        return instance;
    }

    public void initialize(String target, boolean isGroup) {
        this.target = target == null ? "" : target;
        this.isGroup = isGroup;
    }

    /**
     * Only received messages (type 1 and 4) are acknowledged.
     */
    public void sendSeen(Message message) {
        if (message != null && (message.messageType == 1 || message.messageType == 4))
            sendSeen(message.callerId);
    }

    public void sendSeen(String callerId) {
        if (TextUtils.isEmpty(callerId) || TextUtils.isEmpty(target) || !sent.add(callerId)) return;
        Intent intent = new Intent(Sender.DIALER_ACTION);
        intent.putExtra("seen", target);
        intent.putExtra("callID", callerId);
        intent.putExtra("isGroup", isGroup);
        LocalBroadcastManager.getInstance(AppContext.getAccess().getContext()).sendBroadcast(intent);
    }
}
