/*
 * Event payload carrying a caller id for an image download event.
 */
package com.elvalio.itelmobiledialer.eventlistener;

public class ImageDownloadData extends EventData{
    String callerId;

    public ImageDownloadData(String callerId) {
        this.callerId = callerId;
    }

    public String getCallerId() {
        return callerId;
    }
}
