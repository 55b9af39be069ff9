package com.elvalio.itelmobiledialer.appDatabase.repo;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.appDatabase.entities.RetryEntry;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Sends waiting to be tried again, keyed by their call (request) id.
 */
public class RetryRepo {
    private static final RetryRepo ourInstance = new RetryRepo();

    public static RetryRepo get() {
        return ourInstance;
    }

    private RetryRepo() {
    }

    public boolean checkRetryExists(String callerId) {
        return AppDatabase.get().retryDao().checkRetryExistsByCallerId(callerId);
    }

    /** Schedules a retry retryTimeSeconds from now. */
    public void createRetryEntry(String callerId, int retryTimeSeconds, String number, boolean isGroup, int retryCount) {
        RetryEntry entry = new RetryEntry();
        entry.callerId = callerId;
        entry.id = callerId;
        entry.number = number;
        entry.retryTime = retryTimeSeconds;
        entry.exactRetryTime = new Date(System.currentTimeMillis() + retryTimeSeconds * 1000L);
        entry.retryCount = retryCount;
        entry.type = isGroup ? 1 : 0;
        AppDatabase.get().retryDao().insert(entry);
    }

    public void deleteRetryByCallerId(String callerId) {
        AppDatabase.get().retryDao().deleteRetryByCallerId(callerId);
    }

    public int getRetryCountByCallerId(String callerId) {
        return AppDatabase.get().retryDao().getRetryCountByCallerId(callerId);
    }

    /** The retries whose time has come. */
    public List<RetryEntry> getDueRetries() {
        List<RetryEntry> due = new ArrayList<>();
        for (RetryEntry entry : AppDatabase.get().retryDao().getAll())
            if (entry.exactRetryTime == null || entry.exactRetryTime.getTime() <= System.currentTimeMillis()) due.add(entry);
        return due;
    }
}
