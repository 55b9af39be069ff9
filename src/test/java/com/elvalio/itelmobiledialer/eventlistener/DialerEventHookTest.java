package com.elvalio.itelmobiledialer.eventlistener;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DialerEventHookTest {

    private static class Counting implements DialerListener {
        final boolean doneAfterFirst;
        int events;

        Counting(boolean doneAfterFirst) {
            this.doneAfterFirst = doneAfterFirst;
        }

        @Override
        public void register() {
            DialerEventHook.getInstance().addListener(this);
        }

        @Override
        public boolean performOnEvent(DialerEvent event, EventData eventData) {
            events++;
            return doneAfterFirst;
        }
    }

    @Test
    public void aListenerAnsweringTrueIsRemovedTheOthersKeepListening() {
        Counting once = new Counting(true), always = new Counting(false);
        once.register();
        always.register();
        always.register();
        DialerEventHook.getInstance().dispatchEvent(DialerEvent.ImageDownloaded, new ImageDownloadData("a"));
        DialerEventHook.getInstance().dispatchEvent(DialerEvent.ImageDownloaded, new ImageDownloadData("b"));
        DialerEventHook.getInstance().removeListener(always);
        assertEquals(1, once.events);
        assertEquals(2, always.events);
    }
}
