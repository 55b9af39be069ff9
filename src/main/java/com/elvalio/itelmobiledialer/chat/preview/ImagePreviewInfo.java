/*
 * Plain holder for one image or video message row, with Room column names mapping query results
 * onto callerId, filePath, deliveryStatus and mimeType.
 */
package com.elvalio.itelmobiledialer.chat.preview;

import androidx.room.ColumnInfo;

import com.elvalio.itelmobiledialer.chat.mimeType.MimeType;

public class ImagePreviewInfo {
    @ColumnInfo(name="callerid")
    private String callerId;

    @ColumnInfo(name="filepath")
    private String filePath;

    /**
     * The preview activity compares this against two numeric codes and ChatUtil.STATUS_DOWNLOADING
     * to decide whether the file can be shown yet.
     */
    @ColumnInfo(name="deliverystatus")
    private int deliveryStatus;

    /**
     * Decides whether the video indicator appears and opens the video preview.
     */
    @ColumnInfo(name="mime_type")
    private MimeType mimeType;

    public String getCallerId() {
        return callerId;
    }

    public void setCallerId(String callerId) {
        this.callerId = callerId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getDeliveryStatus() {
        return deliveryStatus;
    }

    public void setDeliveryStatus(int deliveryStatus) {
        this.deliveryStatus = deliveryStatus;
    }

    public MimeType getMimeType() {
        return mimeType;
    }

    public void setMimeType(MimeType mimeType) {
        this.mimeType = mimeType;
    }
}
