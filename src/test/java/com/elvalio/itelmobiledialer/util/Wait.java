package com.elvalio.itelmobiledialer.util;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Shadows;

import static org.junit.Assert.assertTrue;

/** For tests against the stand-ins: the main looper runs while their answers arrive. */
public final class Wait {
    private Wait() {
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60000; !condition.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Until a listener has set the answer's first element. */
    public static void waitFor(Object[] answer) throws InterruptedException {
        waitFor(() -> answer[0] != null);
    }

    /**
     * As waitFor, but the main looper's clock runs on 100 ms a turn (the screens' timers fire); fails
     * naming what was awaited.
     */
    public static void waitWithClock(String what, BooleanSupplier condition) throws InterruptedException {
        boolean met = false;
        for (long end = System.currentTimeMillis() + 60000; !(met = condition.getAsBoolean()) && System.currentTimeMillis() < end; ) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(what, met);
    }
}
