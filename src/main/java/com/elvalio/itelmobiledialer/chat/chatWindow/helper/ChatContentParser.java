package com.elvalio.itelmobiledialer.chat.chatWindow.helper;

import com.elvalio.itelmobiledialer.util.Constants;

/**
 * Reads the parts of a file message content "path:::::caption".
 */
public class ChatContentParser {
    /**
     * Caption after the separator, or "" when the content has none.
     */
    public static String parseCaption(String content) {
        if (content == null) return "";
        int i = content.indexOf(Constants.SEND_FILE_URI_CAPTION_SEPARATOR);
        return i < 0 ? "" : content.substring(i + Constants.SEND_FILE_URI_CAPTION_SEPARATOR.length());
    }

    public static String parseFilePath(String content) {
        if (content == null) return "";
        int i = content.indexOf(Constants.SEND_FILE_URI_CAPTION_SEPARATOR);
        return i < 0 ? content : content.substring(0, i);
    }
}
