/*
 * Keeps a process-wide set of FireListener callbacks. ReveFirebaseMessagingService calls publish
 * with each non-empty push data map, and the map is handed to every registered listener.
 */
package com.elvalio.itelmobiledialer.service.firebase;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class FireListenerPool {
    private static final Set<FireListener> listeners = new HashSet<>();

    /**
     * Returns false if the listener is already registered, so each listener is called at most once
     * per push.
     */
    public static boolean listen(FireListener fireListener) {
        return listeners.add(fireListener);
    }

    public static boolean unlisten(FireListener fireListener) {
        return listeners.remove(fireListener);
    }

    static void publish(Map<String, String> data) {
        for (FireListener listener: listeners){
            listener.onDataReceived(data);
        }
    }
}
