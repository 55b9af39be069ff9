package com.elvalio.itelmobiledialer.appDatabase.dao;

import android.database.Cursor;
import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Query;
import java.util.List;

import com.elvalio.itelmobiledialer.appDatabase.entities.MessageStatus;

@Dao
public interface MessageStatusDao extends BaseDao<MessageStatus> {
    @Query("SELECT * FROM MESSAGE_STATUS_TABLE")
    List<MessageStatus> getAll();

    @Query("SELECT * FROM message_status_table where callerid = :callerId AND number = :number LIMIT 1")
    MessageStatus getMessageStatusByCallerIdAndNumber(String callerId, String number);

    @Query("SELECT * FROM MESSAGE_STATUS_TABLE WHERE callerid=:callerId")
    LiveData<List<MessageStatus>> getMessageStatusesByCallerId(String callerId);

    @Query("SELECT st.callerid AS callerid,et.eligibleCount AS eligibleCount, SUM(CASE WHEN st.seen_time<>0 THEN 1 ELSE 0 END) AS seenCount, SUM(CASE WHEN st.delivery_time<>0 THEN 1 ELSE 0 END) AS deliveryCount FROM MESSAGE_STATUS_TABLE st LEFT JOIN GROUP_MESSAGE_ELIGIBLE_TABLE et  ON st.callerid=et.callerid  WHERE et.groupid=:groupId group by st.callerid")
    Cursor seenDeliveryCountWithGroupMemberCount(String groupId);

    @Query("SELECT q1.callerid, q2.eligibleCount, q2.seenCount, q2.deliveryCount FROM (SELECT gmt.callerid AS callerid, Max(gmt.date) AS date FROM MESSAGES gmt GROUP BY gmt.groupid) AS q1  INNER JOIN (SELECT st.callerid AS callerid,et.eligibleCount AS eligibleCount, SUM(CASE WHEN st.seen_time<>0 THEN 1 ELSE 0 END) AS seenCount, SUM(CASE WHEN st.delivery_time<>0 THEN 1 ELSE 0 END) AS deliveryCount FROM MESSAGE_STATUS_TABLE st LEFT JOIN GROUP_MESSAGE_ELIGIBLE_TABLE et  ON st.callerid=et.callerid GROUP BY st.callerid) AS q2 ON q1.callerid = q2.callerid")
    Cursor lastMessageSeenDeliveryCountWithGroupMemberCount();

    @Query("SELECT COUNT(*) FROM MESSAGE_STATUS_TABLE WHERE callerid = :callerId AND seen_time > 0")
    int getMessageSeenCountByCallerId(String callerId);

    @Query("SELECT COUNT(*) FROM MESSAGE_STATUS_TABLE WHERE callerid = :callerId AND (seen_time > 0 OR delivery_time > 0)")
    int getMessageDeliverCountByCallerId(String callerId);
}
