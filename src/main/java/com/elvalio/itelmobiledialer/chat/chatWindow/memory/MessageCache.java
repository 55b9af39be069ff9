package com.elvalio.itelmobiledialer.chat.chatWindow.memory;

import android.database.Cursor;
import android.util.SparseArray;

import com.elvalio.itelmobiledialer.chat.chatWindow.Message;

/**
 * Messages already read from the chat window's cursor, by row position.
 */
public class MessageCache {
    private static final SparseArray<Message> cache = new SparseArray<>();

    public static synchronized Message findMessage(int position, Cursor cursor) {
        return find(cache, position, cursor);
    }

    static Message find(SparseArray<Message> cache, int position, Cursor cursor) {
        Message m = cache.get(position);
        if (m == null && cursor != null && !cursor.isClosed() && cursor.moveToPosition(position)) {
            m = new Message(cursor);
            cache.put(position, m);
        }
        return m;
    }

    public static synchronized void invalidate() {
        cache.clear();
    }
}
