package com.elvalio.itelmobiledialer.chat.chatWindow;

import android.text.TextUtils;

import com.elvalio.itelmobiledialer.chat.chatWindow.helper.ChatContentParser;
import com.elvalio.itelmobiledialer.chat.mimeType.MimeType;
import com.elvalio.itelmobiledialer.chat.mimeType.MimeTypeUtil;
import com.elvalio.itelmobiledialer.util.Constants;

/**
 * Small rules of the chat window shared with the service.
 */
public class ChatUtil {
    public static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    /**
     * Delivery statuses: -1 sending, 100 sent, 200 delivered, 404 failed, 3210 received,
     * 2 file downloading, 4137 file waiting for storage permission, 7347 file not downloaded yet.
     */
    public static final int STATUS_SENDING = -1, STATUS_SENT = 100, STATUS_DELIVERED = 200,
            STATUS_FAILED = 404, STATUS_RECEIVED = 3210, STATUS_DOWNLOADING = 2;

    public static boolean isLocationRequestContent(String content) {
        return content != null && content.startsWith(Constants.ASK_LOCATION_MESSAGE_PREFIX)
                && content.endsWith(Constants.ASK_LOCATION_MESSAGE_SUFFIX);
    }

    /**
     * True while time lies no more than 24 hours away from now, in either direction.
     */
    public static boolean isCurrentTimeWithin24Hours(long time) {
        return Math.abs(System.currentTimeMillis() - time) <= DAY_MILLIS;
    }

    public static boolean isDownloadingNow(Message message) {
        return message != null && message.deliveryStatus == STATUS_DOWNLOADING;
    }

    /**
     * Text shown in a quote of this message: the text itself, the caption of a file, or the kind
     * of message in brackets ("[Image]") when there is no caption.
     */
    public static String getQuoteMessageData(com.elvalio.itelmobiledialer.appDatabase.entities.Message message) {
        String content = message.content == null ? "" : message.content.toString();
        MimeType type = message.mimeType != null ? message.mimeType : MimeTypeUtil.getMimeType(content);
        return quoteText(type, content);
    }

    public static String quoteText(MimeType type, String content) {
        // an SMS the app sent is stored as _SMS_INFO_{{NUMBER}:::{TEXT}} (SMSProvider): its text is shown
        if (content.startsWith(Constants.GROUP_SMS_PREFIX) && content.contains("}:::{") && content.endsWith("}}"))
            return content.substring(content.indexOf("}:::{") + 5, content.length() - 2);
        if (type == null || type == MimeType.Text || type == MimeType.Link) return content;
        String caption = ChatContentParser.parseCaption(content);
        return TextUtils.isEmpty(caption) ? "[" + type + "]" : caption;
    }
}
