/*
 * Static helpers for the SDK: a network check, the external app directory, the incoming-message
 * notification and its channel, the soft keyboard, the host app's name, and millisecond duration
 * formatting. sendNotification gets its channel id from notificationChannel before building.
 * createAppDir names its folder through getAppName, so the host app's app_name resource decides
 * the directory.
 */
package com.elvalio.revechatsdk.Utility;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import androidx.core.app.NotificationCompat;
import android.view.inputmethod.InputMethodManager;

import com.elvalio.revechatsdk.R;
import com.elvalio.revechatsdk.ui.ReveChatActivity;

import java.io.File;

public class Utils {

    private static final String TAG = "Utils";
    private static final String NOTIFICATION_CHANNEL_ID = "revechatsdk_messages";

    public static String getMainPackageName(Context context) {
        return context.getApplicationContext().getPackageName();
    }

    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network this is null and the result is false; a network that exists but
        // is not connected also gives false.
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null && ni.isConnected()) {
            return true;
        }
        else {
            return false;
        }
    }


    public static String createAppDir(Context context){
        // Create app directory if not exist
        String dirName= getAppName(context);
        try {
            // mkdir creates only the last level and its false result on failure is ignored, so the
            // path below is returned whether or not the folder exists.
            new File(Environment.getExternalStorageDirectory() + "/" + dirName).mkdir();
        }
        catch (Exception e) {
            Logger.logStackTrace(TAG, e);
        }

        String path=Environment.getExternalStorageDirectory() + "/" + dirName + "/";
        Logger.logDebug(TAG, path);
        return path;
    }


    public static void sendNotification(Context context, String messageBody) {
        Intent intent = new Intent(context, ReveChatActivity.class);
        // CLEAR_TOP brings an existing ReveChatActivity forward by closing the activities above
        // it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets the pending intent fire once; Android 12 and later requires a
        // mutability flag such as FLAG_IMMUTABLE.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, notificationChannel(context))
                .setSmallIcon(R.drawable.revechatsdk_notification_icon)
                .setContentTitle(context.getString(R.string.revechatsdk_notification_title))
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Because the id is always 0, each new message replaces the notification already shown
        // rather than adding another.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    /**
     * The id of the SDK's one notification channel, which is created first on Android 8 and later.
     */
    public static String notificationChannel(Context context) {
        // This runs for every notification, and creating a channel whose id already exists does
        // not add a second one. Below Android 8 only the id is returned, and NotificationCompat
        // ignores it there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    context.getString(R.string.revechatsdk_notification_title),
                    NotificationManager.IMPORTANCE_DEFAULT);
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        return NOTIFICATION_CHANNEL_ID;
    }

    public static void hideSoftKeyPad(Activity activity) {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Without a focused view there is no window token to pass, so nothing is hidden.
            if(activity.getCurrentFocus()!=null) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            }
        }
        catch (Exception e) {
            Logger.logStackTrace(TAG, e);
        }
    }

    public static String getAppName(Context context){
        String appName=null;
        try{
            Resources appR = context.getResources();
            // Looks up app_name by name in the host package. When it is missing, getIdentifier
            // returns 0 and getText throws, so the SDK's own name is used instead.
            CharSequence txt = appR.getText(appR.getIdentifier("app_name", "string", context.getPackageName()));
            appName=txt.toString();
        } catch (Exception e) {
            Logger.logStackTrace(TAG,e);
            appName=context.getString(R.string.revechatsdk_app_name);
        }
        Logger.logDebug(TAG,"appName="+appName);
        return appName;
    }

    public static String getDuration(int time) {
        // time is in milliseconds and integer division drops remainders: 3,725,999 ms gives 3725
        // s, which is 1 hr 2 min 5 sec.
        int second = (time / 1000) % 60;
        int minute = ((time / 1000) / 60) % 60;
        int hour = ((time / 1000) / 60) / 60;
        String duration = String.valueOf(hour) + " hr " + String.valueOf(minute) + " min " + String.valueOf(second) + " sec";
        return duration;
    }

    public static String getDurationOnly(int time) {
        int second = (time / 1000) % 60;
        int minute = ((time / 1000) / 60) % 60;
        int hour = ((time / 1000) / 60) / 60;
        // Same split, padded to two digits: 3,725,000 ms becomes 01:02:05, and hours are not
        // wrapped, so 100 hours prints as 100.
        String duration = String.format("%02d", hour) + ":" + String.format("%02d", minute)+ ":" +String.format("%02d", second);
        return duration;
    }

    public static String getDurationMinuteSecond(int time) {
        int second = (time / 1000) % 60;
        int minute = ((time / 1000) / 60) % 60;
        // Hours are dropped rather than folded into minutes, so 3,725,000 ms gives 02:05.
        String duration = String.format("%02d", minute)+ ":" +String.format("%02d", second);
        return duration;
    }
}
