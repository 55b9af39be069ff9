/*
 * Tracks muted chats in preferences under a key made by concatenating the chat id and chat type,
 * and caches the last answer in memory. putInMuteList stores an epoch-millisecond time until which
 * the chat stays muted, plus a flag that still allows notifications. The check methods compare
 * that time with now and wipe all of the chat's entries once it has passed.
 */
package com.elvalio.itelmobiledialer.util;

import com.elvalio.itelmobiledialer.data.PreferenceDataManager;

import java.util.HashMap;

public class MuteChatData {

    public static HashMap<String, Boolean> muteChatCache = new HashMap<String, Boolean>();

    /**
     * A missing entry defaults to now, so it reads as expired. For chat "a" of type 1 with no
     * "a1mute_chat" value, the result is false, and false is cached.
     */
    public static boolean isMutedChat(String chat_id, int chat_type) {
        long timestamp = System.currentTimeMillis();
        String mute_chat_id = chat_id + chat_type;
        long allow_time_after = PreferenceDataManager.quickGet(mute_chat_id + "mute_chat", timestamp);
        boolean isMuted = true;
        if (allow_time_after <= timestamp) {
            isMuted = false;
            PreferenceDataManager.quickRemove(mute_chat_id + "mute_chat");
            PreferenceDataManager.quickRemove(mute_chat_id + "SHOW_NOTIFICATION");
            muteChatCache.remove(mute_chat_id);
        }

        muteChatCache.put(mute_chat_id, isMuted);
        return isMuted;
    }

    /**
     * Returns true when the mute is absent or expired, clearing it as isMutedChat does. While the
     * chat is still muted, it returns true only if the stored SHOW_NOTIFICATION flag is true. It
     * never writes to the cache.
     */
    public static boolean showNotificationOrNot(String chat_id, int chat_type) {
        long timestamp = System.currentTimeMillis();
        String mute_chat_id = chat_id + chat_type;
        long allow_time_after = PreferenceDataManager.quickGet(mute_chat_id + "mute_chat", timestamp);
        boolean show_notification = false;
        if (allow_time_after <= timestamp) {
            show_notification = true;
            PreferenceDataManager.quickRemove(mute_chat_id + "mute_chat");
            PreferenceDataManager.quickRemove(mute_chat_id + "SHOW_NOTIFICATION");
            muteChatCache.remove(mute_chat_id);
        } else if (PreferenceDataManager.quickGet(mute_chat_id + "SHOW_NOTIFICATION", false)) {
            show_notification = true;
        }
        return show_notification;
    }

    /**
     * A cached value is returned without checking the time again, so a cached true stays until
     * isMutedChat or removeFromMuteList runs.
     */
    public static boolean getMuteStatusFromCache(String chat_id, int chat_type) {
        if (muteChatCache.containsKey(chat_id + chat_type)) {
            return muteChatCache.get(chat_id + chat_type);
        } else {
            return isMutedChat(chat_id, chat_type);
        }
    }

    public static void removeFromMuteList(String chat_id, int chat_type) {
        chat_id = chat_id + chat_type;
        PreferenceDataManager.quickRemove(chat_id + "mute_chat");
        PreferenceDataManager.quickRemove(chat_id + "SHOW_NOTIFICATION");
        muteChatCache.remove(chat_id);
    }


    public static void putInMuteList(String chat_id, int chat_type, long time, boolean time_state) {
        chat_id = chat_id + chat_type;

        PreferenceDataManager.quickPut(chat_id + "mute_chat", time);
        PreferenceDataManager.quickPut(chat_id + "SHOW_NOTIFICATION", time_state);
        muteChatCache.put(chat_id, true);
    }


}
