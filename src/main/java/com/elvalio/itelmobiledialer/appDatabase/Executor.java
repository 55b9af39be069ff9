package com.elvalio.itelmobiledialer.appDatabase;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs database work off the main thread. One worker thread takes the jobs in the order they were
 * handed in, so a write handed in before a read is done before it.
 */
public class Executor {
    private static ExecutorService service;

    private Executor() {
    }

    public static synchronized void ex(Runnable job) {
        if (service == null) {
            service = Executors.newSingleThreadExecutor(r -> new Thread(r, "db-executor"));
        }
        service.execute(() -> {
            try {
                job.run();
            } catch (Throwable t) {
                // A failing job must not stop the jobs queued after it.
                t.printStackTrace();
            }
        });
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
