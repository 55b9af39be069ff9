/*
 * Message-queue contract that the signalling layer drives. It has three lifecycle hooks (initiate,
 * start, stop) and a family of push methods that feed outgoing, edited, quoted, scheduled,
 * group-related, feature-related and received messages into the processor. Push methods differ
 * mainly in which payload fields they carry, and each takes a tempTime or time value alongside the
 * content.
 */
package com.elvalio.itelmobiledialer.signalling.signalListeners;

import com.elvalio.itelmobiledialer.signalling.data.MessageStatus;
import com.elvalio.itelmobiledialer.signalling.data.MessageType;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;

public interface MessageProcessorEventListener extends BaseSipInterface {

    /**
     * Declared separately from start and stop, so an implementation can set up without starting;
     * the interface itself sets no call order.
     */
    void initiateMessageProcessor();

    void stopMessageProcessor();

    void startMessageProcessor();

    /**
     * The smallest pushFromUI overload takes no messageId; the next adds one, and the third adds
     * media fields: mediaType, raw ByteArray data, MIME and sub-MIME types, content length, and a
     * Base64 thumbnail.
     */
    void pushFromUI(String callId, String content, long extra, boolean isMessage,
                    int msgType, long tempTime);

    void pushFromUI(String callId, String content, long extra, boolean isMessage,
                    String messageId, int msgType, long tempTime);

    void pushFromUI(String callId, String content, long extra, boolean isMessage, String messageId,
                    long tempTime, int mediaType, int msgType, ByteArray data, String mimeType, String SubMimeType, String contentLength, String thumbNailImageBase64);

    void pushEditMessage(String callId, String content, String messageId, long time,
                         int status, boolean isGroup, int mediaType, String newMimeType, long editCount);

    /**
     * The two quote overloads differ in type fields: this one takes an int subMediaType, while the
     * other takes a messageId and an int msgType.
     */
    void pushFromUIQuote(String callerNumberOrGroupID, String repliedMessageID, long quoteId, boolean isGroup,
                         int subMediaType, ByteArray  data,  String tempMessageId, String message, String url, long tempTime);

    void pushFromUIQuote(String callerNumberOrGroupID, String repliedMessageID, long quoteId, boolean isGroup,
                         String messageId, int msgType, ByteArray  data,  String tempMessageId, String message, String url, long tempTime);

    /**
     * Like pushEditMessage, but for quoted messages: it also carries the quote sender, the quote
     * brief and an upload-or-download flag.
     */
    void pushEditMessageQuote(String content, String messageId, String seenTime, long time, int status, boolean isGroup, int uploadOrDownload, ByteArray data, String mimeType, String SubMimeType, String quoteSender, String quoteBrief, long editCount);

    void pushGroupRelatedMessage(String callId, String fromOrTo, String text, String textRich, String groupId, int imdnType, MessageStatus messageStatus, MessageType messageType);

    void pushIMFeatureRelatedMessage(String uploadDownload, String requestResponse, boolean featureType, MessageType messageType, MessageStatus messageStatus);

    /**
     * Carries raw received bytes plus the uri and int codes for call state and content type,
     * together with MessageType and MessageStatus enums.
     */
    void pushFromReceivedThread(ByteArray data, String uri, int callState, int content_type, MessageType messageType, MessageStatus messageStatus);

    /**
     * Here msgType is a short, unlike the int used by pushFromUI, so callers must narrow the
     * value.
     */
    void pushSendInFutureMessage(String callId, String content, long extra, boolean isMessage,
                    String messageId, short msgType, long tempTime, int mediaType);

    /**
     * Both a scheduleTime and a tempTime are passed, and the int sendOrUpdate selects between
     * sending and updating the scheduled message.
     */
    void pushEditSendInFutureMessage(String content, String messageId, String seenTime, long time, long tempTime,
                                     int status, boolean isGroup, short mediaType, long scheduleTime, int sendOrUpdate, String callID);
}
