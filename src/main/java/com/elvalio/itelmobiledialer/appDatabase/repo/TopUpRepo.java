package com.elvalio.itelmobiledialer.appDatabase.repo;

import android.database.Cursor;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.databaseentry.TopUpLogEntry;

import java.util.List;

/**
 * Mobile top-ups: status 1 success, 0 failure, any other value pending.
 */
public class TopUpRepo {
    private static final TopUpRepo ourInstance = new TopUpRepo();

    public static TopUpRepo get() {
        return ourInstance;
    }

    private TopUpRepo() {
    }

    public long createTopUpLog(TopUpLogEntry entry) {
        return AppDatabase.get().logDao().insertTopUp(entry.topupid, entry.number, entry.amount, entry.time, entry.status);
    }

    /** Newest first; the caller closes the cursor. */
    public Cursor getTopUpLogs() {
        return AppDatabase.get().logDao().getTopUpLogs();
    }

    /** The top-up ids still pending. */
    public String[] getPendingTopUpID() {
        List<String> ids = AppDatabase.get().logDao().getPendingTopUpIds();
        return ids.toArray(new String[0]);
    }

    public void updateTopUpLog(int topUpId, int status) {
        AppDatabase.get().logDao().updateTopUpStatus(topUpId, status);
    }
}
