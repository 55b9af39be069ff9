package com.elvalio.itelmobiledialer.chat.chatWindow.helper;

import com.elvalio.itelmobiledialer.util.Constants;

/**
 * Reads the parts of a file message content: "path:::::caption", as sent
 * "senderSendFILESender:{{{path:::::caption}}}" or as received
 * "sendFILE:{{{path:::::caption{{text}},remoteCallID{{id}}}}}".
 */
public class ChatContentParser {
    private static final String RECEIVED_CAPTION = "caption{{";

    /**
     * Caption of the file, or "" when the content has none.
     */
    public static String parseCaption(String content) {
        if (content == null) return "";
        int i = content.indexOf(Constants.SEND_FILE_URI_CAPTION_SEPARATOR);
        if (i < 0) return "";
        String caption = content.substring(i + Constants.SEND_FILE_URI_CAPTION_SEPARATOR.length());
        if (caption.startsWith(RECEIVED_CAPTION)) {
            int end = caption.indexOf("}}", RECEIVED_CAPTION.length());
            caption = end < 0 ? caption.substring(RECEIVED_CAPTION.length()) : caption.substring(RECEIVED_CAPTION.length(), end);
        } else if ((content.startsWith(Constants.SEND_FILE_PREFIX) || content.startsWith(Constants.SEND_FILE_PREFIX_SENDER))
                && caption.endsWith(Constants.SEND_FILE_SUFFIX)) {
            caption = caption.substring(0, caption.length() - Constants.SEND_FILE_SUFFIX.length());
        }
        return "null".equals(caption) ? "" : caption;
    }

    public static String parseFilePath(String content) {
        if (content == null) return "";
        for (String prefix : new String[]{Constants.SEND_FILE_PREFIX, Constants.SEND_FILE_PREFIX_SENDER}) {
            if (content.startsWith(prefix)) content = content.substring(prefix.length());
        }
        int i = content.indexOf(Constants.SEND_FILE_URI_CAPTION_SEPARATOR);
        return i < 0 ? content : content.substring(0, i);
    }
}
