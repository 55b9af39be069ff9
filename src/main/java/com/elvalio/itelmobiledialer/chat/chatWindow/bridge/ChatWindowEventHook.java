package com.elvalio.itelmobiledialer.chat.chatWindow.bridge;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Delivers ChatWindowEvents to the registered listeners on the main thread.
 */
public class ChatWindowEventHook {
    public interface Listener {
        void onChatWindowEvent(ChatWindowEvent event, Object data);
    }

    private static final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();
    private static final Handler main = new Handler(Looper.getMainLooper());

    public static void addListener(Listener l) {
        listeners.addIfAbsent(l);
    }

    public static void removeListener(Listener l) {
        listeners.remove(l);
    }

    public static void dispatchEvent(ChatWindowEvent event) {
        dispatchEvent(event, null);
    }

    public static void dispatchEvent(ChatWindowEvent event, Object data) {
        Runnable r = () -> {
            for (Listener l : listeners) l.onChatWindowEvent(event, data);
        };
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else main.post(r);
    }
}
