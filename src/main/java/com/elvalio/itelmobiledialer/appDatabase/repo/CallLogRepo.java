package com.elvalio.itelmobiledialer.appDatabase.repo;

import androidx.lifecycle.LiveData;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.appDatabase.entities.CallLog;
import com.elvalio.itelmobiledialer.dashboard.shortcut_fragment.call.DashboardCallShortCutItem;
import com.elvalio.itelmobiledialer.databaseentry.CallLogEntry;

import java.util.Date;
import java.util.List;

/**
 * Eagerly created singleton over the call log table.
 */
public class CallLogRepo {
    /** Answered calls a user makes before being asked to rate the app. */
    static final int ANSWERED_CALLS_BEFORE_RATING = 5;
    /** Numbers on the dashboard's frequent-caller shortcut. */
    static final int FREQUENT_CALLERS = 10;

    private static final CallLogRepo ourInstance = new CallLogRepo();

    public static CallLogRepo get() {
        return ourInstance;
    }

    private CallLogRepo() {
    }

    public long createCallLog(CallLogEntry entry) {
        CallLog log = new CallLog();
        log.number = entry.number;
        log.date = new Date(entry.time);
        log.duration = entry.duration;
        log.callLogType = entry.type;
        log.callType = entry.callType;
        log.callRate = entry.callRate;
        log.isVideoCall = entry.isVideoCall;
        log.recordFilePath = entry.recordFilePath;
        log.callId = entry.callID;
        return AppDatabase.get().callLogDao().insert(log);
    }

    /** Newest first. */
    public List<CallLog> getAll() {
        return AppDatabase.get().callLogDao().getAll();
    }

    public LiveData<List<CallLog>> getAllLiveByNumber(String number) {
        return AppDatabase.get().callLogDao().getAllLiveByNumber(number);
    }

    public void deleteAll() {
        AppDatabase.get().callLogDao().deleteAll();
    }

    public LiveData<List<DashboardCallShortCutItem>> getFrequentCaller() {
        return AppDatabase.get().callLogDao().getFrequentCaller(FREQUENT_CALLERS);
    }

    public boolean shouldShowRateAppDialog() {
        return AppDatabase.get().callLogDao().answeredCallCount() >= ANSWERED_CALLS_BEFORE_RATING;
    }
}
