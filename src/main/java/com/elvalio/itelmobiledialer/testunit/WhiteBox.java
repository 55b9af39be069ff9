package com.elvalio.itelmobiledialer.testunit;

import android.util.Log;

import java.util.HashMap;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class WhiteBox {

    private static final String TIMER_TEST_LOG_TAG = "testyTestLog";
    private static final String TEST_LOG_TAG = "testyTestLog";

    public static final String TIME_KEY = "TestTimeKey";

    private static HashMap<TestType, TestSubject> testMap = new HashMap<>();
    private static long startTime = 0;
    private static long stopTime = Long.MAX_VALUE;
    private static boolean isTestRunning = false;

    private static int count = 0;

    /**
     * WhiteBox starts run test at ::runTestFor method and ends when time is up.
     *
     * @param timeInMills The time in milli seconds when test should run
     */
    public static void runTestFor(long timeInMills) {
        startTime = System.currentTimeMillis();

        isTestRunning = true;

        // Each call creates a new Timer. The task runs on that Timer's thread after timeInMills ms
        // and logs the counts.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                isTestRunning = false;
                stopTime = System.currentTimeMillis();
                count = 0;
                dumpResult();
            }
        }, timeInMills);
    }

    /**
     * Increase counter of respective object by 1
     *
     * @param type TestType object of which one hit has been detected
     */
    public static synchronized void hit(TestType type) {
        // The type must be registered first, otherwise subject is null and this throws
        // NullPointerException. Hits are counted whether or not a test run is active.
        TestSubject subject = testMap.get(type);
        subject.hit();
        if (showRunTimeHitEvents)
            Log.i(TEST_LOG_TAG, "Hit at " + subject.getName() + " : " + subject.getCount());
    }

    /**
     * To register with the system, one should call this method with appropriate TestType object
     * before hitting the object
     */
    public static synchronized void registerFor(TestType type) {
        // Registering again replaces the subject, which resets its count to 0.
        testMap.put(type, new TestSubject(type.toString(), 0));
    }

    /**
     * Register with the system then keep ready to hit all the object types in TestType
     */
    public static synchronized void registerForAll() {
        for (TestType type : TestType.values()) {
            testMap.put(type, new TestSubject(type.toString(), 0));
        }
    }

    private static boolean showRunTimeHitEvents = false;

    /**
     * Enabling or disabling real time hit log
     */
    public static void showRunTimeHitEvents(boolean b) {
        showRunTimeHitEvents = b;
    }

    /**
     * Show result in logCat. If <code>runTestFor(long)</code> method is used then it will be dumped after
     * the time is up.
     */
    private static synchronized void dumpResult() {
        StringBuilder sb = new StringBuilder();
        sb.append("==============================================\n\n");
        sb.append("==============Test Result=====================");
        sb.append("\n");
        // HashMap iteration order is unspecified, so result lines do not follow TestType
        // declaration order.
        Set<TestType> keys = testMap.keySet();
        for (TestType key : keys) {
            TestSubject subject = testMap.get(key);
            sb.append(subject.getName()).append(" : ").append(subject.getCount()).append("\n");
        }

        // Integer division truncates: a run of 2500 ms is reported as 2 seconds.
        sb.append("\n\nTest run for ").append((stopTime - startTime) / 1000).append(" seconds");

        sb.append("\n\nTotal active thread = ");
        // Thread.activeCount() counts threads in the caller's group, which here is the Timer
        // thread's group.
        sb.append(Thread.activeCount());

        Log.i(TEST_LOG_TAG, sb.toString());
    }

    public static class TimeWatcher {

        static HashMap<TimerType, TestTimer> timerTypeTestTimerHashMap = new HashMap<>();

        /**
         * Starting a type that already has a timer replaces it, so the earlier start time is lost.
         */
        public static void startTimer(TimerType timerType) {
            TestTimer timer = new TestTimer(timerType);
            timer.start();
            timerTypeTestTimerHashMap.put(timerType, timer);

            // The end time is still Long.MAX_VALUE at this point, so the log shows "Timer is
            // running".
            dumpResult(timerType, true);
        }

        public static void stopTimer(TimerType timerType) {
            // An unknown type falls through to dumpResult, which logs "Timer is not initialised".
            if (timerTypeTestTimerHashMap.containsKey(timerType)) {
                TestTimer testTimer = timerTypeTestTimerHashMap.get(timerType);

                if (!testTimer.isStopped())
                    testTimer.end();

                dumpResult(timerType, false);
            } else {
                dumpResult(timerType, false);
            }
        }

        private static void dumpResult(TimerType timerType, boolean fromStart) {
            String type;
            if (fromStart) {
                type = "start : ";
            } else {
                type = "stop : ";
            }

            TestTimer testTimer = timerTypeTestTimerHashMap.get(timerType);
            if (testTimer != null) {
                // Long.MAX_VALUE is TestTimer's "not ended" marker.
                if (testTimer.getStartTimeEndTimePair().getMemberTwo() == Long.MAX_VALUE) {
                    Log.i(TIMER_TEST_LOG_TAG, type + timerType.toString() + "<" + testTimer.getStartTimeEndTimePair().getMemberOne() + ", Timer is running>");

                } else {
                    Log.i(TIMER_TEST_LOG_TAG, type + timerType.toString() + "<" + testTimer.getStartTimeEndTimePair().getMemberOne() + ", " + testTimer.getStartTimeEndTimePair().getMemberTwo() + "> # Total time needed :" + testTimer.getDifference() + " milli seconds.");
                }
            } else
                Log.i(TIMER_TEST_LOG_TAG, type + timerType.toString() + " : Timer is not initialised");
        }
    }
}
