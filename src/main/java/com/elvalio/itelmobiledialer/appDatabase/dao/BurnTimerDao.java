/*
 * Room DAO for burn_timers rows keyed by target, adding a lookup, an observable existence check
 * and a delete to the BaseDao operations.
 */
package com.elvalio.itelmobiledialer.appDatabase.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Query;

import com.elvalio.itelmobiledialer.appDatabase.entities.BurnTimer;

@Dao
public interface BurnTimerDao extends BaseDao<BurnTimer> {

    @Query("SELECT * FROM burn_timers WHERE target=:target")
    BurnTimer getBurnTimeForTarget(String target);

    /**
     * The count is delivered through LiveData, so callers observe the result instead of receiving
     * it at once.
     */
    @Query("SELECT COUNT(*) FROM burn_timers WHERE target=:target")
    LiveData<Boolean> isBurnTimeAlreadyExistsForTarget(String target);

    /**
     * Deletes nothing, without error, when no row has that target.
     */
    @Query("DELETE FROM burn_timers WHERE target=:target")
    void deleteBurnTimerForTargetIfExists(String target);
}
