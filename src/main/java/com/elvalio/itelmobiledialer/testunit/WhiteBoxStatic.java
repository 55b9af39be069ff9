/*
 * Counts how often each CounterType is hit during a fixed-length test window and logs the totals
 * when the window closes. runTestFor opens the window, starts a per-second progress log on one
 * Timer thread and schedules the closing task on a second Timer thread. hit() forwards to Stats,
 * which increments a counter only while the window is open; the closing task clears the running
 * flag, records the stop time, stops the progress log and logs every counter with the elapsed
 * time.
 */
package com.elvalio.itelmobiledialer.testunit;

import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class WhiteBoxStatic {

    /**
     * Each constant maps to exactly one counter field in Stats through the switch in
     * incrementCounter, so a new constant needs a new field, case and dump line.
     */
    public enum CounterType {
        PHONE_CONTACT,
        AIRTEL_CONTACT,
        SUBSCRIBER,
        RECENT_CALLS,
        FAVORITE_CONTACT,
        MESSAGES,
        GROUP_MESSAGES,
        PHOTO_FOR_GROUP,
    }

    private static long startTime = 0;
    private static long stopTime = Long.MAX_VALUE;
    /**
     * Written by the caller's thread and the stop Timer's thread but read under the Stats lock, so
     * volatile makes each change visible to hitting threads without taking that lock.
     */
    private static volatile boolean isTestRunning = false;
    /**
     * Seconds elapsed in the current run as shown by the progress log; reset to 0 when the run
     * stops.
     */
    private static int count = 0;

    /**
     * WhiteBoxStatic starts run test at ::runTestFor method and ends when time is up.
     *
     * @param timeInMills The time in milli seconds when test should run
     */
    public static void runTestFor(long timeInMills) {
        startTime = System.currentTimeMillis();

        isTestRunning = true;

        Timer timeCounter = new Timer();
        timeCounter.schedule(new TimerTask() {
            @Override
            public void run() {
                // First run fires at delay 0, so the log reads 0, 1, 2... seconds; count++ logs
                // the old value, then increments it.
                Log.i("testLog", "Test is running for " + count++ + " seconds");
            }
        }, 0, 1000);

        Timer stopTimer = new Timer();
        stopTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Cleared first so hits arriving while the results are being built are no longer
                // counted.
                isTestRunning = false;
                // Used with startTime to print the run length, e.g. start 5000 and stop 65000
                // gives 60000 milli seconds.
                stopTime = System.currentTimeMillis();
                // Stops the per-second log; cancel also lets that Timer's background thread end.
                timeCounter.cancel();
                count = 0;
                Stats.dumpResults();
                // Cancelling from inside its own task is allowed and ends this Timer's thread
                // after the task returns.
                stopTimer.cancel();
            }
        }, timeInMills);

    }

    /**
     * Increase counter of respective object by 1
     *
     * @param counterType Test counter of which one hit has been detected
     */
    public static void hit(CounterType counterType) {
        Stats.incrementCounter(counterType);
    }

    /**
     * Holds the counters for all runs; every access goes through its two synchronized methods, so
     * increments and the dump share one lock.
     */
    private static class Stats {

        static int countPhoneContactLoaderCall = 0;
        static int countSubscriberLoaderCall = 0;
        static int countAirtelContactLoaderCall = 0;
        static int countRecentCallsLoaderCall = 0;
        static int countFavoriteContactsLoaderCall = 0;
        static int countMessagesLoaderCall = 0;
        static int countGroupMessagesLoaderCall = 0;
        static int countPhotoForGroupLoaderCall = 0;

        private static synchronized void incrementCounter(CounterType counterType) {

            // Hits before runTestFor or after the window closes are dropped, not queued.
            if (isTestRunning) {

                switch (counterType) {
                    case PHONE_CONTACT:
                        countPhoneContactLoaderCall++;
                        break;
                    case AIRTEL_CONTACT:
                        countAirtelContactLoaderCall++;
                        break;
                    case SUBSCRIBER:
                        countSubscriberLoaderCall++;
                        break;
                    case RECENT_CALLS:
                        countRecentCallsLoaderCall++;
                        break;
                    case FAVORITE_CONTACT:
                        countFavoriteContactsLoaderCall++;
                        break;
                    case MESSAGES:
                        countMessagesLoaderCall++;
                        break;
                    case GROUP_MESSAGES:
                        countGroupMessagesLoaderCall++;
                        break;
                    case PHOTO_FOR_GROUP:
                        countPhotoForGroupLoaderCall++;
                        break;
                }
            }
        }

        private static synchronized void dumpResults() {
            StringBuilder sb = new StringBuilder();
            // Lines come out in this fixed order, not enum order, each as NAME : count, followed
            // by the run length.
            sb.append(CounterType.PHONE_CONTACT.toString()).append(" : ").append(countPhoneContactLoaderCall).append("\n").
                    append(CounterType.AIRTEL_CONTACT.toString()).append(" : ").append(countAirtelContactLoaderCall).append("\n").
                    append(CounterType.FAVORITE_CONTACT.toString()).append(" : ").append(countFavoriteContactsLoaderCall).append("\n").
                    append(CounterType.RECENT_CALLS.toString()).append(" : ").append(countRecentCallsLoaderCall).append("\n").
                    append(CounterType.SUBSCRIBER.toString()).append(" : ").append(countSubscriberLoaderCall).append("\n").
                    append(CounterType.MESSAGES.toString()).append(" : ").append(countMessagesLoaderCall).append("\n").
                    append(CounterType.GROUP_MESSAGES.toString()).append(" : ").append(countGroupMessagesLoaderCall).append("\n").
                    append(CounterType.PHOTO_FOR_GROUP.toString()).append(" : ").append(countPhotoForGroupLoaderCall).append("\n").
                    append("Test run for : ").append(stopTime - startTime).append(" milli seconds\n");
            Log.i("testLog", sb.toString());
        }
    }
}
