package com.elvalio.itelmobiledialer.model;

import android.database.Cursor;

import com.elvalio.itelmobiledialer.chat.mimeType.MimeType;
import com.elvalio.itelmobiledialer.chat.mimeType.MimeTypeUtil;

/**
 * Plain holder for one chat message row; all fields are public.
 */
public class Message{
    public String phoneNumber;
    public String content;
    public String filePath;
    public long time;
    public int status;
    public int type;
    public String groupId;
    public String callId;
    public MimeType mimeType;
    public boolean isEdited;

    public String ocid;
    public String qcid;

    public String quoteFromUser, quoteData, quoteFilePath;

    public String longMessage;

    /**
     * The cursor must already sit on a row that has every column named below.
     */
    public Message(Cursor cursor){
        this.content = cursor.getString(cursor.getColumnIndex("content"));
        this.filePath = cursor.getString(cursor.getColumnIndex("filepath"));
        this.time = cursor.getLong(cursor.getColumnIndex("date"));
        this.status = cursor.getInt(cursor.getColumnIndex("deliverystatus"));
        this.type = cursor.getInt(cursor.getColumnIndex("messagetype"));
        this.groupId = cursor.getString(cursor.getColumnIndex("groupid"));
        this.callId = cursor.getString(cursor.getColumnIndex("callerid"));
        this.mimeType = MimeTypeUtil.getMimeTypeByName(cursor.getString(cursor.getColumnIndex(
                "mime_type")));
        // Any edit count above zero marks the message edited; the count itself is not kept.
        this.isEdited = cursor.getInt(cursor.getColumnIndex("editcount")) > 0;
        this.phoneNumber = cursor.getString(cursor.getColumnIndex("number"));

        this.ocid = cursor.getString(cursor.getColumnIndex("ocid"));
        this.qcid = cursor.getString(cursor.getColumnIndex("qcid"));

        this.quoteFromUser = cursor.getString(cursor.getColumnIndex("quote_from_user"));
        // quoteData comes from the quote_preview_content column.
        this.quoteData= cursor.getString(cursor.getColumnIndex("quote_preview_content"));
        this.quoteFilePath = cursor.getString(cursor.getColumnIndex("quote_file_path"));

        this.longMessage = cursor.getString(cursor.getColumnIndex("long_message"));
    }

    /**
     * One field per line for logging; longMessage is not included.
     */
    @Override public String toString()
    {
        return "model.Message{" + "phoneNumber=" + phoneNumber + '\n' + ", content=" + content
                + '\n' + ", filePath=" + filePath + '\n' + ", time=" + time + '\n' + ", status="
                + status + '\n' + ", type=" + type + '\n' + ", groupId=" + groupId + '\n'
                + ", callId=" + callId + '\n' + ", mimeType=" + mimeType + '\n' + ", isEdited="
                + isEdited + '\n' + ", ocid=" + ocid + '\n'
                + ", qcid=" + qcid + '\n'
                + ", quoteFromUser=" + quoteFromUser + '\n'
                + ", quoteData=" + quoteData + '\n'
                + ", quoteFilePath=" + quoteFilePath + '\n'
                + '}';
    }
}
