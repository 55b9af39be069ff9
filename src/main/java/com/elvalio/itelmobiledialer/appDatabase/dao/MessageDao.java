package com.elvalio.itelmobiledialer.appDatabase.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.room.Dao;
import androidx.room.Query;

import com.elvalio.itelmobiledialer.appDatabase.entities.Message;
import com.elvalio.itelmobiledialer.chat.forward.MessageForwardSingleItem;
import com.elvalio.itelmobiledialer.dashboard.shortcut_fragment.chat.DashboardChatShortCutItem;

import java.util.List;

/**
 * The messages table. A chat is a group (groupid) or a single chat (groupid '' and number).
 * Statuses and flags are described on the Message entity.
 */
@Dao
public interface MessageDao extends BaseDao<Message> {
    String SINGLE = " groupid='' AND number=:target";
    String GROUP = " groupid=:target";
    String MEDIA = " mime_type IN ('Image','Video','GIF')";
    String DOCUMENT = " mime_type='Document'";
    String LINK = " mime_type='Link'";
    String FILES = " mime_type IN ('Image','Video','GIF','Audio','Document') AND filepath IS NOT NULL AND filepath<>''";

    @Query("SELECT * FROM messages WHERE callerid=:callerId LIMIT 1")
    Message getByCallId(String callerId);

    @Query("SELECT * FROM messages WHERE callerid=:callerId")
    Cursor getByCallIdCursor(String callerId);

    @Query("SELECT * FROM messages WHERE callerid=:callerId")
    DataSource.Factory<Integer, Message> getByCallIdPaged(String callerId);

    @Query("SELECT *, messagecontent AS content FROM messages WHERE ocid=:ocid OR (ocid IS NULL AND callerid=:ocid)")
    Cursor getByOcidCursor(String ocid);

    @Query("SELECT * FROM messages WHERE ocid=:ocid OR (ocid IS NULL AND callerid=:ocid) LIMIT 1")
    Message getByOcid(String ocid);

    @Query("SELECT * FROM messages WHERE deliverystatus=:deliveryStatus ORDER BY date")
    List<Message> getByDeliveryStatus(int deliveryStatus);

    @Query("SELECT * FROM messages WHERE callerid=:callerId AND deliverystatus=:deliveryStatus LIMIT 1")
    Message getByCallIdAndDeliveryStatus(String callerId, int deliveryStatus);

    @Query("SELECT * FROM messages WHERE messagetype=0 AND deliverystatus IN (0, 100) ORDER BY date")
    List<Message> getNoReply();

    @Query("SELECT * FROM messages WHERE long_message IS NOT NULL AND long_message<>'' AND (deliverystatus=404 OR is_im_ready_for_view=0)")
    Cursor getAllFailedLongMessagesCursor();

    @Query("DELETE FROM messages WHERE callerid=:callerId")
    int deleteByCallId(String callerId);

    @Query("UPDATE messages SET is_important=:isImportant WHERE callerid=:callerId")
    int updateImportant(String callerId, int isImportant);

    @Query("DELETE FROM messages WHERE is_encrypted=:isEncrypted AND" + SINGLE)
    int deleteSingleChat(String target, int isEncrypted);

    @Query("DELETE FROM messages WHERE is_encrypted=:isEncrypted AND" + GROUP)
    int deleteGroupChat(String target, int isEncrypted);

    @Query("UPDATE messages SET callerid=:newCallerId WHERE callerid=:callerId")
    int updateCallId(String callerId, String newCallerId);

    @Query("UPDATE messages SET deliverystatus=:deliveryStatus WHERE callerid=:callerId")
    int updateDeliveryStatus(String callerId, int deliveryStatus);

    @Query("UPDATE messages SET deliverystatus=:to WHERE deliverystatus=:from AND messagetype=:messageType")
    int changeDeliveryStatus(int from, int to, int messageType);

    @Query("DELETE FROM messages WHERE query_id=:queryId")
    int deleteByQueryId(String queryId);

    @Query("UPDATE messages SET query_id=:queryId WHERE callerid=:requestId")
    int updateQueryId(String requestId, String queryId);

    @Query("UPDATE messages SET deliverystatus=:deliveryStatus WHERE query_id=:queryId")
    int updateDeliveryStatusByQueryId(String queryId, int deliveryStatus);

    @Query("UPDATE messages SET messagecontent=:content, deliverystatus=:deliveryStatus, date=:time, futuresendtime=:futureTime, editcount=:editCount WHERE query_id=:queryId")
    int updateSms(String queryId, String content, int deliveryStatus, long time, long futureTime, int editCount);

    @Query("UPDATE messages SET mime_type=:mimeType WHERE callerid=:callerId")
    int updateMimeType(String callerId, String mimeType);

    @Query("UPDATE messages SET link_preview_info=:info WHERE callerid=:callerId")
    int updateLinkPreviewInfo(String callerId, String info);

    @Query("UPDATE messages SET filepath=:filePath, is_decrypted=:isDecrypted WHERE callerid=:callerId")
    int updateFileAndDecrypted(String callerId, String filePath, int isDecrypted);

    @Query("UPDATE messages SET filepath=:filePath, is_im_ready_for_view=:readyForView, long_message=:longMessage, mime_type=:mimeType, deliverystatus=:deliveryStatus WHERE callerid=:callerId")
    int updateContent(String callerId, String filePath, int readyForView, String longMessage, String mimeType, int deliveryStatus);

    @Query("UPDATE messages SET notification=:notification WHERE" + SINGLE + " OR" + GROUP)
    int updateNotification(String target, int notification);

    @Query("UPDATE messages SET notification=0 WHERE" + SINGLE + " AND is_encrypted=:isEncrypted")
    int clearSingleUnread(String target, int isEncrypted);

    @Query("UPDATE messages SET notification=0 WHERE" + GROUP + " AND is_encrypted=:isEncrypted")
    int clearGroupUnread(String target, int isEncrypted);

    @Query("SELECT COUNT(*) FROM messages WHERE notification=1")
    int unreadCount();

    @Query("SELECT COUNT(DISTINCT CASE WHEN groupid='' THEN number ELSE groupid END) FROM messages WHERE notification=1")
    int unreadChatCount();

    @Query("SELECT DISTINCT groupid FROM messages WHERE groupid<>''")
    List<String> getGroupIds();

    @Query("SELECT DISTINCT number FROM messages WHERE groupid='' AND number IS NOT NULL")
    List<String> getSingleChatNumbers();

    @Query("SELECT DISTINCT number FROM messages WHERE groupid='' AND number IS NOT NULL AND messagetype<>3")
    List<String> getSingleChatNumbersWithoutSms();

    @Query("SELECT callerid FROM messages WHERE" + SINGLE + " AND is_encrypted=:isEncrypted AND messagetype=1 AND notification=1")
    LiveData<List<String>> getUnseenCallIdsOfSingle(String target, int isEncrypted);

    @Query("SELECT callerid FROM messages WHERE" + GROUP + " AND is_encrypted=:isEncrypted AND messagetype=1 AND notification=1")
    LiveData<List<String>> getUnseenCallIdsOfGroup(String target, int isEncrypted);

    @Query("SELECT * FROM messages WHERE is_important=1 AND" + SINGLE + " ORDER BY date DESC")
    DataSource.Factory<Integer, Message> getImportantOfSingle(String target);

    @Query("SELECT * FROM messages WHERE is_important=1 AND" + GROUP + " ORDER BY date DESC")
    DataSource.Factory<Integer, Message> getImportantOfGroup(String target);

    @Query("SELECT * FROM messages WHERE" + SINGLE + " AND" + MEDIA + " ORDER BY date DESC")
    LiveData<List<Message>> getMediaOfSingle(String target);

    @Query("SELECT * FROM messages WHERE" + GROUP + " AND" + MEDIA + " ORDER BY date DESC")
    LiveData<List<Message>> getMediaOfGroup(String target);

    @Query("SELECT * FROM messages WHERE" + SINGLE + " AND" + DOCUMENT + " ORDER BY date DESC")
    LiveData<List<Message>> getDocumentsOfSingle(String target);

    @Query("SELECT * FROM messages WHERE" + GROUP + " AND" + DOCUMENT + " ORDER BY date DESC")
    LiveData<List<Message>> getDocumentsOfGroup(String target);

    @Query("SELECT * FROM messages WHERE" + SINGLE + " AND" + LINK + " ORDER BY date DESC")
    LiveData<List<Message>> getLinksOfSingle(String target);

    @Query("SELECT * FROM messages WHERE" + GROUP + " AND" + LINK + " ORDER BY date DESC")
    LiveData<List<Message>> getLinksOfGroup(String target);

    @Query("SELECT * FROM messages WHERE" + SINGLE + " AND mime_type IN (:mimeTypes) ORDER BY date")
    LiveData<List<Message>> getByMimeTypesOfSingle(String target, List<String> mimeTypes);

    @Query("SELECT * FROM messages WHERE" + GROUP + " AND mime_type IN (:mimeTypes) ORDER BY date")
    LiveData<List<Message>> getByMimeTypesOfGroup(String target, List<String> mimeTypes);

    @Query("SELECT * FROM messages WHERE" + SINGLE + " AND" + FILES + " ORDER BY date DESC")
    List<Message> getFilesOfSingle(String target);

    @Query("SELECT * FROM messages WHERE" + GROUP + " AND" + FILES + " ORDER BY date DESC")
    List<Message> getFilesOfGroup(String target);

    @Query("SELECT CASE WHEN m.groupid='' THEN m.number ELSE NULL END AS number, NULLIF(m.groupid,'') AS groupId, g.groupname AS groupName,"
            + " SUM(m.notification) AS notificationCount FROM messages m LEFT JOIN group_table g ON g.groupid=m.groupid"
            + " WHERE m.mime_type IS NULL OR m.mime_type<>'System'"
            + " GROUP BY CASE WHEN m.groupid='' THEN m.number ELSE m.groupid END ORDER BY COUNT(*) DESC, MAX(m.date) DESC LIMIT :limit")
    LiveData<List<DashboardChatShortCutItem>> getFrequentMessenger(int limit);

    @Query("SELECT NULL AS groupId, c.processed_number AS number, COALESCE(NULLIF(c.name,''), c.processed_number) AS name FROM contacts c"
            + " WHERE c.processed_number IN (SELECT number FROM subscriber) AND (c.name LIKE '%' || :filter || '%' OR c.processed_number LIKE '%' || :filter || '%')"
            + " UNION SELECT g.groupid AS groupId, NULL AS number, g.groupname AS name FROM group_table g WHERE g.member=1 AND g.groupname LIKE '%' || :filter || '%'"
            + " ORDER BY name COLLATE NOCASE")
    DataSource.Factory<Integer, MessageForwardSingleItem> getForwardSingleItems(String filter);

    @Query("SELECT NULLIF(m.groupid,'') AS groupId, CASE WHEN m.groupid='' THEN m.number ELSE NULL END AS number,"
            + " CASE WHEN m.groupid='' THEN COALESCE(NULLIF(c.name,''), m.number) ELSE g.groupname END AS name"
            + " FROM messages m LEFT JOIN contacts c ON m.groupid='' AND c.processed_number=m.number LEFT JOIN group_table g ON g.groupid=m.groupid"
            + " WHERE (m.groupid<>'' AND g.member=1 OR m.groupid='' AND m.number IN (SELECT number FROM subscriber))"
            + " AND (CASE WHEN m.groupid='' THEN COALESCE(NULLIF(c.name,''), m.number) ELSE g.groupname END) LIKE '%' || :filter || '%'"
            + " GROUP BY CASE WHEN m.groupid='' THEN m.number ELSE m.groupid END ORDER BY MAX(m.date) DESC")
    DataSource.Factory<Integer, MessageForwardSingleItem> getForwardSingleItemsRecents(String filter);
}
