package com.elvalio.itelmobiledialer.service;
import android.Manifest;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.maps.model.LatLng;
import com.iftalab.runtimepermission.DangerousPermission;
import com.elvalio.itelmobiledialer.appApi.UploadDownloadApi;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.Gui;
import com.elvalio.itelmobiledialer.appDatabase.repo.GroupRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.LocationRequestRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.SubscriberRepo;
import com.elvalio.itelmobiledialer.chat.chatWindow.ChatUtil;
import com.elvalio.itelmobiledialer.chat.chatWindow.helper.ChatProperties;
import com.elvalio.itelmobiledialer.chat.chatWindow.messageSender.LocationSender;
import com.elvalio.itelmobiledialer.chat.mimeType.MimeType;
import com.elvalio.itelmobiledialer.chat.mimeType.MimeTypeUtil;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.dialer.CallFrameGUIActivity;
import com.elvalio.itelmobiledialer.dialer.CallFrameGUIActivityAppRTC;
import com.elvalio.itelmobiledialer.dialer.CallUserInfo;
import com.elvalio.itelmobiledialer.documentPreview.DocumentPreviewGenerator;
import com.elvalio.itelmobiledialer.documentPreview.DocumentPreviewGeneratorFactory;
import com.elvalio.itelmobiledialer.e2eencryption.E2EBroadcastManager;
import com.elvalio.itelmobiledialer.eventlistener.DialerEvent;
import com.elvalio.itelmobiledialer.eventlistener.DialerEventHook;
import com.elvalio.itelmobiledialer.eventlistener.OutgoingMessageData;
import com.elvalio.itelmobiledialer.profile.ProfilePicUploadDownloadHelper;
import com.elvalio.itelmobiledialer.service.firebase.ReveFirebaseMessagingService;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.call.CallManager;
import com.elvalio.itelmobiledialer.signalling.call.CallParameters;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadProgressListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileUploadListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileUploadProgressListener;
import com.elvalio.itelmobiledialer.signalling.message.Message;
import com.elvalio.itelmobiledialer.signalling.model.MessageEntry;
import com.elvalio.itelmobiledialer.signalling.newMessaging.MultipartHelper.MultipartViaFileHandler;
import com.elvalio.itelmobiledialer.util.FileTransferViaHTTPHelper;
import com.elvalio.itelmobiledialer.util.TaggedLogger;
import com.elvalio.itelmobiledialer.util.Util;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class DialerService extends Service implements FileDownloadListener, FileUploadListener, FileUploadProgressListener, FileDownloadProgressListener {

    private ServiceHandler mServiceHandler = null;
    private SIPProvider sipProvider;
    private ArrayList<String> arrayListFileCallerIDContainer;

    public void startVideoCallActivity(String type, String number, String callID, String codecType) {

        Intent intent;

        // The AppRTC screen gets "apprtc.CALLERID" true for any type other than "incoming". Its
        // identity is empty when no call exists for the id.
        if (SIPProvider.getStunInfo().isAppRTCVideoEnabled()) {
            intent = new Intent(this, CallFrameGUIActivityAppRTC.class);
            intent.putExtra("apprtc.CALLERID", !type.equals("incoming"));
            CallParameters call = CallManager.initializeCallManager(sipProvider).getCall(callID);
            if (call == null) {
                intent.putExtra("identity", "");
            } else {
                intent.putExtra("identity", call.identity.toString());
            }

        } else {
            intent = new Intent(this, CallFrameGUIActivity.class);
        }

        intent.putExtra("is_video_call", true);
        intent.putExtra("call_type", type);
        intent.putExtra("from_dialer", type);
        intent.putExtra("number", number);
        intent.putExtra("callid", callID);
        intent.putExtra("is_paid_call", false);
        intent.putExtra("codec_type", codecType);
        // setFlags replaces all flags and addFlags adds to them, so both are set. NEW_TASK is
        // needed to start an activity from a Service.
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PreferenceDataManager.quickPut("homekeyexit", false);
        startActivity(intent);
        Log.d("videoCallDebug", "type:" + type);

        if (type.equals("incoming")) {
            showIncomingCallNotification(number, true, true);
        } else {
            showRunningCallNotification(number, "outgoing");
        }
    }

    public void incomingMessage(String id, Message msg) {

        Message m;
        m = (Message) msg.clone();
        String finalId = id;

        try {
            Log.d("autoDownloadDebug","isFileAutoDownloadEnabled: "+Util.isFileAutoDownloadEnabled(this));
            boolean isLongMessage = false;
            // With IM disabled, every incoming message is dropped before anything is stored.
            if(PreferenceDataManager.quickGet("IS_IM_ENABLED", true) == false) {
                return;
            }

            // An edit count of -1 means deletion. The row is removed unless its delivery status is
            // 3210; in that case it is kept and its MIME type becomes Deleted.
            if(m.getEditCount() == -1) {

                int deliveryStatus = MessageRepo.get().getDeliveryStatus(m.callID);

                if(deliveryStatus != 3210) {
                    MessageRepo.get().deleteMessageByCallID(m.getCallID());
                } else {
                    MessageRepo.get().updateMessageMimeType(m.callID, MimeType.Deleted);
                }

                return;
            }

            // The first message for an unknown group creates a local group from the message
            // fields. The full group info is then requested from the server.
            if (m.getGroupId().length() != 0) {
                if (!GroupRepo.get().checkForGroup(m.groupId)) {
                    GroupRepo.get().createGroup(m.getCallID(), m.getGroupId(), m.getGroupName(), m.getGroupMembers(), "", 0, m.getGroupType(),m.getE2E());
                    sipProvider.queryGroupInfo(m.getGroupId(), m.getE2E());
                }
            }
            MessageEntry me = new MessageEntry();
            me.content = m.getMsgContent().toString();
            // When the sender is the logged-in user, the conversation number is the recipient and
            // the type is 0, the same type handleOutgoingMessage stores. Otherwise the number is
            // the sender and the type is 1.
            if (getUsername().equals(m.getFromUser())) {
                me.number = m.getUser();
                me.type = 0;
            } else {
                me.number = m.getFromUser();
                me.type = 1;
            }
            me.delivery_status = 200;
            me.time = m.getTimeStamp();
            me.groupId = m.getGroupId();
            me.editCount = m.getEditCount();
            // Status is 0 when this conversation is currently active and 1 otherwise.
            if (ChatProperties.isActive(m.fromUser, m.groupId, m.e2e)) {
                me.status = 0;
            } else {
                me.status = 1;
            }
            me.callerId = finalId;
            me.ocid = m.getOcid();
            me.qcid = m.getQcid();
            me.futureSendTime = m.getSendInFutureTimeStamp();

            // A local copy of the quoted message is preferred, cut by Util.splitMsg with 230. The
            // original text carried in the message is the fallback.
            if (!TextUtils.isEmpty(m.getQcid())) {
                String tempMsgContent = "";

                try {
                    Cursor cursor = MessageRepo.get().getMessagesByOCID(m.getQcid());
                    if(cursor != null && cursor.moveToFirst()) {
                        tempMsgContent = cursor.getString(cursor.getColumnIndex("content"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (!TextUtils.isEmpty(tempMsgContent)) {
                    me.quoteData = Util.splitMsg(tempMsgContent, 230);
                }
                else {
                    me.quoteData = m.getOrgmessage().toString();
                }
            } else {
                me.quoteData = "";
            }
            me.quoteFromUser = m.getMsgOriginator();

            // The quoted file path is taken from the local copy first. It is parsed from the quote
            // text only when that text is a file message.
            if (!TextUtils.isEmpty(me.qcid)) {
                String fPath = "";

                try {
                    Cursor cursor = MessageRepo.get().getMessagesByOCID(me.qcid);
                    if (cursor != null && cursor.moveToFirst()) {
                        com.elvalio.itelmobiledialer.model.Message message = new com.elvalio.itelmobiledialer.model.Message(cursor);
                        fPath = message.filePath;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (!TextUtils.isEmpty(fPath)) {
                    me.quoteMessageFilePath = fPath;
                } else if (me.quoteData.contains("sendFILE:{{{")) {
                    me.quoteMessageFilePath = FileTransferViaHTTPHelper.getFilePathFromIncomingMessage(me.quoteData);
                }
            }

            boolean fileRetransmitFlag = true;

            // Caller ids are only ever added to this list, never removed. So a caller id already
            // seen as a file is not downloaded again, unless its content carries ",fileType".
            if (arrayListFileCallerIDContainer.contains(me.callerId) && !(m.getMsgContent().toString().contains(",fileType"))) {
                fileRetransmitFlag = false;
            }


            // A direct file message starts with "sendFILE:{{{" and contains ":::::".
            if (m.getMsgContent().toString().startsWith("sendFILE:{{{") && (m.getMsgContent().toString().contains(":::::")))    //if file
            {
                arrayListFileCallerIDContainer.add(me.callerId);

                // ",fileType" marks a long message. Its text is fetched as a file into the private
                // files directory instead of the received media directory.
                if(m.getMsgContent().toString().contains(",fileType")) {
                    isLongMessage = true;

                    // an edited long message gets its own caller id
                    if (m.getEditCount() > 0) {
                        finalId  = finalId  + "aYWtSeBeHtToNsIhT" + System.currentTimeMillis();
                        me.callerId= finalId;
                    }
                }

                String filePath = FileTransferViaHTTPHelper.getFilePathFromIncomingMessage(m.getMsgContent().toString());

               File tempDest = new File(ProfilePicUploadDownloadHelper.getReceivedMediaDirectory(), filePath.toLowerCase());

                if(isLongMessage)
                {
                    tempDest = new File(getFilesDir(), filePath.toLowerCase());
                }

                // Passing new File(dir, ".") gives the same canonical path as dir itself.
                File destDirectory = isLongMessage ? getFilesDir() : new File(ProfilePicUploadDownloadHelper.getReceivedMediaDirectory(), ".");
                // The file name comes from the message and is lowercased. If it resolves outside
                // the destination directory, the message is dropped before anything is stored.
                if (!isInsideDirectory(destDirectory, tempDest)) {
                    return;
                }

                UserDataManager.getUserName();
                UserDataManager.getUserPassword();

                // Without storage permission, only non-long files are skipped, because long
                // messages go to private storage. When the retransmit flag is false, the delivery
                // status stays at 200.
                if (!DangerousPermission.StoragePermission.getAccess(this).hasPermission() && isLongMessage == false) // no storage permission
                {
                    me.delivery_status = 4137;
                } else if (fileRetransmitFlag) {
                    // Long messages are downloaded even when auto-download is off. The last
                    // argument is 3 for long messages and 1 for others.
                    if(Util.isFileAutoDownloadEnabled(this) || isLongMessage) {
                        UploadDownloadApi.downloadFile(filePath, tempDest, id, !TextUtils.isEmpty(m.getGroupId()), this, this, isLongMessage, isLongMessage ? 3 : 1);
                        me.delivery_status = 2;
                    }
                    else
                    {
                        me.delivery_status = 7347;
                    }
                }

                // The expected local path is recorded whether or not a download was started.
                me.filePath = tempDest.getAbsolutePath();
            } else if (m.getMsgContent().toString().contains("file:{{") && (m.getMsgContent().toString().endsWith("}}")) && fileRetransmitFlag) {
                arrayListFileCallerIDContainer.add(me.callerId);

                String filePath = FileTransferViaHTTPHelper.getFilePathFromBroadcastMessage(m.getMsgContent().toString());
                File tempDest = new File(ProfilePicUploadDownloadHelper.getReceivedMediaDirectory(), filePath.toLowerCase());
                if (!isInsideDirectory(new File(ProfilePicUploadDownloadHelper.getReceivedMediaDirectory(), "."), tempDest)) {
                    return;
                }
                String user =UserDataManager.getUserName();
                String password =UserDataManager.getUserPassword();


                if (fileRetransmitFlag) {
                    new ProfilePicUploadDownloadHelper(this).broadcastFileDownload(ProfilePicUploadDownloadHelper.mBroadcastFileDownloadUri, user, password, filePath, tempDest, id, !TextUtils.isEmpty(m.getGroupId()), this, this);
                }

                me.filePath = tempDest.getAbsolutePath();
                me.delivery_status = 2;

                me.content = "sendFILE:{{{" + filePath + ":::::caption{{" + FileTransferViaHTTPHelper.getTextFromBroadcastMessage(m.getMsgContent().toString()) + "}},remoteCallID{{}}}}}";
            }

            me.burnTimerMillis = m.getBurnTimerMillis();
            me.isEncrypted = m.getE2E();

            // Long messages keep their content in longMessage and are marked not ready for view
            // (0). All others are ready (1).
            me.isDecrypted = m.getIsDecrypted() == true ? 1 : 0;
            me.longMessage = isLongMessage ? me.content : "";
            me.setIsReadyForView(isLongMessage ? 0 : 1);

            if (m.getGroupId().length() == 0) {
                {
                    // The log write runs on the executor, so this method returns before the row
                    // exists.
                    Executor.ex(() -> MessageRepo.get().createMessageLog(me));

                }

                // The auto-reply only happens if a location request for this number expires within
                // 24 hours. The permission check and the send run on the GUI thread.
                if (MimeTypeUtil.getMimeType(me.content) == MimeType.LocationRequest) {
                    Executor.ex(() -> {
                        long expireTime = LocationRequestRepo.get().expireTime(me.number);
                        if (expireTime != -1 && ChatUtil.isCurrentTimeWithin24Hours(expireTime)) {
                            Gui.get().run(() -> {
                                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                    LocationSender.sendCurrentLocation(this, me.number);
                                }
                            });
                        }
                    });
                }

                if(m.getE2E() == 1){
                    E2EBroadcastManager.sendE2EPublicKeyBroadcastForBuddy(me.number);
                }

            } else {
                {
                    Executor.ex(() -> MessageRepo.get().createMessageLog(me));

                }
                if(m.getE2E() == 1){
                    E2EBroadcastManager.sendE2EPublicKeyBroadcastForGroup(me.groupId);
                }
            }

            // The call id set is shared with the Firebase service, so each call id is notified
            // once across both paths. Only decrypted messages are notified, and only single-part
            // messages or the first part of a multipart one.
            if (!ReveFirebaseMessagingService.notificationShownForCallID.contains(m.getCallID()) && m.getIsDecrypted() == true && m.ifSinglePartMessageOrFirstMessageInCaseOfMultipartMessage() == true) {
                ReveFirebaseMessagingService.notificationShownForCallID.add(m.getCallID());
                // The time is shown as 24-hour "HH:mm", for example "14:05", in the English
                // locale.
                DateFormat sdf = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
                String time = sdf.format(me.time);
                // The single handler instance reads its fields when it runs, not when it is
                // posted.
                notifRunnable.setValues(me.number, me.content, me.groupId, time , me.callerId, m.e2e);
                mServiceHandler.post(notifRunnable);
            }

            // Any number that is not yet a subscriber is added as one.
            if (!SubscriberRepo.get().isSubscriber(me.number)) {
                addSubsriber(me.number);
            }

        } catch(Exception e)
        {
            // Any exception abandons the message; only the stack trace is printed.
            e.printStackTrace();
        }
    }


    public void handleOutgoingMessage(Message mes, String msg) {

        Message m;

        m = (Message) mes.clone();

        // Deletion edits are not logged locally.
        if(m.getEditCount() == -1) {
            return;
        }

        MessageEntry me = new MessageEntry();
        me.content = msg;

        me.number = m.getUser();
        me.time = m.getTimeStamp();
        me.type = 0;
        me.status = 0;
        // An outgoing entry starts with delivery status -1 and status 0.
        me.delivery_status = -1;
        me.callerId = m.getCallID();
        me.groupId = m.getGroupId();
        me.editCount = m.getEditCount();
        me.isEncrypted = m.getE2E();
        me.ocid = m.getOcid();
        me.qcid = m.getQcid();
        me.burnTimerMillis = m.getBurnTimerMillis();
        me.futureSendTime = m.getSendInFutureTimeStamp();
        me.sendOriginalTimestampFlag = m.getSendOriginalTimestampFlag();

        OutgoingMessageData outgoingMessageData = new OutgoingMessageData(me.callerId, me.groupId, me.number, me.content);
        // The event fires before the quote, file and database steps below.
        DialerEventHook.getInstance().dispatchEvent(DialerEvent.OutgoingMessageDataEvent, outgoingMessageData);

        if (!TextUtils.isEmpty(m.getQcid())) {

            com.elvalio.itelmobiledialer.appDatabase.entities.Message messageToQuote = MessageRepo.get().getMessagesByOcid(m.getQcid());

            if (messageToQuote != null && !TextUtils.isEmpty(messageToQuote.content)) {
                me.quoteData = ChatUtil.getQuoteMessageData(messageToQuote);
            } else {
                me.quoteData = m.getOrgmessage().toString();
            }
        } else {
            me.quoteData = "";
        }

        if (!TextUtils.isEmpty(me.qcid)) {
            com.elvalio.itelmobiledialer.appDatabase.entities.Message message = MessageRepo.get().getMessagesByOcid(me.qcid);

            // When the quoted message exists locally, its file path is used even if that path is
            // empty.
            if(message != null) {
                me.quoteMessageFilePath = message.filePath;
            } else if (me.quoteData.contains("sendFILE:{{{")) {

                me.quoteMessageFilePath = FileTransferViaHTTPHelper.getFilePathFromIncomingMessage(me.quoteData);

                File tempDest = new File(ProfilePicUploadDownloadHelper.getReceivedMediaDirectory(), me.quoteMessageFilePath.toLowerCase());
                UserDataManager.getUserName();
                UserDataManager.getUserPassword();

                // A quoted file missing locally is downloaded only when its path stays inside the
                // received media directory.
                if (isInsideDirectory(new File(ProfilePicUploadDownloadHelper.getReceivedMediaDirectory(), "."), tempDest)) {
                    UploadDownloadApi.downloadFile(me.quoteMessageFilePath, tempDest, me.qcid, !TextUtils.isEmpty(m.getGroupId()), this, this, false, 1);
                    me.quoteMessageFilePath = tempDest.getAbsolutePath();
                }
            }
        }
        me.quoteFromUser = m.getMsgOriginator();

        if (!TextUtils.isEmpty(m.getFilePath())) {
            me.filePath = m.getFilePath();
        }

        // For long multipart messages, the stored content is the decompressed text of the file,
        // when that text is non-empty.
        if(m.isMultipartLong() && !TextUtils.isEmpty(me.filePath)) {
            String temp = MultipartViaFileHandler.getCompressedTextFileContent(me.filePath);

            if(!TextUtils.isEmpty(temp)) {
                me.content = temp;
                me.longMessage = temp;
            }
        }

        // The row is written first and then read back by caller id, because the document preview
        // generator works from the stored message.
        Executor.ex(() -> {
            MessageRepo.get().createMessageLog(me);

            com.elvalio.itelmobiledialer.appDatabase.entities.Message message = MessageRepo.get().getMessageByCallId(me.callerId);
            if(message.mimeType == MimeType.Document) {
                DocumentPreviewGenerator documentPreviewGenerator = DocumentPreviewGeneratorFactory.getGeneratorForFile(message);
                if(documentPreviewGenerator != null) {
                    documentPreviewGenerator.generator();
                }
            }
        });
    }

    /**
     * Both paths are made canonical so ".." segments and symbolic links are resolved before
     * comparing. A separator is added to the base, so with base "/x/media" the path "/x/media2/a"
     * is rejected because it lacks the prefix "/x/media/". If either path cannot be resolved, the
     * IOException makes the answer false and the file is refused.
     */
    private static boolean isInsideDirectory(File directory, File file) {
        try {
            String base = directory.getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Volatile because the location is written and read on different threads.
     */
    public volatile LatLng myLocation = null;

    /**
     * Example result: "\";;;23.7;90.4\"" with the quotes included. The result is null while no
     * location is known.
     */
    public String getLocationInfo() {
        if (myLocation != null) {
            return "\";;;" + myLocation.latitude + ";" + myLocation.longitude + "\"";
        }

        return null;
    }


    public static boolean FLAG = true;

    private BroadcastReceiver deviceShutdowReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Exceptions from exit() are swallowed, so shutdown handling never throws.
            try {
                Log.e("DialerServide", " exit deviceShutdowReceiver");
                exit();
            } catch (Exception e) {}
        }
    };

    TaggedLogger sdkLog = new TaggedLogger("sdkWork");

    /**
     * The SDP after "sdp=" is empty when AppRTC video is off.
     */
    public String getUserInfo() {
        return getSelfNameDesignationOfficeAndLoocation() + "sdp="
                + (SIPProvider.getStunInfo().isAppRTCVideoEnabled() ? CallFrameGUIActivityAppRTC.getLocalFinalSDP() : "");
    }

    /**
     * The result is five fields, each ending in ";". Latitude and longitude stay blank unless a
     * location is known and location sharing during calls is on. Example: "Ann;Lead;HQ;;;".
     */
    private String getSelfNameDesignationOfficeAndLoocation() {
        return String.format("%s;%s;%s;%s;%s;", UserDataManager.getFullName(),
                UserDataManager.getDesignation(),
                UserDataManager.getOfficeName(),
                myLocation != null && SIPProvider.getStunInfo().shareLocationDuringCall ? myLocation.latitude : "",
                myLocation != null && SIPProvider.getStunInfo().shareLocationDuringCall ? myLocation.longitude : "");
    }

    /**
     * This method does nothing unless the identity is non-empty and AppRTC video is enabled. The
     * remote SDP is set after the broadcast.
     */
    public void setUserInfo(CallParameters call) {
        Log.i("setInfo", "StartTime: " + System.currentTimeMillis());
        if (call != null && call.identity != null && call.identity.length > 0) {
            if (SIPProvider.getStunInfo().isAppRTCVideoEnabled()) {
                Log.e("callInfoDebug", "Dialer Service " + call.identity.toString());
                String info = call.identity.toString();
                CallUserInfo callUserInfo = new CallUserInfo(info);
                Intent intent = new Intent("com.elvalio.dialer.broadcastfromdialer");
                intent.putExtra("CALL_USER_INFO_KEY", callUserInfo);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                CallFrameGUIActivityAppRTC.setRemoteSDP(callUserInfo.getSdp());
            }
        }
        Log.i("setInfo", "EndTime: " + System.currentTimeMillis());
    }

    /**
     * Each info is sent twice, 320 ms apart, on a new thread. If the thread is interrupted, the
     * second send happens at once. Nothing is sent while sipProvider is null.
     */
    public void sendP2PInfo(final String from, final String to, final String callID, final String info) {

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (sipProvider != null) {
                    sipProvider.sendP2PMessage(from, to, callID, info);

                    try {
                        Thread.sleep(320);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    sipProvider.sendP2PMessage(from, to, callID, info);
                }
            }
        });

        thread.start();
    }

    public void changeP2PInfo(String number, String callID, String info) {
        Log.i("DialerService", "changeP2PInfo: " + "number: " + number + " info: " + info);
        // Candidates that arrive before the call screen can receive broadcasts are queued in its
        // candidate list.
        if (CallFrameGUIActivityAppRTC.readyToReceiveBroadcast) {
            Intent intent = new Intent("com.elvalio.dialer.broadcastfromdialer");
            intent.putExtra("apprtc.ICE_CANDIDATE", info);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        } else {
            CallFrameGUIActivityAppRTC.remoteCandidateList.add(info);
        }
    }

    NotificationHandler notifRunnable = new NotificationHandler();

    class NotificationHandler implements Runnable {

        String number;
        String content;
        String groupId;
        String time;
        String callID;
        int e2e;

        private void setValues(String number, String content, String groupId, String time, String callID, int e2e) {
            this.number = number;
            this.content = content;
            this.groupId = groupId;
            this.time = time;
            this.callID =callID;
            this.e2e = e2e;
        }

        @Override
        public void run() {
            showNotification(number, content, groupId, time, callID, e2e);

        }
    }

}
