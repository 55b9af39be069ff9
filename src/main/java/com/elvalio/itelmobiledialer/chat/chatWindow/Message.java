package com.elvalio.itelmobiledialer.chat.chatWindow;

import android.database.Cursor;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.elvalio.itelmobiledialer.appDatabase.entities.Reaction;
import com.elvalio.itelmobiledialer.chat.mimeType.MimeType;
import com.elvalio.itelmobiledialer.chat.mimeType.MimeTypeUtil;

import java.util.List;

/**
 * One row of the chat window, read from a messages cursor or from a database entity.
 * messageType: 1 received, 4 received history, 3 SMS, others sent.
 */
public class Message {
    public String callerId;
    public String number;
    public String groupId;
    public String content;
    public int deliveryStatus;
    public int messageType;
    public long time;
    public long seenTime;
    public long futureSendTime;
    public long burnTime;
    public int editCount;
    public String filePathLocal;
    public MimeType mimeType = MimeType.Text;
    public boolean isEncrypted;
    public boolean isConfide;
    public String ocid;
    public String qcid;
    public String quoteData;
    public String quoteFromUser;
    public String quoteFilePath;
    public String linkPreviewInfo;
    public List<Reaction> reactions;
    public long reactionTime;

    public Message() {
    }

    /**
     * The cursor must sit on a row of the messages table; missing columns keep their defaults.
     */
    public Message(Cursor c) {
        callerId = str(c, "callerid");
        number = str(c, "number");
        groupId = str(c, "groupid");
        content = str(c, "messagecontent");
        deliveryStatus = (int) num(c, "deliverystatus");
        messageType = (int) num(c, "messagetype");
        time = num(c, "date");
        seenTime = num(c, "seentime");
        futureSendTime = num(c, "futuresendtime");
        burnTime = num(c, "burn_time");
        editCount = (int) num(c, "editcount");
        filePathLocal = str(c, "filepath");
        String mime = str(c, "mime_type");
        mimeType = TextUtils.isEmpty(mime) ? MimeTypeUtil.getMimeType(content) : MimeTypeUtil.getMimeTypeByName(mime);
        isEncrypted = num(c, "is_encrypted") == 1;
        isConfide = num(c, "is_confide") == 1;
        ocid = str(c, "ocid");
        qcid = str(c, "qcid");
        quoteData = str(c, "quote_preview_content");
        quoteFromUser = str(c, "quote_from_user");
        quoteFilePath = str(c, "quote_file_path");
        linkPreviewInfo = str(c, "link_preview_info");
        reactionTime = num(c, "reaction_time");
        if (TextUtils.isEmpty(ocid)) ocid = callerId;
    }

    public static Message from(com.elvalio.itelmobiledialer.appDatabase.entities.Message e) {
        Message m = new Message();
        m.callerId = e.callerId;
        m.groupId = e.groupId == null ? null : e.groupId.toString();
        m.content = e.content == null ? null : e.content.toString();
        m.deliveryStatus = e.deliveryStatus;
        m.messageType = e.messageType;
        m.seenTime = e.seenTime;
        m.futureSendTime = e.futureSendTime;
        m.burnTime = e.burnTimerMillis;
        m.filePathLocal = e.filePath;
        m.mimeType = e.mimeType == null ? MimeTypeUtil.getMimeType(m.content) : e.mimeType;
        m.qcid = e.qcid == null ? null : e.qcid.toString();
        m.quoteFromUser = e.quoteFromUser;
        m.quoteData = e.quotePreviewContent;
        m.number = e.number;
        m.time = e.date;
        m.isEncrypted = e.isEncrypted == 1;
        m.isConfide = e.isConfide == 1;
        m.editCount = e.editCount;
        m.quoteFilePath = e.quoteFilePath;
        m.linkPreviewInfo = e.linkPreviewInfo;
        m.ocid = TextUtils.isEmpty(e.ocid) ? e.callerId : e.ocid;
        return m;
    }

    private static String str(Cursor c, String column) {
        int i = ColumnIndexCache.getColumnIndex(c, column);
        return i < 0 || c.isNull(i) ? null : c.getString(i);
    }

    private static long num(Cursor c, String column) {
        int i = ColumnIndexCache.getColumnIndex(c, column);
        if (i < 0 || c.isNull(i)) return 0;
        try {
            return c.getLong(i);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Column indexes by name, shared by every cursor until clear(); ChatAdapter clears it on each
     * cursor swap.
     */
    public static class ColumnIndexCache {
        private static final ArrayMap<String, Integer> cache = new ArrayMap<>();

        public static synchronized int getColumnIndex(Cursor cursor, String columnName) {
            Integer i = cache.get(columnName);
            if (i == null) {
                i = cursor.getColumnIndex(columnName);
                cache.put(columnName, i);
            }
            return i;
        }

        public static synchronized void clear() {
            cache.clear();
        }
    }

    @Override
    public String toString() {
        return "Message{" + callerId + ", " + mimeType + ", " + content + "}";
    }
}
