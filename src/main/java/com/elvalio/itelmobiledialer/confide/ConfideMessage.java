/*
 * Builds one message record from the current row of a database cursor, looking up each column by
 * name through a static shared cache. The cache stores the first index it finds for each column
 * name and reuses it for every later cursor. ColumnIndexCache.clear() must be called before
 * reading a cursor whose columns are in a different order.
 */
package com.elvalio.itelmobiledialer.confide;

import android.database.Cursor;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.elvalio.itelmobiledialer.chat.chatWindow.helper.ChatContentParser;
import com.elvalio.itelmobiledialer.chat.mimeType.MimeType;
import com.elvalio.itelmobiledialer.chat.mimeType.MimeTypeUtil;

public class ConfideMessage {
    String callerId;
    String number;
    int messageType;
    int deliveryStatus;
    long receivedTime;
    String content;
    int notification;
    String filepath;
    MimeType mimeType;
    boolean isDecrypted;

    public ConfideMessage(Cursor cursor){
        callerId=cursor.getString(ColumnIndexCache.getColumnIndex(cursor, "callerid"));
        number=cursor.getString(ColumnIndexCache.getColumnIndex(cursor, "number"));
        messageType=cursor.getInt(ColumnIndexCache.getColumnIndex(cursor, "messagetype"));
        deliveryStatus=cursor.getInt(ColumnIndexCache.getColumnIndex(cursor, "deliverystatus"));
        receivedTime=cursor.getLong(ColumnIndexCache.getColumnIndex(cursor, "received_time"));
        content=cursor.getString(ColumnIndexCache.getColumnIndex(cursor, "messagecontent"));
        // For any content that is not plain text, only the caption parsed out of the stored
        // content is kept.
        if(MimeTypeUtil.getMimeType(content) != MimeType.Text){
            content=ChatContentParser.parseCaption(content);
        }
        notification=cursor.getInt(ColumnIndexCache.getColumnIndex(cursor, "notification"));
        filepath=cursor.getString(ColumnIndexCache.getColumnIndex(cursor, "filepath"));
        // Only a stored value of exactly 1 counts as decrypted.
        isDecrypted=cursor.getInt(ColumnIndexCache.getColumnIndex(cursor,"is_decrypted")) == 1;

        // A row with no file path is treated as text, whatever its content says.
        if(TextUtils.isEmpty(filepath)){
            mimeType= MimeType.Text;
        }else{
            mimeType= MimeTypeUtil.getMimeTypeFromFilePath(filepath);
        }

    }

    public static class ColumnIndexCache {
        private static ArrayMap<String, Integer> cache = new ArrayMap<>();

        /**
         * If the column is missing, Cursor.getColumnIndex returns -1, and that -1 is cached too.
         */
        public static int getColumnIndex(Cursor cursor, String columnName) {
            if (!cache.containsKey(columnName))
                cache.put(columnName, cursor.getColumnIndex(columnName));
            return cache.get(columnName);
        }

        public static void clear() {
            cache.clear();
        }
    }
}
