/*
 * Event kinds delivered to a DialerListener along with an EventData payload.
 */
package com.elvalio.itelmobiledialer.eventlistener;

public enum DialerEvent {
    MuteOrUnMuteChangeEvent, BlockStatusChangeEvent,
    SubscriberUpdatedEvent, SubscriberTableLoaded, BackUpOperationStatus,
    Message200OkFoundFromServer, OutgoingMessageDataEvent, ImageDownloaded
}
