/*
 * Room query methods for the messageHistoryTimeline table, most of which select or delete by the
 * group_or_user column; insert, update and delete of whole entities are inherited from SDKBaseDao.
 */
package com.elvalio.itelmobiledialer.sdkdb.dao;

import android.database.Cursor;

import androidx.room.Dao;
import androidx.room.Query;

import com.elvalio.itelmobiledialer.sdkdb.entities.MessageHistoryTime;

import java.util.List;

@Dao
public interface MessageHistoryTimeDaoSDK extends SDKBaseDao<MessageHistoryTime> {

    @Query("SELECT * FROM messageHistoryTimeline")
    List<MessageHistoryTime> getAll();

    /**
     * Returns one row per distinct group_or_user; SQLite fills the other columns from some row of
     * each group, and this query does not choose which one.
     */
    @Query("SELECT * FROM messageHistoryTimeline group by group_or_user")
    List<MessageHistoryTime> getEntriesGroupByGroupOrUser();

    @Query("SELECT DISTINCT group_or_user FROM messageHistoryTimeline")
    List<String> getAllGroupOrNumber();

    @Query("DELETE FROM messageHistoryTimeline WHERE group_or_user IN (:list)")
    void deleteSelectedTimeLineEntries(List<String> list);

    @Query("SELECT * FROM messageHistoryTimeline WHERE group_or_user IN (:list)")
    List<MessageHistoryTime> getTimeLineItemOrderByUserOrGroupIDAndStartDate(List<String> list);


    /**
     * The caller receives the open Cursor and must close it.
     */
    @Query("SELECT * FROM messageHistoryTimeline WHERE group_or_user=:userOrGroupId")
    Cursor getTimeLineItemByUserOrGroupID(String userOrGroupId);

    @Query("UPDATE messageHistoryTimeline SET to_date = :date WHERE id=:id")
    void updateTimeForTimelineByID(String id, long date);

}
