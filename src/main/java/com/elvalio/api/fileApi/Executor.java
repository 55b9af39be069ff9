package com.elvalio.api.fileApi;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs file transfers in the background on their own worker, in the order they were handed in, so a
 * long upload does not hold up the database's jobs.
 */
class Executor {
    private static final ExecutorService service = Executors.newSingleThreadExecutor(r -> new Thread(r, "file-api"));

    private Executor() {
    }

    static void ex(Runnable job) {
        service.execute(() -> {
            try {
                job.run();
            } catch (Throwable t) {
                // A failing transfer must not stop the ones queued after it.
                t.printStackTrace();
            }
        });
    }
}
