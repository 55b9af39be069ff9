/*
 * Static helpers used around file transfers. They mark a message as failed, build the
 * "sendFILE:{{{...}}}" text that ReveFirebaseMessagingService later recognizes, and report a group
 * picture upload result. Status changes go to MessageRepo through Executor.ex, while upload
 * results go out as local broadcasts on the "com.elvalio.itelmobiledialer.messageintent" action.
 */
package com.elvalio.itelmobiledialer.service.firebase;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo;
import com.elvalio.itelmobiledialer.chat.chatWindow.ChatUtil;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.signalling.message.IMInfo;
import com.elvalio.itelmobiledialer.util.I;

public class UploadDownLoadCallbackUtil {
    /**
     * The message is looked up by the IMInfo call id when one is given, and by callerId otherwise.
     */
    public static void updateMessageDeliveryStatusToFailedWhenSipProviderIsNull(String groupId, DialerService mService
            ,final IMInfo sipIMInfo,final String callerId) {
        try {
            // 404 marks the message as failed
            Executor.ex(()-> MessageRepo.get()
                    .updateMessageDeliveryStatus(sipIMInfo != null ? sipIMInfo.getCallID() : callerId, ChatUtil.STATUS_FAILED));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static String getUserFileMessageWithCaption(String fileName, String caption) {
        // The caption follows a ":::::" separator. For example, "a.jpg" with "hi" gives
        // "sendFILE:{{{a.jpg:::::hi}}}".
        return "sendFILE:{{{" + fileName + ":::::" + caption + "" + "}}}";
    }

    public static String getUserFileMessageWithOutCaption(String fileName) {
        // Every ":::::" is removed from the name so a caption-less message carries no caption
        // separator. For example, "x:::::y.png" gives "sendFILE:{{{xy.png}}}".
        return "sendFILE:{{{" + fileName.replace(":::::", "") + "" + "}}}";
    }

    /**
     * Success and failure use the same extra; on failure its value is the literal "FAILED" instead
     * of a file name.
     */
    public static void onGroupProfilePictureResponse(boolean isSuccessFul, String fileName, DialerService mService) {
        if (isSuccessFul) {
            I.log("FileName " + fileName);
            Intent intent = new Intent("com.elvalio.itelmobiledialer.messageintent");
            intent.putExtra("GROUP_CHAT_GROUP_IMAGE_PATH", fileName);
            LocalBroadcastManager.getInstance(mService).sendBroadcast(intent);
        } else {
            Intent intent = new Intent("com.elvalio.itelmobiledialer.messageintent");
            intent.putExtra("GROUP_CHAT_GROUP_IMAGE_PATH", "FAILED");
            LocalBroadcastManager.getInstance(mService).sendBroadcast(intent);
        }
    }

}
