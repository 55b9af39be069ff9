/*
 * Handles actions from missed-call notifications. It starts DialerService if needed and drops
 * MissedCallNotification's stored state for the number. It then acts on the intent type: it opens
 * the dashboard, opens the chat window for the number, calls the number back or sends a
 * direct-reply text. Every path ends by cancelling the notification whose id the intent carries.
 */
package com.elvalio.itelmobiledialer.notification.notification_intent_receiver;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.RemoteInput;

import com.elvalio.itelmobiledialer.chat.chatWindow.messageSender.Sender;
import com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.ChatWindowActivity;
import com.elvalio.itelmobiledialer.dashboard.DashboardProvider;
import com.elvalio.itelmobiledialer.notification.AppNotificationManagement;
import com.elvalio.itelmobiledialer.notification.custom_notification.MissedCallNotification;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.util.CallMaker;
import com.elvalio.itelmobiledialer.util.Util;

import java.util.Objects;

public class MissedCallNotificationIntentReceiver extends BroadcastReceiver {

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void onReceive(Context context, final Intent intent) {
        if (!Util.isServiceRunning(context, DialerService.class)) {
            Intent serviceIntent = new Intent(context, DialerService.class);
            context.startService(serviceIntent);
        }

        Intent dashboardIntent;
        String type = intent.getType();
        // Defaults to 0 when the extra is missing. The id is used both to build the RemoteInput
        // key and to cancel the notification.
        int notificationId = intent.getIntExtra("notification_id", 0);
        String num=intent.getStringExtra("missed_call_notification_number");
        // Removes the stored notification id, count and inbox style for this number from the three
        // maps.
        if(num!=null){
            MissedCallNotification.notificationIdHashMap.remove(num);
            MissedCallNotification.countHashMap.remove(num);
            MissedCallNotification.inboxStyleHashMap.remove(num);
        }


        // NEW_TASK is needed because a receiver's context is not an Activity. CLEAR_TOP together
        // with SINGLE_TOP brings an existing dashboard to the front instead of stacking a new one.
        if (type != null && type.equals("content_intent")) {
            dashboardIntent = new Intent(context, DashboardProvider.getDashboardClass());
            dashboardIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            dashboardIntent.putExtra("app.intent.call", "missed");
            context.startActivity(dashboardIntent);

        }
        if (type!=null && type.equals("chat_window_intent")){
            dashboardIntent = new Intent(context, ChatWindowActivity.class);
            dashboardIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            dashboardIntent.setAction(Long.toString(System.currentTimeMillis()));
            dashboardIntent.putExtra("KEY_NUMBER", num);
            dashboardIntent.putExtra("KEY_GROUP_ID", "");
            context.startActivity(dashboardIntent);
        }

        // call_back reads the number from the same extra again and starts an audio call to it.
        if (type != null && type.equals("call_back")) {
            //direct call
            String number=intent.getStringExtra("missed_call_notification_number");
            CallMaker.makeAudioCallFromNotification(number);
        } else if (type != null && type.equals("direct_reply")) {
            //direct reply
            Bundle remoteInput = RemoteInput.getResultsFromIntent(intent);
            // For example, notification id 3 reads the text under "key_text_reply3".
            // requireNonNull throws a NullPointerException when no text came under that key.
            String replyMessage = Objects
                    .requireNonNull(remoteInput
                            .getCharSequence("key_text_reply"
                                    + notificationId))
                    .toString();

            String target=intent.getStringExtra("target");

            // The reply always goes out as a one-to-one, unencrypted, non-SMS message to the
            // "target" extra, which is separate from the number extra.
            Sender.getAccess().getConfiguration()
                    .target(target)
                    .isGroupChat(false)
                    .isSMSChat(false)
                    .isEncryptedChat(false)
                    .configure();
            Sender.getAccess().sendTextMessage(replyMessage);
            AppNotificationManagement
                    .getInstance()
                    .getNotificationManagerCompat()
                    .cancel(notificationId);
        }
        // Runs for every type, including a missing or unknown one.
        AppNotificationManagement
                .getInstance()
                .getNotificationManagerCompat()
                .cancel(notificationId);
    }

}
