/*
 * Builds and parses the text markers that carry a file path and caption inside chat messages, and
 * starts an outgoing file transfer. sendFileToContact and sendFileToGroup check connectivity and
 * store a MessageEntry whose content wraps the path and caption in the sender markers. They then
 * broadcast a MessageBag under the fileupload extra on the dialer GUI action through
 * LocalBroadcastManager. The stored entry's callerId is reused as the bag's callId, tying the
 * upload to the log row. The static parsers pull the path or the leading text back out of received
 * content.
 */
package com.elvalio.itelmobiledialer.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo;
import com.elvalio.itelmobiledialer.dialogues.DialogActivity;
import com.elvalio.itelmobiledialer.service.dialerService.MessageBag;
import com.elvalio.itelmobiledialer.signalling.model.MessageEntry;

public class FileTransferViaHTTPHelper {
    
    /**
     * Incoming form: sendFILE:{{{path:::::caption}}}; the sender form below uses a different
     * prefix with the same suffix.
     */
    public static final String SEND_FILE_PREFIX = "sendFILE:{{{";
    public static final String SEND_FILE_SUFFIX = "}}}";
    
    public static final String SEND_FILE_PREFIX_SENDER = "senderSendFILESender:{{{";
    public static final String SEND_FILE_SUFFIX_SENDER = "}}}";
    
    public static final String BROADCAST_FILE_PREFIX = "file:{{";
    public static final String BROADCAST_FILE_SUFFIX = "}}";
    
    public static final String SEND_FILE_URI_CAPTION_SEPARATOR = ":::::";
    
    public static final String SEND_FILE_URI_CAPTION = "caption";
    public static final String SEND_FILE_URI_REMOTE_CALL_ID = "remoteCallID";
    
    public static final String SEND_FILE_URI_RECEIVED_FILE_CAPTION_PREFIX = "{{";
    public static final String SEND_FILE_URI_RECEIVED_FILE_CAPTION_SUFFIX = "}},";
    
    /**
     * Strips the prefix and returns everything before the first separator:
     * sendFILE:{{{/u/a.jpg:::::{{hi}},id}}} gives /u/a.jpg. The separator must be present, or
     * substring receives -1 and throws.
     */
    public static String getFilePathFromIncomingMessage(String content) {
        String filePath;
        content = content.replace(SEND_FILE_PREFIX, "");
        filePath = content.substring(0, content.indexOf(SEND_FILE_URI_CAPTION_SEPARATOR));
        android.util.Log.d("FileTransfer", "Server file Path of the uploaded file: " + filePath);
        return filePath;
    }
    
    public static void sendFileToContact(Activity context, String number, String filePath, String caption) {
        if (!Util.hasConnection(context)) {
            // Returns right after the dialog, so nothing is stored or broadcast while offline.
            showNoInternetAlert(context);
            return;
        }
        
        MessageEntry m = new MessageEntry();
        m.content = SEND_FILE_PREFIX_SENDER + filePath + SEND_FILE_URI_CAPTION_SEPARATOR + caption + SEND_FILE_SUFFIX_SENDER;
        m.number = number;
        m.time = System.currentTimeMillis();
        
        m.type = 0;
        m.status = 0;
        m.delivery_status = -1;
        // String concatenation, not a sum: the millis, the number and Util.random() are joined
        // into one id.
        m.callerId = System.currentTimeMillis() + m.number + Util.random();
        m.filePath = filePath;
        m.groupId = "";
        m.isEncrypted = 0;
        
        Executor.ex(() -> {
            MessageRepo.get().createMessageLog(m);
            
        });
        // The caption overload is used only for a non-empty caption, so the bag carries no caption
        // otherwise.
        if (TextUtils.isEmpty(caption)) {
            sendIntentMessageFileUploadToDialer(context, number, "", filePath, m.callerId);
        } else {
            sendIntentMessageFileUploadToDialer(context, number, "", filePath, m.callerId, caption);
        }
    }
    
    public static void sendFileToGroup(Activity context, String groupID, String filePath, String caption) {
        if (!Util.hasConnection(context)) {
            showNoInternetAlert(context);
            return;
        }
        
        MessageEntry m = new MessageEntry();
        
        m.content = SEND_FILE_PREFIX_SENDER + filePath + SEND_FILE_URI_CAPTION_SEPARATOR + caption + SEND_FILE_SUFFIX_SENDER;
        m.number = groupID;
        m.time = System.currentTimeMillis();
        
        m.type = 0;
        m.status = 0;
        m.delivery_status = -1;
        m.callerId = System.currentTimeMillis() + m.number + Util.random();
        m.filePath = filePath;
        m.groupId = groupID;
        
        Executor.ex(() -> {
            MessageRepo.get().createMessageLog(m);
        });
        if (TextUtils.isEmpty(caption)) {
            // The number is passed empty and the group id set, which makes the bag's isGroup true.
            sendIntentMessageFileUploadToDialer(context, "", groupID, filePath, m.callerId);
        } else {
            sendIntentMessageFileUploadToDialer(context, "", groupID, filePath, m.callerId, caption);
        }
    }
    
    private static void sendIntentMessageFileUploadToDialer(Activity context, String number, String groupID, String filePath, String messageCallId) {
        Intent intent;
        intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        // isGroup follows from groupID alone: the contact path passes an empty groupID, so it is
        // false there.
        intent.putExtra("fileupload", MessageBag.newBuilder()
            .groupId(groupID)
            .number(number)
            .isGroup(!TextUtils.isEmpty(groupID))
            .filePath(filePath)
            .callId(messageCallId)
            .build());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
    
    private static void sendIntentMessageFileUploadToDialer(Activity context, String number, String groupID, String filePath, String messageCallId, String caption) {
        Intent intent;
        android.util.Log.d("FileTransfer", "File TransfersendIntentMessageFileUploadToDialer");
        intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        intent.putExtra("fileupload", MessageBag.newBuilder()
            .groupId(groupID)
            .number(number)
            .isGroup(!TextUtils.isEmpty(groupID))
            .filePath(filePath)
            .caption(caption)
            .callId(messageCallId)
            .build());
        
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
    
    private static void showNoInternetAlert(Activity context) {

        Intent i = new Intent();
        
        i.setClass(context, DialogActivity.class);
        
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        
        i.putExtra("KEY_DIALOG_TYPE", DialogActivity.DialogType.NO_INTERNET);
        context.startActivity(i);
    }
    
    /**
     * split takes a regex, so the braces are escaped; the pattern matches BROADCAST_FILE_PREFIX.
     * For hello file:{{/srv/a.png}} the second piece is /srv/a.png}} and the result is /srv/a.png.
     * Content without the marker has no second piece, and the index throws.
     */
    public static String getFilePathFromBroadcastMessage(String groupForwardMessage) {
        String[] data = groupForwardMessage.split("file:\\{\\{");
        String filePath = data[1].substring(0, data[1].indexOf("}}"));
        android.util.Log.d("FileTransfer", "Server file Path of the uploaded file: " + filePath);
        return filePath;
    }
    
    /**
     * Returns the text before the marker, hello followed by a space in the example above, or the
     * whole string when no marker is present; content starting with the marker yields an empty
     * string.
     */
    public static String getTextFromBroadcastMessage(String groupForwardMessage) {
        String[] data = groupForwardMessage.split("file:\\{\\{");
        String filePath = data[0];
        android.util.Log.d("FileTransfer", "Server file Path of the uploaded file: " + filePath);
        return filePath;
    }
}
