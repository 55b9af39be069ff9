/*
 * Rewrites stored file-message content into the form used when forwarding it, and extracts a call
 * id from such content. Content that is not a file message is returned unchanged. Otherwise the
 * original path is replaced by localFilePath, a caption is kept, and the result is wrapped again
 * in sendFILE:{{{ and }}}. The pending variant also accepts content in the sender form and returns
 * it with the sender markers stripped.
 */
package com.elvalio.itelmobiledialer.util;

public class GroupMessageUtil {
    public String getGroupForwardMessageMessage(String content, String localFilePath) {
        String finalMessage;
        
        if (!content.startsWith(FileTransferViaHTTPHelper.SEND_FILE_PREFIX)) {
            return content;
        }
        if (content.startsWith(FileTransferViaHTTPHelper.SEND_FILE_PREFIX_SENDER)) {
            finalMessage = content.replace(FileTransferViaHTTPHelper.SEND_FILE_PREFIX, "").replace(FileTransferViaHTTPHelper.SEND_FILE_SUFFIX, "");
            return finalMessage;
        }
        android.util.Log.e("HTTP", "content && local: " + content + "   " + localFilePath);
        
        // Stripping both markers and splitting on the separator leaves the path in the first part
        // and the caption text in the second; any parts after the second are dropped.
        String[] messageSplits = content.replace(FileTransferViaHTTPHelper.SEND_FILE_PREFIX, "").replace(FileTransferViaHTTPHelper.SEND_FILE_SUFFIX, "").split(FileTransferViaHTTPHelper.SEND_FILE_URI_CAPTION_SEPARATOR);
        
        // The received path is discarded; a null localFilePath leaves the path empty.
        finalMessage = localFilePath == null ? "" : localFilePath;
        if (messageSplits.length > 1) {
            // A caption wrapped as {{caption}}, is unwrapped:
            // sendFILE:{{{/srv/a.jpg:::::{{hi}},id}}} with local /l/a.jpg gives
            // sendFILE:{{{/l/a.jpg:::::hi}}}. A blank caption adds no separator; a second part
            // without {{ is appended as is.
            if (messageSplits[1].contains("{{")) {
                int captionStart = messageSplits[1].indexOf("{") + 2;
                int captionEnd = messageSplits[1].indexOf("}");
                if (captionStart >= 0 && captionEnd >= 0 && captionStart <= captionEnd) {
                    String caption = messageSplits[1].substring(captionStart, captionEnd);
                    if (caption.trim().length() > 0) {
                        finalMessage += (FileTransferViaHTTPHelper.SEND_FILE_URI_CAPTION_SEPARATOR + caption);
                    }
                }
            } else {
                finalMessage += (FileTransferViaHTTPHelper.SEND_FILE_URI_CAPTION_SEPARATOR + messageSplits[1]);
            }
        }
        finalMessage = FileTransferViaHTTPHelper.SEND_FILE_PREFIX + finalMessage + FileTransferViaHTTPHelper.SEND_FILE_SUFFIX;
        
        android.util.Log.e("HTTP: ", "forwarding filepath: " + finalMessage);
        return finalMessage;
    }
    
    /**
     * Applies the same rebuilding as getGroupForwardMessageMessage once the sender form has been
     * handled.
     */
    public String getGroupForwardPendingMessage(String content, String localFilePath) {
        
        if (!content.startsWith(FileTransferViaHTTPHelper.SEND_FILE_PREFIX) && !content.startsWith(FileTransferViaHTTPHelper.SEND_FILE_PREFIX_SENDER)) {
            return content;
        }
        if (content.startsWith(FileTransferViaHTTPHelper.SEND_FILE_PREFIX_SENDER)) {
            // Sender content senderSendFILESender:{{{/p/a.jpg:::::hi}}} comes back as
            // /p/a.jpg:::::hi, with no markers and the stored path untouched.
            content = content.replace(FileTransferViaHTTPHelper.SEND_FILE_PREFIX_SENDER, "").replace(FileTransferViaHTTPHelper.SEND_FILE_SUFFIX_SENDER, "");
            android.util.Log.e("HTTP", "content: " + content);
            return content;
        }
        android.util.Log.e("HTTP", "content && local: " + content + "   " + localFilePath);
        
        String[] messageSplits = content.replace(FileTransferViaHTTPHelper.SEND_FILE_PREFIX, "").replace(FileTransferViaHTTPHelper.SEND_FILE_SUFFIX, "").split(FileTransferViaHTTPHelper.SEND_FILE_URI_CAPTION_SEPARATOR);
        
        String finalMessage = localFilePath == null ? "" : localFilePath;
        if (messageSplits.length > 1) {
            if (messageSplits[1].contains("{{")) {
                int captionStart = messageSplits[1].indexOf("{") + 2;
                int captionEnd = messageSplits[1].indexOf("}");
                if (captionStart >= 0 && captionEnd >= 0 && captionStart <= captionEnd) {
                    String caption = messageSplits[1].substring(captionStart, captionEnd);
                    if (caption.trim().length() > 0) {
                        finalMessage += (FileTransferViaHTTPHelper.SEND_FILE_URI_CAPTION_SEPARATOR + caption);
                    }
                }
            } else {
                finalMessage += (FileTransferViaHTTPHelper.SEND_FILE_URI_CAPTION_SEPARATOR + messageSplits[1]);
            }
        }
        finalMessage = FileTransferViaHTTPHelper.SEND_FILE_PREFIX + finalMessage + FileTransferViaHTTPHelper.SEND_FILE_SUFFIX;
        
        android.util.Log.e("HTTP: ", "forwarding filepath: " + finalMessage);
        return finalMessage;
    }
    
    /**
     * Takes the part after the separator and returns the text from just after its last { up to,
     * but not including, the character before its last }: x:::::{{hi}},{{abc}} gives abc. It
     * returns an empty string without the separator, without a second part, or when the braces are
     * missing.
     */
    public static String getRemoteCallIdFromContent(String subject) {
        String callID = "";
        
        if (subject.contains(FileTransferViaHTTPHelper.SEND_FILE_URI_CAPTION_SEPARATOR)) {
            String[] messageSplits = subject.replace(FileTransferViaHTTPHelper.SEND_FILE_PREFIX, "").replace(FileTransferViaHTTPHelper.SEND_FILE_SUFFIX, "").split(FileTransferViaHTTPHelper.SEND_FILE_URI_CAPTION_SEPARATOR);
            
            if (messageSplits.length > 1) {
                subject = messageSplits[1];
                
                int callIDStart = subject.lastIndexOf("{") + 1;
                int callIDEnd = subject.lastIndexOf("}") - 1;
                if (callIDStart >= 0 && callIDEnd >= 0 && callIDStart <= callIDEnd) {
                    callID = subject.substring(callIDStart, callIDEnd);
                } else {
                    callID = "";
                }
                android.util.Log.v("unseen", "callID: " + callID);
            }
        }
        return callID;
    }
}
