/*
 * A single eagerly created repository that sends each burn-timer operation straight to the
 * burn-timer DAO of AppDatabase.get(). It holds no state of its own.
 */
package com.elvalio.itelmobiledialer.appDatabase.repo;

import androidx.lifecycle.LiveData;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.appDatabase.entities.BurnTimer;

public class BurnTimerRepo {
    private static final BurnTimerRepo ourInstance = new BurnTimerRepo();

    public static BurnTimerRepo get() {
        return ourInstance;
    }

    private BurnTimerRepo() {
    }

    public void insert(BurnTimer burnTimer) {
        AppDatabase.get().burnTimerDao().insert(burnTimer);
    }

    /**
     * Returns the result directly rather than as LiveData, so the thread it runs on follows the
     * DAO's Room settings.
     */
    public BurnTimer getBurnTimerForTarget(String target){
        return AppDatabase.get().burnTimerDao().getBurnTimeForTarget(target);
    }

    /**
     * Returns LiveData, so callers observe the answer instead of blocking on the query.
     */
    public LiveData<Boolean> isBurnTimeAlreadyExistsForTarget(String target){
        return AppDatabase.get().burnTimerDao().isBurnTimeAlreadyExistsForTarget(target);
    }

    public void update(BurnTimer burnTimer){
        AppDatabase.get().burnTimerDao().update(burnTimer);
    }

    public void delete(BurnTimer burnTimer){
        AppDatabase.get().burnTimerDao().delete(burnTimer);
    }

    /**
     * Takes only a target string, so callers do not need to load the BurnTimer row before removing
     * it.
     */
    public void deleteBurnTimerForTargetIfExists(String target){
        AppDatabase.get().burnTimerDao().deleteBurnTimerForTargetIfExists(target);
    }
}
