package com.elvalio.revechatsdk.ui;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.app.NotificationCompat;

import com.elvalio.revechatsdk.R;
import com.elvalio.revechatsdk.Utility.FileUtils;
import com.elvalio.revechatsdk.Utility.Logger;
import com.elvalio.revechatsdk.Utility.Utils;
import com.elvalio.revechatsdk.chat.ChatAgent;
import com.elvalio.revechatsdk.message.ChatMessage;
import com.elvalio.revechatsdk.message.util.MessageFormatter;
import com.elvalio.revechatsdk.storage.TableChat;
import com.elvalio.revechatsdk.webrtc.constants.MessageType;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Chat history rows, time texts, temporary capture files and notifications of the chat screen.
 */
public class ChatUtils {
    private static final String TAG = "ChatUtils";
    public static final int RECEIVING_MESSAGE_NOTIFICATION_ID = 1001;
    private static final String DATE_FORMAT = "dd MMM yyyy";
    private static final int MAX_IMAGE_SIDE = 1280;

    /**
     * Row for a message from the agent. Type 18 is text, 117 a file (an image when its name has an
     * image extension, else a document) and 1919 a location; JSON bodies are stored as JSON text.
     */
    public static ChatModel createReceivingMessage(ChatMessage chatMessage) {
        Object body = chatMessage.getBody();
        String message = body instanceof String ? (String) body : MessageFormatter.INSTANCE.toJson(body);
        int messageType = ChatModel.TYPE_RECEIVING;
        if (chatMessage.getType() == MessageType.FILE) {
            String fileName = null;
            try {
                fileName = new JSONObject(message).optString("image", null);
            } catch (Exception e) {
                Logger.logStackTrace(TAG, e);
            }
            String mimeType = fileName == null ? null : FileUtils.getMimeType(fileName);
            messageType = mimeType != null && mimeType.startsWith("image") ? ChatModel.TYPE_IMAGE_RECEIVE : ChatModel.TYPE_DOC_RECEIVE;
        } else if (chatMessage.getType() == 1919) {
            messageType = ChatModel.TYPE_AGENT_LOCATION;
        }
        ChatModel chatModel = new ChatModel(message, System.currentTimeMillis(), messageType);
        chatModel.setPeerId(chatMessage.getFrom());
        chatModel.setPeerName(chatMessage.getAname() != null ? chatMessage.getAname() : ChatAgent.INSTANCE.getAgentName());
        return chatModel;
    }

    /**
     * Row for a text the visitor sent, addressed to the message's recipient.
     */
    public static ChatModel createSendingMessage(ChatMessage chatMessage) {
        ChatModel chatModel = new ChatModel(String.valueOf(chatMessage.getBody()), System.currentTimeMillis(), ChatModel.TYPE_SENDING, true);
        chatModel.setPeerId(chatMessage.getTo());
        chatModel.setPeerName(ChatAgent.INSTANCE.getAgentName());
        return chatModel;
    }

    public static void insertMessage(Context context, ChatModel chatModel) {
        ContentValues values = new ContentValues();
        values.put(TableChat.PEER_ID, chatModel.getPeerId());
        values.put(TableChat.PEER_NAME, chatModel.getPeerName());
        values.put(TableChat.MESSAGE, chatModel.getMessage());
        values.put(TableChat.TIME, chatModel.getMessageTime());
        values.put(TableChat.MESSAGE_TYPE, chatModel.getMessageType());
        values.put(TableChat.SENT, chatModel.isSent() ? 1 : 0);
        values.put(TableChat.SEEN, chatModel.isSeen() ? 1 : 0);
        context.getContentResolver().insert(TableChat.getContentUri(context), values);
    }

    public static int getChatCount(Context context) {
        Cursor cursor = context.getContentResolver().query(TableChat.getContentUri(context), new String[]{TableChat.ID}, null, null, null);
        if (cursor == null) {
            return 0;
        }
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    public static void clearAllChat(Context context) {
        context.getContentResolver().delete(TableChat.getContentUri(context), null, null);
    }

    /**
     * True when both times fall on the same calendar day.
     */
    public static boolean compareDate(long firstTime, long secondTime) {
        Calendar first = Calendar.getInstance();
        first.setTimeInMillis(firstTime);
        Calendar second = Calendar.getInstance();
        second.setTimeInMillis(secondTime);
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }

    public static String getFormatedDate(long time) {
        return new SimpleDateFormat(DATE_FORMAT, Locale.getDefault()).format(new Date(time));
    }

    /**
     * "Today" or "Yesterday" for those dates, else the date text itself.
     */
    public static CharSequence getDay(Context context, String formattedDate) {
        long now = System.currentTimeMillis();
        if (formattedDate.equals(getFormatedDate(now))) {
            return "Today";
        }
        if (formattedDate.equals(getFormatedDate(now - 24L * 60 * 60 * 1000))) {
            return "Yesterday";
        }
        return formattedDate;
    }

    public static CharSequence millisecondtoTime(long time) {
        return new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(new Date(time));
    }

    /**
     * The camera writes its picture here; every call names the same file.
     */
    public static File createTempFile(Context context) {
        return new File(captureDir(context), "revechatsdk_capture.jpg");
    }

    public static File createTempVideoFile(Context context) {
        return new File(captureDir(context), "revechatsdk_capture.mp4");
    }

    private static File captureDir(Context context) {
        File dir = new File(context.getExternalFilesDir(null) != null ? context.getExternalFilesDir(null) : context.getFilesDir(), "capture");
        dir.mkdirs();
        return dir;
    }

    /**
     * Scales the picture down to at most 1280 pixels a side and saves it as JPEG in the cache
     * folder. Returns the new path, or the given one if it cannot be read.
     */
    public static String compressImage(Context context, String filePath) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            int sample = 1;
            while (options.outWidth / (sample * 2) >= MAX_IMAGE_SIDE || options.outHeight / (sample * 2) >= MAX_IMAGE_SIDE) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
            if (bitmap == null) {
                return filePath;
            }
            File dest = new File(context.getCacheDir(), "revechatsdk_" + System.currentTimeMillis() + ".jpg");
            FileOutputStream out = new FileOutputStream(dest);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
            return dest.getPath();
        } catch (Exception e) {
            Logger.logStackTrace(TAG, e);
            return filePath;
        }
    }

    public static String getRealPathFromURI(Context context, Uri uri) {
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : uri.getPath();
        } finally {
            cursor.close();
        }
    }

    public static void playSound(Context context) {
        try {
            Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone ringtone = RingtoneManager.getRingtone(context, sound);
            if (ringtone != null) {
                ringtone.play();
            }
        } catch (Exception e) {
            Logger.logStackTrace(TAG, e);
        }
    }

    /**
     * Posts (or replaces) the notification with this id; tapping it opens the chat screen.
     */
    public static void sendNotification(Context context, String title, String message, int notificationId) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(context, ReveChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, Utils.notificationChannel(context))
                .setSmallIcon(R.drawable.revechatsdk_notification_icon)
                .setContentTitle(title != null ? title : context.getString(R.string.revechatsdk_notification_title))
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(pendingIntent);
        notificationManager.notify(notificationId, builder.build());
    }
}
