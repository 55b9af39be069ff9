package com.elvalio.itelmobiledialer.sdkdb;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs SDK database work on its own worker thread, in the order it was handed in.
 */
public class SDKExecutor {
    private static final ExecutorService service = Executors.newSingleThreadExecutor(r -> new Thread(r, "sdk-db-executor"));

    private SDKExecutor() {
    }

    public static void ex(Runnable job) {
        service.execute(() -> {
            try {
                job.run();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        });
    }
}
