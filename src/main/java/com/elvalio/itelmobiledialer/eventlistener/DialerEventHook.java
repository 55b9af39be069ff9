package com.elvalio.itelmobiledialer.eventlistener;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands dialer events to every listener added. A listener that answers true from performOnEvent
 * is done and is removed; a listener that is a destroyed Activity is dropped too.
 */
public class DialerEventHook {

    private static final DialerEventHook instance = new DialerEventHook();

    private final List<DialerListener> listeners = new CopyOnWriteArrayList<>();

    private DialerEventHook() {
    }

    public static DialerEventHook getInstance() {
        return instance;
    }

    public void addListener(DialerListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(DialerListener listener) {
        listeners.remove(listener);
    }

    public void dispatchEvent(DialerEvent event, EventData eventData) {
        for (DialerListener listener : listeners) {
            if (listener instanceof Activity && ((Activity) listener).isDestroyed()) {
                listeners.remove(listener);
                continue;
            }
            if (listener.performOnEvent(event, eventData)) {
                listeners.remove(listener);
            }
        }
    }
}
