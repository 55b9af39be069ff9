package com.elvalio.itelmobiledialer.appDatabase;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs database work off the main thread. One worker thread takes the jobs in the order they were
 * handed in, so a write handed in before a read is done before it. A job the worker itself hands in
 * is run at once, as the worker's current job builds on its result.
 */
public class Executor {
    private static ExecutorService service;
    private static Thread worker;

    private Executor() {
    }

    public static void ex(Runnable job) {
        Runnable guarded = () -> {
            try {
                job.run();
            } catch (Throwable t) {
                // A failing job must not stop the jobs queued after it.
                t.printStackTrace();
            }
        };
        if (Thread.currentThread() == worker) {
            guarded.run();
            return;
        }
        synchronized (Executor.class) {
            if (service == null) {
                service = Executors.newSingleThreadExecutor(r -> worker = new Thread(r, "db-executor"));
            }
            service.execute(guarded);
        }
    }

    /**
     * Stops the worker once the queued jobs are done; a later ex() starts a new one.
     */
    public static synchronized void destroy() {
        if (service != null) {
            service.shutdown();
            service = null;
        }
    }
}
