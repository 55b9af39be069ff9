/*
 * Holds a row of the path and MIME-type columns, to which ChatStorageListSingleItem adds the
 * on-disk size it measures.
 */
package com.elvalio.itelmobiledialer.chat.chatStorage;

import androidx.room.ColumnInfo;
import androidx.room.Ignore;

import com.elvalio.itelmobiledialer.chat.mimeType.MimeType;

public class SharedFileInfo {
    @ColumnInfo(name = "filepath")
    public String filePath;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    @ColumnInfo(name = "mime_type")
    public MimeType mimeType;

    public MimeType getMimeType() {
        return mimeType;
    }

    public void setMimeType(MimeType mimeType) {
        this.mimeType = mimeType;
    }

    /**
     * Not a Room column; stays 0 until calculateSize sets it from File.length.
     */
    @Ignore
    long size = 0;
}
