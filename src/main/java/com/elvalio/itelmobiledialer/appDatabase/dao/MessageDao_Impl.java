package com.elvalio.itelmobiledialer.appDatabase.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.elvalio.itelmobiledialer.appDatabase.entities.Message;
import com.elvalio.itelmobiledialer.chat.forward.MessageForwardSingleItem;
import com.elvalio.itelmobiledialer.chat.mimeType.MimeType;
import com.elvalio.itelmobiledialer.dashboard.shortcut_fragment.chat.DashboardChatShortCutItem;

import java.util.Arrays;
import java.util.List;

import static com.elvalio.itelmobiledialer.appDatabase.dao.RoomQueries.num;
import static com.elvalio.itelmobiledialer.appDatabase.dao.RoomQueries.str;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MessageDao_Impl implements MessageDao {
  private static final String[] TABLES = {"messages"};

  private static final String[] TABLES_CHATS = {"messages", "group_table", "contacts", "subscriber"};

  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Message> __insertionAdapterOfMessage;

  private final EntityDeletionOrUpdateAdapter<Message> __deletionAdapterOfMessage;

  private final EntityDeletionOrUpdateAdapter<Message> __updateAdapterOfMessage;

  public MessageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMessage = new EntityInsertionAdapter<Message>(__db) {
      @Override
      public String createQuery() {
        // A new row (_id 0) gets the next key; a row with an existing callerid replaces it.
        return "INSERT OR REPLACE INTO `messages` (`_id`,`callerid`,`number`,`groupid`,`date`,`received_time`,`messagetype`,`messagecontent`,`deliverystatus`,`notification`,`filepath`,`mime_type`,`editcount`,`futuresendtime`,`seentime`,`long_message`,`is_im_ready_for_view`,`link_preview_info`,`is_encrypted`,`is_decrypted`,`ocid`,`quote_preview_content`,`quote_from_user`,`qcid`,`quote_file_path`,`burn_time`,`burn_scheduled_time`,`send_original_timestamp_flag`,`is_confide`,`confide_file_name`,`is_important`,`query_id`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Message value) {
        __bind(stmt, value);
      }
    };
    this.__deletionAdapterOfMessage = new EntityDeletionOrUpdateAdapter<Message>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `messages` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Message value) {
        stmt.bindLong(1, value._id);
      }
    };
    this.__updateAdapterOfMessage = new EntityDeletionOrUpdateAdapter<Message>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `messages` SET `_id` = ?,`callerid` = ?,`number` = ?,`groupid` = ?,`date` = ?,`received_time` = ?,`messagetype` = ?,`messagecontent` = ?,`deliverystatus` = ?,`notification` = ?,`filepath` = ?,`mime_type` = ?,`editcount` = ?,`futuresendtime` = ?,`seentime` = ?,`long_message` = ?,`is_im_ready_for_view` = ?,`link_preview_info` = ?,`is_encrypted` = ?,`is_decrypted` = ?,`ocid` = ?,`quote_preview_content` = ?,`quote_from_user` = ?,`qcid` = ?,`quote_file_path` = ?,`burn_time` = ?,`burn_scheduled_time` = ?,`send_original_timestamp_flag` = ?,`is_confide` = ?,`confide_file_name` = ?,`is_important` = ?,`query_id` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Message value) {
        __bind(stmt, value);
        stmt.bindLong(33, value._id);
      }
    };
  }

  private static void __bind(SupportSQLiteStatement stmt, Message value) {
    RoomQueries.bind(stmt, Arrays.asList(value._id, value.callerId, value.number, value.groupId, value.date, value.receivedTime, value.messageType, value.content, value.deliveryStatus, value.notification, value.filePath, value.mimeType == null ? null : value.mimeType.name(), value.editCount, value.futureSendTime, value.seenTime, value.longMessage, value.isReadyForView, value.linkPreviewInfo, value.isEncrypted, value.isDecrypted, value.ocid, value.quotePreviewContent, value.quoteFromUser, value.qcid, value.quoteFilePath, value.burnTimerMillis, value.burnScheduledTimeStamp, value.sendOriginalTimestampFlag, value.isConfide, value.confideFileName, value.isImportant, value.queryId));
  }

  private static MimeType __mimeType(String name) {
    if (name == null) {
      return null;
    }
    try {
      return MimeType.valueOf(name);
    } catch (IllegalArgumentException e) {
      return null;
    }
  }

  static Message __entityCursorConverter_Message(Cursor cursor) {
    final Message _entity = new Message();
    _entity._id = num(cursor, cursor.getColumnIndex("_id"));
    final String _callerId = str(cursor, cursor.getColumnIndex("callerid"));
    _entity.callerId = _callerId == null ? "" : _callerId;
    _entity.number = str(cursor, cursor.getColumnIndex("number"));
    final String _groupId = str(cursor, cursor.getColumnIndex("groupid"));
    _entity.groupId = _groupId == null ? "" : _groupId;
    _entity.date = num(cursor, cursor.getColumnIndex("date"));
    _entity.receivedTime = num(cursor, cursor.getColumnIndex("received_time"));
    _entity.messageType = (int) num(cursor, cursor.getColumnIndex("messagetype"));
    _entity.content = str(cursor, cursor.getColumnIndex("messagecontent"));
    _entity.deliveryStatus = (int) num(cursor, cursor.getColumnIndex("deliverystatus"));
    _entity.notification = (int) num(cursor, cursor.getColumnIndex("notification"));
    _entity.filePath = str(cursor, cursor.getColumnIndex("filepath"));
    _entity.mimeType = __mimeType(str(cursor, cursor.getColumnIndex("mime_type")));
    _entity.editCount = (int) num(cursor, cursor.getColumnIndex("editcount"));
    _entity.futureSendTime = num(cursor, cursor.getColumnIndex("futuresendtime"));
    _entity.seenTime = num(cursor, cursor.getColumnIndex("seentime"));
    _entity.longMessage = str(cursor, cursor.getColumnIndex("long_message"));
    final int _cursorIndexOfisReadyForView = cursor.getColumnIndex("is_im_ready_for_view");
    if (_cursorIndexOfisReadyForView != -1) {
      _entity.isReadyForView = (int) num(cursor, _cursorIndexOfisReadyForView);
    }
    _entity.linkPreviewInfo = str(cursor, cursor.getColumnIndex("link_preview_info"));
    _entity.isEncrypted = (int) num(cursor, cursor.getColumnIndex("is_encrypted"));
    final int _cursorIndexOfisDecrypted = cursor.getColumnIndex("is_decrypted");
    if (_cursorIndexOfisDecrypted != -1) {
      _entity.isDecrypted = (int) num(cursor, _cursorIndexOfisDecrypted);
    }
    _entity.ocid = str(cursor, cursor.getColumnIndex("ocid"));
    _entity.quotePreviewContent = str(cursor, cursor.getColumnIndex("quote_preview_content"));
    _entity.quoteFromUser = str(cursor, cursor.getColumnIndex("quote_from_user"));
    _entity.qcid = str(cursor, cursor.getColumnIndex("qcid"));
    _entity.quoteFilePath = str(cursor, cursor.getColumnIndex("quote_file_path"));
    _entity.burnTimerMillis = num(cursor, cursor.getColumnIndex("burn_time"));
    _entity.burnScheduledTimeStamp = num(cursor, cursor.getColumnIndex("burn_scheduled_time"));
    _entity.sendOriginalTimestampFlag = (int) num(cursor, cursor.getColumnIndex("send_original_timestamp_flag"));
    _entity.isConfide = (int) num(cursor, cursor.getColumnIndex("is_confide"));
    _entity.confideFileName = str(cursor, cursor.getColumnIndex("confide_file_name"));
    _entity.isImportant = (int) num(cursor, cursor.getColumnIndex("is_important"));
    _entity.queryId = str(cursor, cursor.getColumnIndex("query_id"));
    return _entity;
  }

  private static DashboardChatShortCutItem __entityCursorConverter_DashboardChatShortCutItem(Cursor cursor) {
    final DashboardChatShortCutItem _entity = new DashboardChatShortCutItem();
    _entity.number = str(cursor, cursor.getColumnIndex("number"));
    _entity.groupId = str(cursor, cursor.getColumnIndex("groupId"));
    _entity.groupName = str(cursor, cursor.getColumnIndex("groupName"));
    _entity.notificationCount = (int) num(cursor, cursor.getColumnIndex("notificationCount"));
    return _entity;
  }

  private static MessageForwardSingleItem __entityCursorConverter_MessageForwardSingleItem(Cursor cursor) {
    final MessageForwardSingleItem _entity = new MessageForwardSingleItem();
    _entity.groupId = str(cursor, cursor.getColumnIndex("groupId"));
    _entity.number = str(cursor, cursor.getColumnIndex("number"));
    _entity.name = str(cursor, cursor.getColumnIndex("name"));
    return _entity;
  }

  @Override
  public long insert(Message message) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfMessage.insertAndReturnId(message);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(List<Message> messages) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfMessage.insertAndReturnIdsList(messages);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(Message message) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = __deletionAdapterOfMessage.handle(message);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(Message message) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = __updateAdapterOfMessage.handle(message);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Message getByCallId(String callerId) {
    return RoomQueries.first(__db, MessageDao_Impl::__entityCursorConverter_Message, "SELECT * FROM messages WHERE callerid=? LIMIT 1", callerId);
  }

  @Override
  public Cursor getByCallIdCursor(String callerId) {
    return RoomQueries.cursor(__db, "SELECT * FROM messages WHERE callerid=?", callerId);
  }

  @Override
  public DataSource.Factory<Integer, Message> getByCallIdPaged(String callerId) {
    return RoomQueries.paged(__db, TABLES, MessageDao_Impl::__entityCursorConverter_Message, "SELECT * FROM messages WHERE callerid=?", callerId);
  }

  @Override
  public Cursor getByOcidCursor(String ocid) {
    return RoomQueries.cursor(__db, "SELECT *, messagecontent AS content FROM messages WHERE ocid=? OR (ocid IS NULL AND callerid=?)", ocid, ocid);
  }

  @Override
  public Message getByOcid(String ocid) {
    return RoomQueries.first(__db, MessageDao_Impl::__entityCursorConverter_Message, "SELECT * FROM messages WHERE ocid=? OR (ocid IS NULL AND callerid=?) LIMIT 1", ocid, ocid);
  }

  @Override
  public List<Message> getByDeliveryStatus(int deliveryStatus) {
    return RoomQueries.list(__db, MessageDao_Impl::__entityCursorConverter_Message, "SELECT * FROM messages WHERE deliverystatus=? ORDER BY date", deliveryStatus);
  }

  @Override
  public Message getByCallIdAndDeliveryStatus(String callerId, int deliveryStatus) {
    return RoomQueries.first(__db, MessageDao_Impl::__entityCursorConverter_Message, "SELECT * FROM messages WHERE callerid=? AND deliverystatus=? LIMIT 1", callerId, deliveryStatus);
  }

  @Override
  public List<Message> getNoReply() {
    return RoomQueries.list(__db, MessageDao_Impl::__entityCursorConverter_Message, "SELECT * FROM messages WHERE messagetype=0 AND deliverystatus IN (0, 100) ORDER BY date");
  }

  @Override
  public Cursor getAllFailedLongMessagesCursor() {
    return RoomQueries.cursor(__db, "SELECT * FROM messages WHERE long_message IS NOT NULL AND long_message<>'' AND (deliverystatus=404 OR is_im_ready_for_view=0)");
  }

  @Override
  public int deleteByCallId(String callerId) {
    return RoomQueries.exec(__db, "DELETE FROM messages WHERE callerid=?", callerId);
  }

  @Override
  public int updateImportant(String callerId, int isImportant) {
    return RoomQueries.exec(__db, "UPDATE messages SET is_important=? WHERE callerid=?", isImportant, callerId);
  }

  @Override
  public int deleteSingleChat(String target, int isEncrypted) {
    return RoomQueries.exec(__db, "DELETE FROM messages WHERE is_encrypted=? AND groupid='' AND number=?", isEncrypted, target);
  }

  @Override
  public int deleteGroupChat(String target, int isEncrypted) {
    return RoomQueries.exec(__db, "DELETE FROM messages WHERE is_encrypted=? AND groupid=?", isEncrypted, target);
  }

  @Override
  public int updateCallId(String callerId, String newCallerId) {
    return RoomQueries.exec(__db, "UPDATE messages SET callerid=? WHERE callerid=?", newCallerId, callerId);
  }

  @Override
  public int updateDeliveryStatus(String callerId, int deliveryStatus) {
    return RoomQueries.exec(__db, "UPDATE messages SET deliverystatus=? WHERE callerid=?", deliveryStatus, callerId);
  }

  @Override
  public int changeDeliveryStatus(int from, int to, int messageType) {
    return RoomQueries.exec(__db, "UPDATE messages SET deliverystatus=? WHERE deliverystatus=? AND messagetype=?", to, from, messageType);
  }

  @Override
  public int deleteByQueryId(String queryId) {
    return RoomQueries.exec(__db, "DELETE FROM messages WHERE query_id=?", queryId);
  }

  @Override
  public int updateQueryId(String requestId, String queryId) {
    return RoomQueries.exec(__db, "UPDATE messages SET query_id=? WHERE callerid=?", queryId, requestId);
  }

  @Override
  public int updateDeliveryStatusByQueryId(String queryId, int deliveryStatus) {
    return RoomQueries.exec(__db, "UPDATE messages SET deliverystatus=? WHERE query_id=?", deliveryStatus, queryId);
  }

  @Override
  public int updateSms(String queryId, String content, int deliveryStatus, long time, long futureTime, int editCount) {
    return RoomQueries.exec(__db, "UPDATE messages SET messagecontent=?, deliverystatus=?, date=?, futuresendtime=?, editcount=? WHERE query_id=?", content, deliveryStatus, time, futureTime, editCount, queryId);
  }

  @Override
  public int updateMimeType(String callerId, String mimeType) {
    return RoomQueries.exec(__db, "UPDATE messages SET mime_type=? WHERE callerid=?", mimeType, callerId);
  }

  @Override
  public int updateLinkPreviewInfo(String callerId, String info) {
    return RoomQueries.exec(__db, "UPDATE messages SET link_preview_info=? WHERE callerid=?", info, callerId);
  }

  @Override
  public int updateFileAndDecrypted(String callerId, String filePath, int isDecrypted) {
    return RoomQueries.exec(__db, "UPDATE messages SET filepath=?, is_decrypted=? WHERE callerid=?", filePath, isDecrypted, callerId);
  }

  @Override
  public int updateContent(String callerId, String filePath, int readyForView, String longMessage, String mimeType, int deliveryStatus) {
    return RoomQueries.exec(__db, "UPDATE messages SET filepath=?, is_im_ready_for_view=?, long_message=?, mime_type=?, deliverystatus=? WHERE callerid=?", filePath, readyForView, longMessage, mimeType, deliveryStatus, callerId);
  }

  @Override
  public int updateNotification(String target, int notification) {
    return RoomQueries.exec(__db, "UPDATE messages SET notification=? WHERE groupid='' AND number=? OR groupid=?", notification, target, target);
  }

  @Override
  public int clearSingleUnread(String target, int isEncrypted) {
    return RoomQueries.exec(__db, "UPDATE messages SET notification=0 WHERE groupid='' AND number=? AND is_encrypted=?", target, isEncrypted);
  }

  @Override
  public int clearGroupUnread(String target, int isEncrypted) {
    return RoomQueries.exec(__db, "UPDATE messages SET notification=0 WHERE groupid=? AND is_encrypted=?", target, isEncrypted);
  }

  @Override
  public int unreadCount() {
    return (int) RoomQueries.longValue(__db, "SELECT COUNT(*) FROM messages WHERE notification=1");
  }

  @Override
  public int unreadChatCount() {
    return (int) RoomQueries.longValue(__db, "SELECT COUNT(DISTINCT CASE WHEN groupid='' THEN number ELSE groupid END) FROM messages WHERE notification=1");
  }

  @Override
  public List<String> getGroupIds() {
    return RoomQueries.list(__db, RoomQueries::string, "SELECT DISTINCT groupid FROM messages WHERE groupid<>''");
  }

  @Override
  public List<String> getSingleChatNumbers() {
    return RoomQueries.list(__db, RoomQueries::string, "SELECT DISTINCT number FROM messages WHERE groupid='' AND number IS NOT NULL");
  }

  @Override
  public List<String> getSingleChatNumbersWithoutSms() {
    return RoomQueries.list(__db, RoomQueries::string, "SELECT DISTINCT number FROM messages WHERE groupid='' AND number IS NOT NULL AND messagetype<>3");
  }

  @Override
  public LiveData<List<String>> getUnseenCallIdsOfSingle(String target, int isEncrypted) {
    return RoomQueries.live(__db, TABLES, RoomQueries::string, "SELECT callerid FROM messages WHERE groupid='' AND number=? AND is_encrypted=? AND messagetype=1 AND notification=1", target, isEncrypted);
  }

  @Override
  public LiveData<List<String>> getUnseenCallIdsOfGroup(String target, int isEncrypted) {
    return RoomQueries.live(__db, TABLES, RoomQueries::string, "SELECT callerid FROM messages WHERE groupid=? AND is_encrypted=? AND messagetype=1 AND notification=1", target, isEncrypted);
  }

  @Override
  public DataSource.Factory<Integer, Message> getImportantOfSingle(String target) {
    return RoomQueries.paged(__db, TABLES, MessageDao_Impl::__entityCursorConverter_Message, "SELECT * FROM messages WHERE is_important=1 AND groupid='' AND number=? ORDER BY date DESC", target);
  }

  @Override
  public DataSource.Factory<Integer, Message> getImportantOfGroup(String target) {
    return RoomQueries.paged(__db, TABLES, MessageDao_Impl::__entityCursorConverter_Message, "SELECT * FROM messages WHERE is_important=1 AND groupid=? ORDER BY date DESC", target);
  }

  @Override
  public LiveData<List<Message>> getMediaOfSingle(String target) {
    return RoomQueries.live(__db, TABLES, MessageDao_Impl::__entityCursorConverter_Message, "SELECT * FROM messages WHERE groupid='' AND number=? AND mime_type IN ('Image','Video','GIF') ORDER BY date DESC", target);
  }

  @Override
  public LiveData<List<Message>> getMediaOfGroup(String target) {
    return RoomQueries.live(__db, TABLES, MessageDao_Impl::__entityCursorConverter_Message, "SELECT * FROM messages WHERE groupid=? AND mime_type IN ('Image','Video','GIF') ORDER BY date DESC", target);
  }

  @Override
  public LiveData<List<Message>> getDocumentsOfSingle(String target) {
    return RoomQueries.live(__db, TABLES, MessageDao_Impl::__entityCursorConverter_Message, "SELECT * FROM messages WHERE groupid='' AND number=? AND mime_type='Document' ORDER BY date DESC", target);
  }

  @Override
  public LiveData<List<Message>> getDocumentsOfGroup(String target) {
    return RoomQueries.live(__db, TABLES, MessageDao_Impl::__entityCursorConverter_Message, "SELECT * FROM messages WHERE groupid=? AND mime_type='Document' ORDER BY date DESC", target);
  }

  @Override
  public LiveData<List<Message>> getLinksOfSingle(String target) {
    return RoomQueries.live(__db, TABLES, MessageDao_Impl::__entityCursorConverter_Message, "SELECT * FROM messages WHERE groupid='' AND number=? AND mime_type='Link' ORDER BY date DESC", target);
  }

  @Override
  public LiveData<List<Message>> getLinksOfGroup(String target) {
    return RoomQueries.live(__db, TABLES, MessageDao_Impl::__entityCursorConverter_Message, "SELECT * FROM messages WHERE groupid=? AND mime_type='Link' ORDER BY date DESC", target);
  }

  @Override
  public LiveData<List<Message>> getByMimeTypesOfSingle(String target, List<String> mimeTypes) {
    return RoomQueries.live(__db, TABLES, MessageDao_Impl::__entityCursorConverter_Message, "SELECT * FROM messages WHERE groupid='' AND number=? AND mime_type IN (?*) ORDER BY date", target, mimeTypes);
  }

  @Override
  public LiveData<List<Message>> getByMimeTypesOfGroup(String target, List<String> mimeTypes) {
    return RoomQueries.live(__db, TABLES, MessageDao_Impl::__entityCursorConverter_Message, "SELECT * FROM messages WHERE groupid=? AND mime_type IN (?*) ORDER BY date", target, mimeTypes);
  }

  @Override
  public List<Message> getFilesOfSingle(String target) {
    return RoomQueries.list(__db, MessageDao_Impl::__entityCursorConverter_Message, "SELECT * FROM messages WHERE groupid='' AND number=? AND mime_type IN ('Image','Video','GIF','Audio','Document') AND filepath IS NOT NULL AND filepath<>'' ORDER BY date DESC", target);
  }

  @Override
  public List<Message> getFilesOfGroup(String target) {
    return RoomQueries.list(__db, MessageDao_Impl::__entityCursorConverter_Message, "SELECT * FROM messages WHERE groupid=? AND mime_type IN ('Image','Video','GIF','Audio','Document') AND filepath IS NOT NULL AND filepath<>'' ORDER BY date DESC", target);
  }

  @Override
  public LiveData<List<DashboardChatShortCutItem>> getFrequentMessenger(int limit) {
    return RoomQueries.live(__db, TABLES_CHATS, MessageDao_Impl::__entityCursorConverter_DashboardChatShortCutItem, "SELECT CASE WHEN m.groupid='' THEN m.number ELSE NULL END AS number, NULLIF(m.groupid,'') AS groupId, g.groupname AS groupName, SUM(m.notification) AS notificationCount FROM messages m LEFT JOIN group_table g ON g.groupid=m.groupid WHERE m.mime_type IS NULL OR m.mime_type<>'System' GROUP BY CASE WHEN m.groupid='' THEN m.number ELSE m.groupid END ORDER BY COUNT(*) DESC, MAX(m.date) DESC LIMIT ?", limit);
  }

  @Override
  public DataSource.Factory<Integer, MessageForwardSingleItem> getForwardSingleItemsRecents(String filter) {
    return RoomQueries.paged(__db, TABLES_CHATS, MessageDao_Impl::__entityCursorConverter_MessageForwardSingleItem, "SELECT NULLIF(m.groupid,'') AS groupId, CASE WHEN m.groupid='' THEN m.number ELSE NULL END AS number, CASE WHEN m.groupid='' THEN COALESCE(NULLIF(c.name,''), m.number) ELSE g.groupname END AS name FROM messages m LEFT JOIN contacts c ON m.groupid='' AND c.processed_number=m.number LEFT JOIN group_table g ON g.groupid=m.groupid WHERE (m.groupid<>'' AND g.member=1 OR m.groupid='' AND m.number IN (SELECT number FROM subscriber)) AND (CASE WHEN m.groupid='' THEN COALESCE(NULLIF(c.name,''), m.number) ELSE g.groupname END) LIKE '%' || ? || '%' GROUP BY CASE WHEN m.groupid='' THEN m.number ELSE m.groupid END ORDER BY MAX(m.date) DESC", filter);
  }

  @Override
  public DataSource.Factory<Integer, MessageForwardSingleItem> getForwardSingleItems(String filter) {
    return RoomQueries.paged(__db, TABLES_CHATS, MessageDao_Impl::__entityCursorConverter_MessageForwardSingleItem, "SELECT NULL AS groupId, c.processed_number AS number, COALESCE(NULLIF(c.name,''), c.processed_number) AS name FROM contacts c WHERE c.processed_number IN (SELECT number FROM subscriber) AND (c.name LIKE '%' || ? || '%' OR c.processed_number LIKE '%' || ? || '%') UNION SELECT g.groupid AS groupId, NULL AS number, g.groupname AS name FROM group_table g WHERE g.member=1 AND g.groupname LIKE '%' || ? || '%' ORDER BY name COLLATE NOCASE", filter, filter, filter);
  }
}
