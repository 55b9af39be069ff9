package com.elvalio.itelmobiledialer.appDatabase.entities;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.elvalio.itelmobiledialer.chat.mimeType.MimeType;

/**
 * One chat message (single or group: groupid is "" for a single chat). messagetype 0 is sent by
 * the user, 1 received. deliverystatus: -1 uploading, 2 transferring, 100 sending, 200 delivered,
 * 404 failed, 3210 seen by all, 4137 waiting for storage permission, 7347 waiting for a download
 * allowed by data usage settings. notification 1 marks an unread message, 0 a read one.
 */
@Entity(tableName = "messages", indices = {@Index(value = {"callerid"}, unique = true)})
public class Message {
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    public long _id;
    @NonNull
    @ColumnInfo(name = "callerid")
    public String callerId = "";
    @ColumnInfo(name = "number")
    public String number;
    @NonNull
    @ColumnInfo(name = "groupid")
    public String groupId = "";
    @ColumnInfo(name = "date")
    public long date;
    @ColumnInfo(name = "received_time")
    public long receivedTime;
    @ColumnInfo(name = "messagetype")
    public int messageType;
    @ColumnInfo(name = "messagecontent")
    public String content;
    @ColumnInfo(name = "deliverystatus")
    public int deliveryStatus;
    @ColumnInfo(name = "notification")
    public int notification;
    @ColumnInfo(name = "filepath")
    public String filePath;
    @ColumnInfo(name = "mime_type")
    public MimeType mimeType;
    @ColumnInfo(name = "editcount")
    public int editCount;
    @ColumnInfo(name = "futuresendtime")
    public long futureSendTime;
    @ColumnInfo(name = "seentime")
    public long seenTime;
    @ColumnInfo(name = "long_message")
    public String longMessage;
    @ColumnInfo(name = "is_im_ready_for_view")
    public int isReadyForView = 1;
    @ColumnInfo(name = "link_preview_info")
    public String linkPreviewInfo;
    @ColumnInfo(name = "is_encrypted")
    public int isEncrypted;
    @ColumnInfo(name = "is_decrypted")
    public int isDecrypted = 1;
    @ColumnInfo(name = "ocid")
    public String ocid;
    @ColumnInfo(name = "quote_preview_content")
    public String quotePreviewContent;
    @ColumnInfo(name = "quote_from_user")
    public String quoteFromUser;
    @ColumnInfo(name = "qcid")
    public String qcid;
    @ColumnInfo(name = "quote_file_path")
    public String quoteFilePath;
    @ColumnInfo(name = "burn_time")
    public long burnTimerMillis;
    @ColumnInfo(name = "burn_scheduled_time")
    public long burnScheduledTimeStamp;
    @ColumnInfo(name = "send_original_timestamp_flag")
    public int sendOriginalTimestampFlag;
    @ColumnInfo(name = "is_confide")
    public int isConfide;
    @ColumnInfo(name = "confide_file_name")
    public String confideFileName;
    @ColumnInfo(name = "is_important")
    public int isImportant;
    /** The SMS server's id of an SMS sent through the app (the call id holds its request id). */
    @ColumnInfo(name = "query_id")
    public String queryId;

    @Override
    public String toString() {
        return "Message{" + callerId + ", number=" + number + ", groupId=" + groupId + ", type=" + messageType
                + ", status=" + deliveryStatus + ", mime=" + mimeType + '}';
    }
}
