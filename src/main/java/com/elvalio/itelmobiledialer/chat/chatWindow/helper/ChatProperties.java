package com.elvalio.itelmobiledialer.chat.chatWindow.helper;

import android.text.TextUtils;

/**
 * What the open chat window shows. ChatWindowActivity sets these on start and resume and clears
 * isWindowActive on pause, so incoming-message code can tell whether the user is looking at the
 * conversation a message belongs to.
 */
public class ChatProperties {
    public static volatile boolean isGroupChat;
    public static volatile boolean isEncryptedChat;
    public static volatile boolean isSMSChat;
    public static volatile boolean isBroadcastChat;
    public static volatile boolean isWindowActive;

    public static void set(boolean groupChat, boolean encryptedChat, boolean smsChat, boolean broadcastChat) {
        isGroupChat = groupChat;
        isEncryptedChat = encryptedChat;
        isSMSChat = smsChat;
        isBroadcastChat = broadcastChat;
    }

    public static boolean isActiveForAnyOne() {
        return isWindowActive && !TextUtils.isEmpty(Target.target);
    }

    /**
     * True when the window is visible on the conversation of this group (for a group window) or
     * of this number (otherwise) with the same encryption (e2e 1 = encrypted).
     */
    public static boolean isActive(String number, String groupId, int e2e) {
        return isActive(number, groupId, e2e == 1);
    }

    public static boolean isActive(String number, String groupId, boolean encrypted) {
        if (!isActiveForAnyOne() || encrypted != isEncryptedChat) return false;
        String target = Target.target;
        return isGroupChat ? target.equals(groupId) : target.equals(number);
    }
}
