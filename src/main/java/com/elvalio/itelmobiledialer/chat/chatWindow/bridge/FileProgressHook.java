package com.elvalio.itelmobiledialer.chat.chatWindow.bridge;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Upload/download progress of files by caller id, published by the service and shown by the
 * chat window's file bubbles.
 */
public class FileProgressHook {
    private static final ConcurrentHashMap<String, Integer> progress = new ConcurrentHashMap<>();

    public static void publishProgress(String callerId, String percentage) {
        if (callerId == null) return;
        int p;
        try {
            p = (int) Float.parseFloat(percentage.trim());
        } catch (Exception e) {
            return;
        }
        if (p >= 100) progress.remove(callerId);
        else progress.put(callerId, p);
        ChatWindowEventHook.dispatchEvent(ChatWindowEvent.FileProgress, callerId);
    }

    /**
     * Last published percentage, or -1 when the transfer is not running.
     */
    public static int getProgress(String callerId) {
        Integer p = callerId == null ? null : progress.get(callerId);
        return p == null ? -1 : p;
    }
}
