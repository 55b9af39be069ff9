package com.elvalio.itelmobiledialer.appDatabase.repo;

import android.database.Cursor;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.paging.DataSource;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.appDatabase.dao.MessageDao;
import com.elvalio.itelmobiledialer.appDatabase.entities.Message;
import com.elvalio.itelmobiledialer.chat.chatStorage.SharedFileInfo;
import com.elvalio.itelmobiledialer.chat.mimeType.MimeType;
import com.elvalio.itelmobiledialer.chat.mimeType.MimeTypeUtil;
import com.elvalio.itelmobiledialer.chat.preview.ImagePreviewInfo;
import com.elvalio.itelmobiledialer.dashboard.shortcut_fragment.chat.DashboardChatShortCutItem;
import com.elvalio.itelmobiledialer.linkPreview.LinkPreview;
import com.elvalio.itelmobiledialer.signalling.model.MessageEntry;
import com.elvalio.itelmobiledialer.util.SMSEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * Eagerly created singleton over the messages table; every call runs on the calling thread.
 * Delivery status codes and flags are described on the Message entity.
 */
public class MessageRepo {
    /** messagetype of a message the user sent, one received, and a phone SMS. */
    static final int OUTGOING = 0, INCOMING = 1, SMS = 3;
    static final int UPLOADING = -1, TRANSFERRING = 2, FAILED = 404;
    static final int WAITING_STORAGE_PERMISSION = 4137, WAITING_DATA_USAGE = 7347;
    /** Marks the call id of a long message's stand-in row: original id + marker + suffix. */
    static final String TEMP_CALL_ID_MARKER = "aYWtSeBeHtToNsIhT";
    static final int FREQUENT_CHATS = 10;

    private static final MessageRepo ourInstance = new MessageRepo();

    public static MessageRepo get() {
        return ourInstance;
    }

    private MessageRepo() {
    }

    private static MessageDao dao() {
        return AppDatabase.get().messageDao();
    }

    static Message from(MessageEntry me) {
        Message m = new Message();
        m.callerId = me.callerId;
        m.number = me.number;
        m.groupId = me.groupId == null ? "" : me.groupId;
        m.date = me.time;
        m.receivedTime = me.recvTime;
        m.messageType = me.type;
        m.notification = me.status;
        m.content = me.content;
        m.deliveryStatus = me.delivery_status;
        m.filePath = me.filePath;
        m.mimeType = MimeTypeUtil.getMimeType(me.content);
        m.editCount = me.editCount;
        m.futureSendTime = me.futureSendTime;
        m.longMessage = me.longMessage;
        m.isReadyForView = me.getIsReadyForView();
        m.isEncrypted = me.isEncrypted;
        m.isDecrypted = me.isDecrypted;
        m.ocid = TextUtils.isEmpty(me.ocid) ? me.callerId : me.ocid;
        m.qcid = me.qcid;
        m.quotePreviewContent = me.quoteData;
        m.quoteFromUser = me.quoteFromUser;
        m.quoteFilePath = me.quoteMessageFilePath;
        m.burnTimerMillis = me.burnTimerMillis;
        m.sendOriginalTimestampFlag = me.sendOriginalTimestampFlag;
        m.isConfide = me.isConfide ? 1 : 0;
        m.confideFileName = me.confideFileName;
        return m;
    }

    static MessageEntry toEntry(Message m) {
        MessageEntry me = new MessageEntry();
        me.callerId = m.callerId;
        me.number = m.number;
        me.groupId = m.groupId;
        me.isGroup = !TextUtils.isEmpty(m.groupId);
        me.time = m.date;
        me.recvTime = m.receivedTime;
        me.type = m.messageType;
        me.status = m.notification;
        me.content = m.content;
        me.delivery_status = m.deliveryStatus;
        me.filePath = m.filePath;
        me.editCount = m.editCount;
        me.futureSendTime = m.futureSendTime;
        me.longMessage = m.longMessage == null ? "" : m.longMessage;
        me.setIsReadyForView(m.isReadyForView);
        me.isEncrypted = m.isEncrypted;
        me.isDecrypted = m.isDecrypted;
        me.ocid = m.ocid;
        me.qcid = m.qcid;
        me.quoteData = m.quotePreviewContent;
        me.quoteFromUser = m.quoteFromUser;
        me.quoteMessageFilePath = m.quoteFilePath;
        me.burnTimerMillis = m.burnTimerMillis;
        me.sendOriginalTimestampFlag = (short) m.sendOriginalTimestampFlag;
        me.isConfide = m.isConfide == 1;
        me.confideFileName = m.confideFileName;
        return me;
    }

    // ---------------------------------------------------------------- writes

    /**
     * Stores the message; a stored message with the same call id is replaced. A reaction or poll
     * vote is applied to the message it answers first, and stored under its mime type (Reaction,
     * PollVote), which no window shows as a bubble.
     */
    public long createMessageLog(MessageEntry messageEntry) {
        com.elvalio.itelmobiledialer.chat.jsonMessage.JsonResponseApplier.apply(messageEntry.content, messageEntry.qcid);
        Message m = from(messageEntry);
        long id = dao().insert(m);
        // a text with a link, sent or received, gets its preview
        if (m.mimeType == MimeType.Link) LinkPreview.forMessage(m.callerId, m.content);
        return id;
    }

    public void createHistoryFetchingMessageLog(ArrayList<MessageEntry> messageEntries) {
        List<Message> messages = new ArrayList<>(messageEntries.size());
        for (MessageEntry me : messageEntries) messages.add(from(me));
        dao().insertAll(messages);
    }

    /** Stores an SMS read from the phone's inbox. */
    public long createMessageLog(SMSEngine.SimpleSMS sms) {
        Message m = new Message();
        m.callerId = "sms_" + sms._id;
        m.number = sms.address;
        m.date = sms.time;
        m.receivedTime = sms.time;
        m.messageType = SMS;
        m.content = sms.body;
        m.mimeType = MimeType.Text;
        m.deliveryStatus = 200;
        m.notification = sms.isRead == 1 ? 0 : 1;
        return dao().insert(m);
    }

    /** Stores a received SMS made of one or more parts; read 1 stores it as read. */
    public long createMessageLog(SmsMessage[] parts, int read) {
        if (parts == null || parts.length == 0 || parts[0] == null) return -1;
        StringBuilder body = new StringBuilder();
        for (SmsMessage part : parts) {
            if (part != null && part.getMessageBody() != null) body.append(part.getMessageBody());
        }
        Message m = new Message();
        m.number = parts[0].getOriginatingAddress();
        m.date = parts[0].getTimestampMillis();
        m.receivedTime = System.currentTimeMillis();
        m.callerId = "sms_" + m.number + "_" + m.date;
        m.messageType = SMS;
        m.content = body.toString();
        m.mimeType = MimeType.Text;
        m.deliveryStatus = 200;
        m.notification = read == 1 ? 0 : 1;
        return dao().insert(m);
    }

    /**
     * Stores an information line of a group chat (created, left, renamed...). status 1 stores it
     * unread.
     */
    public long createSystemMessage(String callId, String groupId, String content, long time, short status, int e2e) {
        Message m = new Message();
        m.callerId = callId;
        m.ocid = callId;
        m.number = "";
        m.groupId = groupId == null ? "" : groupId;
        m.date = time;
        m.receivedTime = System.currentTimeMillis();
        m.messageType = INCOMING;
        m.content = content;
        m.mimeType = MimeType.System;
        m.deliveryStatus = 200;
        m.notification = status;
        m.isEncrypted = e2e;
        return dao().insert(m);
    }

    public void updateMessage(Message message) {
        dao().update(message);
    }

    public void deleteMessageByCallID(String callId) {
        dao().deleteByCallId(callId);
    }

    public void markImportant(String callId) {
        dao().updateImportant(callId, 1);
    }

    /**
     * Deletes every message of one conversation (a number or a group, plain or encrypted).
     */
    public void deleteConversation(String target, boolean isGroup, boolean isEncrypted) {
        if (isGroup) dao().deleteGroupChat(target, isEncrypted ? 1 : 0);
        else dao().deleteSingleChat(target, isEncrypted ? 1 : 0);
    }

    /**
     * callId is the stand-in row of a long message (original id + marker + suffix): the row with
     * the original id is deleted and the stand-in takes the original id.
     */
    public void deleteOriginalCallerIDMessageAndUpdateTempWithTheOriginalMessage(String callId) {
        if (callId == null || !callId.contains(TEMP_CALL_ID_MARKER)) return;
        String original = callId.split(TEMP_CALL_ID_MARKER)[0];
        AppDatabase db = AppDatabase.get();
        db.runInTransaction(() -> {
            dao().deleteByCallId(original);
            dao().updateCallId(callId, original);
        });
    }

    public void updateMessageDeliveryStatus(String callId, int deliveryStatus) {
        dao().updateDeliveryStatus(callId, deliveryStatus);
    }

    public void updateMessageMimeType(String callId, MimeType mimeType) {
        dao().updateMimeType(callId, mimeType == null ? null : mimeType.name());
    }

    public void updateLinkPreviewInfo(String callId, String linkPreviewInfo) {
        dao().updateLinkPreviewInfo(callId, linkPreviewInfo);
    }

    public void updateMessageContent(String callId, String filePath, int isDecrypted) {
        dao().updateFileAndDecrypted(callId, filePath, isDecrypted);
    }

    public void updateMessageContent(String callId, String filePath, int isReadyForView, String longMessage, String mimeType, short deliveryStatus) {
        dao().updateContent(callId, filePath, isReadyForView, longMessage, mimeType, deliveryStatus);
    }

    /** Marks every message of the chat (a number or a group id) read (0) or unread (1). */
    public void updateMessageNotification(String target, int notification) {
        dao().updateNotification(target, notification);
    }

    public void clearUnreadNormalIMCount(String number) {
        dao().clearSingleUnread(number, 0);
    }

    public void clearUnreadEncryptedIMCount(String number) {
        dao().clearSingleUnread(number, 1);
    }

    public void clearUnreadNormalGroupCount(String groupId) {
        dao().clearGroupUnread(groupId, 0);
    }

    public void clearUnreadEncryptedGroupCount(String groupId) {
        dao().clearGroupUnread(groupId, 1);
    }

    /** Downloads that waited for the storage permission now wait to be started by the user. */
    public void makeUnDownloadedReadyToDownloadLackOfStoragePermission() {
        dao().changeDeliveryStatus(WAITING_STORAGE_PERMISSION, WAITING_DATA_USAGE, INCOMING);
    }

    /** Downloads that waited for the storage permission are being fetched now. */
    public void makeUnDownloadedReceivingDownloadLackOfStoragePermission() {
        dao().changeDeliveryStatus(WAITING_STORAGE_PERMISSION, TRANSFERRING, INCOMING);
    }

    /** Incoming files left mid-download (after a restart) are marked failed. */
    public void updateReceivingDownloadingMessageDeliveryStatusToFailed() {
        dao().changeDeliveryStatus(TRANSFERRING, FAILED, INCOMING);
    }

    /** Outgoing files left mid-upload (after a restart) are marked failed. */
    public void updateNoReplyUploadingMessageDeliveryStatusToFailed() {
        dao().changeDeliveryStatus(UPLOADING, FAILED, OUTGOING);
        dao().changeDeliveryStatus(TRANSFERRING, FAILED, OUTGOING);
    }

    // ---------------------------------------------------------------- reads

    public Message getMessageByCallId(String callId) {
        return dao().getByCallId(callId);
    }

    /** Null when no message has the call id. */
    public MessageEntry getMessageEntryByCallId(String callId) {
        Message m = dao().getByCallId(callId);
        return m == null ? null : toEntry(m);
    }

    /** The caller closes the cursor. */
    public Cursor getMessageByCallerIdCursor(String callId) {
        return dao().getByCallIdCursor(callId);
    }

    public DataSource.Factory<Integer, Message> getMessageByCallerId(String callId) {
        return dao().getByCallIdPaged(callId);
    }

    /** The messages with this original call id; the content is also given as "content". */
    public Cursor getMessagesByOCID(String ocid) {
        return dao().getByOcidCursor(ocid);
    }

    public Message getMessagesByOcid(String ocid) {
        return dao().getByOcid(ocid);
    }

    public long getBurnTimer(String callId) {
        Message m = dao().getByCallId(callId);
        return m == null ? 0 : m.burnTimerMillis;
    }

    public long getFutureSendTime(String callId) {
        Message m = dao().getByCallId(callId);
        return m == null ? 0 : m.futureSendTime;
    }

    public int getSendingOriginalTimeStamp(String callId) {
        Message m = dao().getByCallId(callId);
        return m == null ? 0 : m.sendOriginalTimestampFlag;
    }

    /** 0 when no message has the call id. */
    public long getMessageDate(String callId) {
        Message m = dao().getByCallId(callId);
        return m == null ? 0 : m.date;
    }

    /** 404 (failed) when no message has the call id. */
    public int getDeliveryStatus(String callId) {
        Message m = dao().getByCallId(callId);
        return m == null ? FAILED : m.deliveryStatus;
    }

    public int getEditCount(String callId) {
        Message m = dao().getByCallId(callId);
        return m == null ? 0 : m.editCount;
    }

    public boolean isLongMessage(String callId) {
        Message m = dao().getByCallId(callId);
        return m != null && !TextUtils.isEmpty(m.longMessage);
    }

    /** Sent messages the server never answered. */
    public ArrayList<MessageEntry> getNoReplyMessageEntries() {
        ArrayList<MessageEntry> list = new ArrayList<>();
        for (Message m : dao().getNoReply()) list.add(toEntry(m));
        return list;
    }

    /** The caller closes the cursor. */
    public Cursor getAllFailedLongMessagesCursor() {
        return dao().getAllFailedLongMessagesCursor();
    }

    public List<Message> getMessagesWithPendingDataUsageRestrictedFiles() {
        return dao().getByDeliveryStatus(WAITING_DATA_USAGE);
    }

    public Message getMessageWithPendingDataUsageRestrictedFile(String callId) {
        return dao().getByCallIdAndDeliveryStatus(callId, WAITING_DATA_USAGE);
    }

    public List<Message> getPendingFileMMessagesLackOfStoragePermission() {
        return dao().getByDeliveryStatus(WAITING_STORAGE_PERMISSION);
    }

    /** Unread messages in all chats. */
    public int getMessageNotificationCount() {
        return dao().unreadCount();
    }

    /** Chats with unread messages. */
    public int getUnseenPersonMessagesCount() {
        return dao().unreadChatCount();
    }

    public LiveData<List<String>> getUnseenMessageCallerIdByNumber(String number, boolean isEncrypted) {
        return dao().getUnseenCallIdsOfSingle(number, isEncrypted ? 1 : 0);
    }

    public LiveData<List<String>> getUnseenMessageCallerIdByGroupId(String groupId, boolean isEncrypted) {
        return dao().getUnseenCallIdsOfGroup(groupId, isEncrypted ? 1 : 0);
    }

    public List<String> getOnlyGroupIdList() {
        return dao().getGroupIds();
    }

    public List<String> getOnlyNumberList() {
        return dao().getSingleChatNumbers();
    }

    /** Numbers of single chats, leaving out phone SMS conversations. */
    public List<String> getOnlySingleChatedNumberList() {
        return dao().getSingleChatNumbersWithoutSms();
    }

    public DataSource.Factory<Integer, Message> getAllImportantLivedPagedSingleMessage(String number) {
        return dao().getImportantOfSingle(number);
    }

    public DataSource.Factory<Integer, Message> getAllImportantLivedPagedGroupMessage(String groupId) {
        return dao().getImportantOfGroup(groupId);
    }

    public LiveData<List<Message>> getSharedMediaMessagesByNumber(String number) {
        return dao().getMediaOfSingle(number);
    }

    public LiveData<List<Message>> getSharedMediaMessagesByGroupId(String groupId) {
        return dao().getMediaOfGroup(groupId);
    }

    public LiveData<List<Message>> getSharedDocumentMessagesByNumber(String number) {
        return dao().getDocumentsOfSingle(number);
    }

    public LiveData<List<Message>> getSharedDocumentMessagesByGroupId(String groupId) {
        return dao().getDocumentsOfGroup(groupId);
    }

    public LiveData<List<Message>> getSharedLinkedMessagesByNumber(String number) {
        return dao().getLinksOfSingle(number);
    }

    public LiveData<List<Message>> getSharedLinkedMessagesByGroupId(String groupId) {
        return dao().getLinksOfGroup(groupId);
    }

    private static List<String> names(List<MimeType> mimeTypes) {
        List<String> names = new ArrayList<>(mimeTypes.size());
        for (MimeType t : mimeTypes) names.add(t.name());
        return names;
    }

    private static List<ImagePreviewInfo> toPreviewInfo(List<Message> messages) {
        List<ImagePreviewInfo> list = new ArrayList<>(messages.size());
        for (Message m : messages) {
            ImagePreviewInfo info = new ImagePreviewInfo();
            info.setCallerId(m.callerId);
            info.setFilePath(m.filePath);
            info.setDeliveryStatus(m.deliveryStatus);
            info.setMimeType(m.mimeType);
            list.add(info);
        }
        return list;
    }

    /** Oldest first, so a preview can page through the chat's pictures in order. */
    public LiveData<List<ImagePreviewInfo>> getImagePreviewInfoListByNumber(String number, List<MimeType> mimeTypes) {
        return Transformations.map(dao().getByMimeTypesOfSingle(number, names(mimeTypes)), MessageRepo::toPreviewInfo);
    }

    public LiveData<List<ImagePreviewInfo>> getImagePreviewInfoListByGroupId(String groupId, List<MimeType> mimeTypes) {
        return Transformations.map(dao().getByMimeTypesOfGroup(groupId, names(mimeTypes)), MessageRepo::toPreviewInfo);
    }

    private static List<SharedFileInfo> toFileInfo(List<Message> messages) {
        List<SharedFileInfo> list = new ArrayList<>(messages.size());
        for (Message m : messages) {
            SharedFileInfo info = new SharedFileInfo();
            info.setFilePath(m.filePath);
            info.setMimeType(m.mimeType);
            list.add(info);
        }
        return list;
    }

    /** The files (pictures, videos, audio, documents) stored for a single chat. */
    public List<SharedFileInfo> getSharedFileInfoByNumber(String number) {
        return toFileInfo(dao().getFilesOfSingle(number));
    }

    public List<SharedFileInfo> getSharedFileInfoByGroupId(String groupId) {
        return toFileInfo(dao().getFilesOfGroup(groupId));
    }

    public LiveData<List<DashboardChatShortCutItem>> getFrequentMessenger() {
        return dao().getFrequentMessenger(FREQUENT_CHATS);
    }
}
