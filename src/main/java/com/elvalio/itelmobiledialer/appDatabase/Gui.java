package com.elvalio.itelmobiledialer.appDatabase;

import android.os.Handler;
import android.os.Looper;

/**
 * Hands work back to the main (UI) thread, typically with the result of a job run on Executor.
 */
public class Gui {
    private static final Gui ourInstance = new Gui();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private Gui() {
    }

    public static Gui get() {
        return ourInstance;
    }

    /**
     * Runs at once when called on the main thread, otherwise posts to it.
     */
    public void run(Runnable job) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            job.run();
        } else {
            handler.post(job);
        }
    }
}
