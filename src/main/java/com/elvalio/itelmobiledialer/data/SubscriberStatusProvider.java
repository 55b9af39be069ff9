package com.elvalio.itelmobiledialer.data;

import com.elvalio.itelmobiledialer.eventlistener.DialerEvent;
import com.elvalio.itelmobiledialer.eventlistener.DialerEventHook;
import com.elvalio.itelmobiledialer.eventlistener.DialerListener;
import com.elvalio.itelmobiledialer.eventlistener.EventData;
import com.elvalio.itelmobiledialer.eventlistener.SubscriberUpdatedData;
import com.elvalio.itelmobiledialer.signalling.data.PresenceState;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The last presence each subscriber reported, as the dialer service announces it through
 * DialerEventHook (SubscriberUpdatedEvent). A subscriber not heard from counts as offline.
 */
public class SubscriberStatusProvider implements DialerListener {

    private static final SubscriberStatusProvider instance = new SubscriberStatusProvider();
    private final Map<String, PresenceState> states = new ConcurrentHashMap<>();

    static {
        instance.register();
    }

    private SubscriberStatusProvider() {
    }

    public static boolean isOnline(String number) {
        PresenceState state = number == null ? null : instance.states.get(number);
        return state != null && state != PresenceState.Offline;
    }

    @Override
    public void register() {
        DialerEventHook.getInstance().addListener(this);
    }

    @Override
    public boolean performOnEvent(DialerEvent event, EventData eventData) {
        if (event == DialerEvent.SubscriberUpdatedEvent && eventData instanceof SubscriberUpdatedData) {
            SubscriberUpdatedData data = (SubscriberUpdatedData) eventData;
            if (data.getNumber() != null && data.getState() != null) states.put(data.getNumber(), data.getState());
        }
        return false;
    }
}
