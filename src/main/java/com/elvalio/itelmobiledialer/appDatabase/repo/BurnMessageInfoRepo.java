package com.elvalio.itelmobiledialer.appDatabase.repo;

import android.database.Cursor;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;

/**
 * Messages whose burn timers run.
 */
public class BurnMessageInfoRepo {
    private static final BurnMessageInfoRepo ourInstance = new BurnMessageInfoRepo();

    public static BurnMessageInfoRepo get() {
        return ourInstance;
    }

    private BurnMessageInfoRepo() {
    }

    public void deleteBurnMessageEntryByCallerId(String callerId) {
        AppDatabase.get().burnMessageInfoDao().deleteBurnMessageEntryByCallerId(callerId);
    }

    /** The caller closes the cursor. */
    public Cursor getAllBurnMessageInfoCursor() {
        return AppDatabase.get().burnMessageInfoDao().getAllBurnMessageInfoCursor();
    }
}
