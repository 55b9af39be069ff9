/*
 * Forwards chat events to the chat screen as Message objects posted to ReveChatActivity's static
 * uiHandler, using the codes in ReveChatActivity.MSG_TYPE; the handler runs them on its own
 * looper, so callers need not be on the main thread. When uiHandler is null the events are logged
 * and dropped, except the feedback form, which closes ChatApi instead. Incoming agent messages
 * become ChatModel rows stored through ChatUtils, then either posted or, when the activity is not
 * visible, turned into a notification. Location and image messages first fetch a file in the
 * background and store the row only from the completion callback.
 */
package com.elvalio.revechatsdk.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.core.content.ContextCompat;
import android.util.Log;

import com.elvalio.revechatsdk.R;
import com.elvalio.revechatsdk.Utility.FileUtils;
import com.elvalio.revechatsdk.Utility.Logger;
import com.elvalio.revechatsdk.Utility.ReveChat;
import com.elvalio.revechatsdk.Utility.Utils;
import com.elvalio.revechatsdk.chat.ChatAgent;
import com.elvalio.revechatsdk.httptask.DownloadFileTask;
import com.elvalio.revechatsdk.message.ChatMessage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * Controls UI by sending message to chat windows.
 *
 */

public enum UIManager {
    /**
     * Single shared instance with no state of its own; every call reads the handler afresh, so a
     * handler replaced by a new activity is picked up at once.
     */
    INSTANCE;

    private static final String TAG = "UIManager";

    /**
     * Each show method follows one pattern: read the handler, drop the event if it is null,
     * otherwise obtain a pooled Message with target and code set and queue it with sendToTarget.
     */
    public void showPreChatForm() {
        Logger.logInfo(TAG, " displaying pre-chat form");
        Handler uiHandler = ReveChatActivity.uiHandler;
        if (uiHandler == null) {
            Logger.logDebug(TAG, "uiHandler null");
            return;
        }

        Message msg = Message.obtain(uiHandler, ReveChatActivity.MSG_TYPE.PRECHAT_FORM);
        msg.sendToTarget();
    }

    public void showChatInitiateInterface() {
        Logger.logInfo(TAG, "displaying chat initiate interface");
        Handler uiHandler = ReveChatActivity.uiHandler;
        if (uiHandler == null) {
            Logger.logDebug(TAG, "uiHandler null");
            return;
        }

        Message msg = Message.obtain(uiHandler, ReveChatActivity.MSG_TYPE.CHAT_INITIATE_INTERFACE);
        msg.sendToTarget();
    }

    public void showChattingInterface() {
        Logger.logInfo(TAG, "displaying chatting interface");
        Handler uiHandler = ReveChatActivity.uiHandler;
        if (uiHandler == null) {
            Logger.logDebug(TAG, "uiHandler null");
            return;
        }

        Message msg = Message.obtain(uiHandler, ReveChatActivity.MSG_TYPE.CHATTING_INTERFACE);
        msg.sendToTarget();
    }

    public void chatRequestAccepted() {
        Logger.logInfo(TAG, "displaying chatting interface");
        Handler uiHandler = ReveChatActivity.uiHandler;
        if (uiHandler == null) {
            Logger.logDebug(TAG, "uiHandler null");
            return;
        }

        Message msg = Message.obtain(uiHandler, ReveChatActivity.MSG_TYPE.CHAT_REQUEST_ACCEPTED);
        msg.sendToTarget();
    }

    /**
     * Unlike the other events, a missing handler here ends the session through ChatApi.close, so
     * the session closes even with no screen to show the form on.
     */
    public void showFeedBackForm() {
        Logger.logInfo(TAG, "displaying feedback form");
        Handler uiHandler = ReveChatActivity.uiHandler;
        if (uiHandler == null) {
            Logger.logDebug(TAG, "uiHandler null");
            ChatApi.close();
            return;
        }

        Message msg = Message.obtain(uiHandler, ReveChatActivity.MSG_TYPE.FEEDBACK_FORM);
        msg.sendToTarget();
    }

    public void showQueueInterface(int queuePosition) {
        Logger.logInfo(TAG, "displaying queue interface with queue no : " + queuePosition);
        Handler uiHandler = ReveChatActivity.uiHandler;
        if (uiHandler == null) {
            Logger.logDebug(TAG, "uiHandler null");
            return;
        }

        Message msg = Message.obtain(uiHandler, ReveChatActivity.MSG_TYPE.QUEUE_INTERFACE);
        msg.sendToTarget();
    }

    public void showChatRequestDeclinedInterface() {
        System.out.println("<UI> displaying chat request declined interface <UI>");
        Handler uiHandler = ReveChatActivity.uiHandler;
        if (uiHandler == null) {
            Logger.logDebug(TAG, "uiHandler null");
            return;
        }
        Message msg = Message.obtain(uiHandler, ReveChatActivity.MSG_TYPE.CHAT_REQUEST_DECLINED);
        msg.sendToTarget();

    }


    /**
     * The visitor's ChatMessage travels as msg.obj unchanged; it is not stored here, unlike agent
     * messages.
     */
    public void appendMessageFromVisitorToChatArea(ChatMessage chatMessage) {
        Logger.logInfo(TAG, ReveChat.getVisitorInfo().getName() + " : " + chatMessage.getBody() + " <UI>");
        // append the sent message to chat area
        Handler uiHandler = ReveChatActivity.uiHandler;
        if (uiHandler == null) {
            Logger.logDebug(TAG, "uiHandler null");
            return;
        }
        Message msg = Message.obtain(uiHandler, ReveChatActivity.MSG_TYPE.VISITOR_MESSAGE, chatMessage);
        msg.sendToTarget();
    }

    /**
     * Converts the agent message to a ChatModel and routes it by type. Locations and images go to
     * background fetches that store the row when they finish. Documents are stored and at most
     * notified. Every other type is stored and then either notified or posted as AGENT_MESSAGE.
     */
    public void appendMessageFromAgentToChatArea(final Context context, ChatMessage chatMessage) {
        Logger.logInfo(TAG, ChatAgent.INSTANCE.getAgentName() + " : " + chatMessage.getBody() + " <UI>");
        // append the received message to chat area and visitor's database
        final ChatModel chatModel = ChatUtils.createReceivingMessage(chatMessage);
        // Set before branching, so it is true even for location and image messages whose rows
        // arrive later or not at all.
        ChatFragment.scrollListToBottom = true;
        Logger.logDebug(TAG, "chat message is " + chatModel.getMessageType());
        if (chatModel.getMessageType() == ChatModel.TYPE_AGENT_LOCATION) {
            saveLocationImage(context, chatModel);
            return;
        } else if (chatModel.getMessageType() == ChatModel.TYPE_IMAGE_RECEIVE) {
            downloadThumbNail(context, chatModel);
            return;
        } else if (chatModel.getMessageType() == ChatModel.TYPE_DOC_RECEIVE) {
            // A document row is stored but never posted to the handler; the only signal is a
            // notification, and only while the activity is hidden.
            ChatUtils.insertMessage(context, chatModel);

            if (!ReveChatActivity.IS_VISIBLE) {
                String message = context.getString(R.string.revechatsdk_doc_received);
                ChatUtils.sendNotification(context, chatModel.getPeerName(), message, ChatUtils.RECEIVING_MESSAGE_NOTIFICATION_ID);
            }
            return;
        } else {
            // The row is stored before the visibility check, so it is kept whether the message
            // ends in a notification, a post, or nothing when the handler is null.
            ChatUtils.insertMessage(context, chatModel);
            // While hidden, the notification replaces the post and the return skips the handler
            // entirely.
            if (!ReveChatActivity.IS_VISIBLE) {
                ChatUtils.sendNotification(context, chatModel.getPeerName(), chatModel.getMessage(), ChatUtils.RECEIVING_MESSAGE_NOTIFICATION_ID);
                return;
            }
            Handler uiHandler = ReveChatActivity.uiHandler;
            if (uiHandler == null) {
                Logger.logDebug(TAG, "uiHandler null");
                return;
            }
            Message msg = Message.obtain(uiHandler, ReveChatActivity.MSG_TYPE.AGENT_MESSAGE, chatModel);
            msg.sendToTarget();
        }

    }


    public void showOfflineInterface() {
        Logger.logInfo(TAG, "displaying offline interface <UI>");
        Handler uiHandler = ReveChatActivity.uiHandler;
        if (uiHandler == null) {
            Logger.logDebug(TAG, "uiHandler null");
            return;
        }
        Message msg = Message.obtain(uiHandler, ReveChatActivity.MSG_TYPE.OFFLINE_INTERFACE);
        msg.sendToTarget();
    }

    public void showAgentTypingNotification() {
        Logger.logInfo(TAG, "showing agent's typing notification <UI>");
        Handler uiHandler = ReveChatActivity.uiHandler;
        if (uiHandler == null) {
            Logger.logDebug(TAG, "uiHandler null");
            return;
        }
        Message msg = Message.obtain(uiHandler, ReveChatActivity.MSG_TYPE.SHOW_AGENT_TYPING);
        msg.sendToTarget();
    }

    public void hideAgentTypingNotification() {
        Logger.logInfo(TAG, "hiding agent's typing notification <UI>");
        Handler uiHandler = ReveChatActivity.uiHandler;
        if (uiHandler == null) {
            Logger.logDebug(TAG, "uiHandler null");
            return;
        }
        Message msg = Message.obtain(uiHandler, ReveChatActivity.MSG_TYPE.HIDE_AGENT_TYPING);
        msg.sendToTarget();
    }

    /**
     * The receiver must read the name from the message data under the key agent_name; the message
     * has no obj.
     */
    public void showChatTransferredMessage(String agentName) {
        Logger.logInfo(TAG, "Chat has been transferred to new Agent " + agentName);
        Handler uiHandler = ReveChatActivity.uiHandler;
        if (uiHandler == null) {
            Logger.logDebug(TAG, "uiHandler null");
            return;
        }
        Message msg = Message.obtain(uiHandler, ReveChatActivity.MSG_TYPE.CHAT_TRANSFERRED);
        Bundle bundle = new Bundle();
        bundle.putString("agent_name", agentName);
        msg.setData(bundle);
        msg.sendToTarget();
    }


    /**
     * The voice, video and incoming-call requests carry only their MSG_TYPE code.
     */
    public void showVoiceCallWindow() {
        Logger.logInfo(TAG, " displaying pre-chat form");
        Handler uiHandler = ReveChatActivity.uiHandler;
        if (uiHandler == null) {
            Logger.logDebug(TAG, "uiHandler null");
            return;
        }

        Message msg = Message.obtain(uiHandler, ReveChatActivity.MSG_TYPE.VOICE_CALL_INTERFACE);
        msg.sendToTarget();
    }

    public void showVideoCallWindow() {
        Logger.logInfo(TAG, " displaying pre-chat form");
        Handler uiHandler = ReveChatActivity.uiHandler;
        if (uiHandler == null) {
            Logger.logDebug(TAG, "uiHandler null");
            return;
        }

        Message msg = Message.obtain(uiHandler, ReveChatActivity.MSG_TYPE.VIDEO_CALL_INTERFACE);
        msg.sendToTarget();
    }

    public void showIncomingCallWindow() {
        Logger.logInfo(TAG, " displaying pre-chat form");
        Handler uiHandler = ReveChatActivity.uiHandler;
        if (uiHandler == null) {
            Logger.logDebug(TAG, "uiHandler null");
            return;
        }

        Message msg = Message.obtain(uiHandler, ReveChatActivity.MSG_TYPE.INCOMING_CALL_RECEIVER_INTERFACE);
        msg.sendToTarget();
    }


    /**
     * Without WRITE_EXTERNAL_STORAGE granted it returns at once, so the location row is neither
     * stored, posted nor notified.
     */
    private void saveLocationImage(final Context context, final ChatModel chatModel) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        String latitude = null;
        String longitude = null;
        try {

            // The message body is expected to be JSON with string fields lat and lon; a parse
            // failure is only logged.
            JSONObject obj = new JSONObject(chatModel.getMessage());
            latitude = obj.getString("lat");
            longitude = obj.getString("lon");
        } catch (Exception e) {
            Logger.logError(TAG, Log.getStackTraceString(e));
        }

        final double locLat = Double.parseDouble(latitude);
        final double locLong = Double.parseDouble(longitude);
        Logger.logDebug(TAG, "Location: latitude  " + latitude + ",  longitude " + longitude);
        try {
            // The background step downloads the map image and writes it to disk; the Bitmap it
            // returns stays null and onPostExecute does not use it.
            AsyncTask<Void, Void, Bitmap> setImageFromUrl = new AsyncTask<Void, Void, Bitmap>() {
                @Override
                protected Bitmap doInBackground(Void... params) {
                    Bitmap bmp = null;
                    HttpClient httpclient = new DefaultHttpClient();

                    // Requests a static map with the same coordinates as both center and marker,
                    // at zoom 9 and 600x300 pixels; %7C is the URL-encoded | that separates the
                    // marker options.
                    HttpGet request = new HttpGet("https://maps.googleapis.com/maps/api/staticmap?center=" + locLat + "," + locLong + "&zoom=9&size=600x300&markers=color:red%7C" + "size:mid%7C" + "label:H%7C" + locLat + "," + locLong + "&sensor=false");
                    InputStream in = null;
                    try {
                        HttpResponse response = httpclient.execute(request);
                        in = response.getEntity().getContent();
                        // The image goes into the app directory under the location folder; mkdir
                        // creates only that last level and returns false when it already exists.
                        String directoryPath = Utils.createAppDir(context);
                        File imageDir = new File(directoryPath + "/" + context.getString(R.string.revechatsdk_location_folder));
                        imageDir.mkdir();

                        // The name comes from the parsed doubles, so lat 23.8 and lon 90.4 give
                        // Loc_23.8_90.4.jpg, and the same point always maps to the same file.
                        String fileName = "Loc_" + locLat + "_" + locLong + ".jpg";
                        File dest = new File(directoryPath + "/" + context.getString(R.string.revechatsdk_location_folder) + "/" + fileName);
                        Logger.logDebug(TAG, "Image file being saved at : " + dest);

                        // Closes both streams, also when the download fails partway.
                        FileUtils.copy(in, dest.getPath());

                    } catch (Exception e) {
                        // Download or write failures are only printed; onPostExecute still runs,
                        // so the row is stored even when no image file was written.
                        e.printStackTrace();
                    }
                    return bmp;
                }

                // Runs on the main thread after the background step: stores the row, then notifies
                // if the activity is hidden or posts AGENT_MESSAGE if it is not.
                @Override
                protected void onPostExecute(Bitmap bmp) {
                    ChatUtils.insertMessage(context, chatModel);
                    if (!ReveChatActivity.IS_VISIBLE) {
                        String message = context.getString(R.string.revechatsdk_location_received);
                        ChatUtils.sendNotification(context, chatModel.getPeerName(), message, ChatUtils.RECEIVING_MESSAGE_NOTIFICATION_ID);
                        return;
                    }
                    Handler uiHandler = ReveChatActivity.uiHandler;
                    if (uiHandler == null) {
                        Logger.logDebug(TAG, "uiHandler null");
                        return;
                    }
                  Message msg = Message.obtain(uiHandler, ReveChatActivity.MSG_TYPE.AGENT_MESSAGE, chatModel);
                  msg.sendToTarget();
                }
            };

            setImageFromUrl.execute();

        } catch (Exception e) {
            Logger.logError(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Reads the thumbnail name from the JSON field thumb, resolves it inside the received-thumb
     * folder, downloads it there, and stores the row only when the download reports no network
     * error.
     */
    private void downloadThumbNail(final Context context, final ChatModel chatModel) {
        Logger.logDebug(TAG, "download");

        String fileName = null;
        try {
            JSONObject jsonObject = new JSONObject(chatModel.getMessage());
            fileName = jsonObject.getString("thumb");

        } catch (Exception e) {
            Logger.logStackTrace(TAG, e);
        }
        final String thumbDir = FileUtils.getReceivedThumbPath(context);
        final String destPath = thumbDir + "/" + fileName;
        // Names that resolve outside the folder, such as ../x.jpg, are rejected, and the message
        // is dropped without being stored.
        if (!isInsideFolder(thumbDir, destPath)) {
            Logger.logDebug(TAG, "Invalid thumbnail name: " + fileName);
            return;
        }
        // The remote URL and the local path end with the same name.
        final String sourceUrl = "https://file.example/files/" + fileName;

        Logger.logDebug(TAG, "sourceUrl:" + sourceUrl);
        Logger.logDebug(TAG, "destPath:" + destPath);
        ((Activity) context).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                DownloadFileTask.executeTask(context, sourceUrl, destPath, new DownloadFileTask.DownloadFileCallback() {

                    @Override
                    public void onPostExecute(boolean isNetworkError, String filePath) {
                        // A network error leaves the row unstored. On success the row is stored
                        // and, if the activity is hidden, announced by notification; the handler
                        // gets no post in either case.
                        if (!isNetworkError) {
                            Logger.logDebug(TAG, "Download Success");
                        }
                        else {
                            Logger.logDebug(TAG, "Server Error");
                            return;
                        }
                        ChatUtils.insertMessage(context, chatModel);

                        if (!ReveChatActivity.IS_VISIBLE) {
                            String message = context.getString(R.string.revechatsdk_images_receive);
                            ChatUtils.sendNotification(context, chatModel.getPeerName(), message, ChatUtils.RECEIVING_MESSAGE_NOTIFICATION_ID);
                            return;
                        }
                    }
                });
            }
        });

    }

    /**
     * Compares canonical paths, which resolve .. and symbolic links, and adds a trailing separator
     * to the base, so a sibling such as /data/thumbs2/a is not taken as inside /data/thumbs. Any
     * IOException while resolving counts as outside.
     */
    private static boolean isInsideFolder(String folder, String path) {
        try {
            String base = new File(folder).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Socket state changes reach the screen as SOCKET_CLOSED and SOCKET_OPEN with no payload.
     */
    public void socketClosed() {
        Logger.logInfo(TAG, "Socket Closed");
        Handler uiHandler = ReveChatActivity.uiHandler;
        if (uiHandler == null) {
            Logger.logDebug(TAG, "uiHandler null");
            return;
        }

        Message msg = Message.obtain(uiHandler, ReveChatActivity.MSG_TYPE.SOCKET_CLOSED);
        msg.sendToTarget();
    }

    public void socketOpen() {
        Logger.logInfo(TAG, "Socket Open");
        Handler uiHandler = ReveChatActivity.uiHandler;
        if (uiHandler == null) {
            Logger.logDebug(TAG, "uiHandler null");
            return;
        }

        Message msg = Message.obtain(uiHandler, ReveChatActivity.MSG_TYPE.SOCKET_OPEN);
        msg.sendToTarget();
    }


}
