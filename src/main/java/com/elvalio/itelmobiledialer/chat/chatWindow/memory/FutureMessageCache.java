package com.elvalio.itelmobiledialer.chat.chatWindow.memory;

import android.database.Cursor;
import android.util.SparseArray;

import com.elvalio.itelmobiledialer.chat.chatWindow.Message;

/**
 * Same as MessageCache, for the cursor of messages scheduled to be sent later.
 */
public class FutureMessageCache {
    private static final SparseArray<Message> cache = new SparseArray<>();

    public static synchronized Message findMessage(int position, Cursor cursor) {
        return MessageCache.find(cache, position, cursor);
    }

    public static synchronized void invalidate() {
        cache.clear();
    }
}
