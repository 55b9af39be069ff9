/*
 * Queues, sends, retransmits and receives SIP instant messages, group-control requests and their
 * acknowledgements through an SIPProvider. Outgoing text from the push methods is cut into parts
 * by splitMessage and turned into Message objects keyed by Call-ID in the static messageQueue.
 * SenderThread sends them through prepareAndSendMessage until a reply marks each entry successful,
 * while some long texts go out as a compressed file upload instead. Raw incoming packets are
 * handed by PushFromRecvThread to a blocking queue and parsed one at a time on MsgProcessorThread
 * by processReceivedMessage, which updates the matching queued entry, answers it and notifies
 * ChatEventListeners. messageQueue and the multipart map are written to private files when the
 * sender goes idle or stops, and read back when the singleton is built; startMessageProcessor must
 * set running before either worker loop keeps going.
 */
package com.elvalio.itelmobiledialer.signalling.newMessaging;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.elvalio.itelmobiledialer.e2eencryption.E2EBroadcastManager;
import com.elvalio.itelmobiledialer.e2eencryption.E2EPublicKeySeedAndPrivateKeyHolder;
import com.elvalio.itelmobiledialer.e2eencryption.E2ESharedVariables;
import com.elvalio.itelmobiledialer.e2eencryption.End2EndEncryption;
import com.elvalio.itelmobiledialer.processor.historyfetching.IMHistorySyncHelper;
import com.elvalio.itelmobiledialer.sdkdb.SDKExecutor;
import com.elvalio.itelmobiledialer.sdkdb.repository.MultipartMessageRepo;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.data.MessageDeliveryStatus;
import com.elvalio.itelmobiledialer.signalling.data.MessageStatus;
import com.elvalio.itelmobiledialer.signalling.data.MessageType;
import com.elvalio.itelmobiledialer.signalling.message.IMInfo;
import com.elvalio.itelmobiledialer.signalling.message.Message;
import com.elvalio.itelmobiledialer.signalling.model.Group;
import com.elvalio.itelmobiledialer.signalling.newMessaging.MultipartHelper.LongIMUploadDownloadApi;
import com.elvalio.itelmobiledialer.signalling.newMessaging.MultipartHelper.MultipartViaFileHandler;
import com.elvalio.itelmobiledialer.signalling.newMessaging.MultipartHelper.MultipartViafileRetryHelper.MultipartViaFileRetryHelper;
import com.elvalio.itelmobiledialer.signalling.signalListeners.ChatEventListener;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;
import com.elvalio.itelmobiledialer.signalling.sipUtil.FilePathProvider;
import com.elvalio.itelmobiledialer.util.Log;
import com.elvalio.itelmobiledialer.signalling.sipUtil.SipUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Single instance obtained through getAccess. The queue insert methods and the thread starters are
 * synchronized on it, while both worker threads and the public push methods read and change queued
 * Message objects directly.
 */
public class IMMessageProcessor {

    /**
     * When messageQueue holds this many entries, pushInToMessageQueue tries to drop finished
     * entries before adding. It is a soft cap, and the map can still grow beyond it.
     */
    private static final int STANDARD_MESSAGE_QUEUE_SIZE = 500;
    private static final String UPLOAD_REQUEST_TYPE = "upload";
    private static final String DOWNLOAD_REQUEST_TYPE = "download";
    /**
     * Byte limit per part when end-to-end encryption is on (see splitMessage). It is also the byte
     * size above which the push methods send text as a compressed file through
     * LongIMUploadDownloadApi instead of as SIP parts.
     */
    private static final int MAX_MSG_SIZE_FOR_E2E = 200;
    /**
     * Byte limit per part for messages sent without end-to-end encryption. splitMessage may cut a
     * part a few bytes shorter so that it ends on a whole UTF-8 character.
     */
    private static final int MAX_MSG_SIZE = 500;
    /**
     * Minimum milliseconds between two sends of the same unfinished entry in SenderThread; an
     * entry last sent at t=1000 is resent only once the clock passes 1295.
     */
    private static final int MIN_RETRANSMISSION_TIME = 295;
    /**
     * Milliseconds SenderThread waits between passes while any entry is still unfinished.
     */
    private static final int UNIT_CHECKING_TIME = 50;

    /**
     * Keys (Call-ID + edit count + user) of seen updates already reported through
     * updateMessageSeenStatus. They are kept in memory only, and this class never removes any.
     */
    private ArrayList<String> mSeenCallIds = new ArrayList<>();
    /**
     * Keys of Call-ID + group flag + Successful for which the delivery status was already set, so
     * repeated 200 OKs report success only once.
     */
    private ArrayList<String> mDeliveryCallIds = new ArrayList<>();
    /**
     * Keys of Call-ID + user + delivery time already passed to onMessage200OKReceived, so a
     * repeated report with the same time fires only once.
     */
    private ArrayList<String> mDeliveryKeys = new ArrayList<>();
    /**
     * Same kind of key for seen times already passed to onMessageSeenReceived.
     */
    private ArrayList<String> mSeenKeys = new ArrayList<>();
    /**
     * CSeq counter for requests built here. It is pre-incremented for each message or part, starts
     * at 0 for each new instance and is not written to the save files.
     */
    private int msgSequenceNumber;
    private Context mContext;
    /**
     * Receive-side store of multipart pieces. From its use here it is keyed by timestamp and edit
     * count and reassembles part contents; it is saved and loaded together with messageQueue.
     */
    private MultiPartMessages mPM;
    private SIPProvider iSipProvider;
    private SenderThread senderThread;
    /**
     * Gate for both worker loops; startMessageProcessor sets it true and stopMessageProcessor sets
     * it false.
     */
    private volatile boolean running = false;
    /**
     * Live transactions keyed by Call-ID: outgoing requests waiting for replies and incoming
     * requests waiting for an ACK. It is static, so it outlives the instance, and
     * LoadMessageQueueAndMultipartMapFromFile replaces it wholesale.
     */
    public static volatile ConcurrentHashMap<String, Message> messageQueue;
    private static IMMessageProcessor imMessageProcessor = null;

    /**
     * Builds the singleton: it restores saved state, fills in empty defaults, hands the provider
     * to MultipartViaFileHandler and retries failed file-based multipart sends when credentials
     * are set. The SenderThread created here is not started; startMessageProcessor replaces it
     * with a fresh one because it is not alive.
     */
    private IMMessageProcessor(Context context, SIPProvider iSipProvider) {
        this.mContext = context;
        this.iSipProvider = iSipProvider;
        // Loading first means the null checks below create empty structures only when no saved
        // file could be read.
        LoadMessageQueueAndMultipartMapFromFile();
        if (messageQueue == null) {
            if (messageQueue == null) {
                messageQueue = new ConcurrentHashMap<>();
            }
        }
        if (mPM == null) {
            mPM = new MultiPartMessages();
        }

        Log.i("MultipartTest", "Retrieved Size:" + mPM.map.size());

        senderThread = new SenderThread();
        MultipartViaFileHandler.updateSipProvider(iSipProvider);
        // The retry of failed file-based sends runs only when both the user name and the password
        // in the user config are non-empty.
        if(!TextUtils.isEmpty(SIPProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserName())
                && !TextUtils.isEmpty(SIPProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserPassword())) {
            MultipartViaFileRetryHelper.getAccess(iSipProvider.getContext()).retryAllFailedMessages();
        }
    }

    /**
     * Lazily creates the one instance; later calls ignore both arguments and return the existing
     * one. The extra load after construction reads both save files a second time and again
     * replaces messageQueue and mPM with their saved contents.
     */
    public static synchronized IMMessageProcessor getAccess(Context context, SIPProvider iSipProvider) {
        if (imMessageProcessor == null) {
            imMessageProcessor = new IMMessageProcessor(context, iSipProvider);
            imMessageProcessor.LoadMessageQueueAndMultipartMapFromFile();
        }
        return imMessageProcessor;
    }

    /**
     * Starts or wakes the sender loop. Incoming processing also needs running to be true, and this
     * call sets it.
     */
    public void start() {
        startMessageProcessor();
    }

    /**
     * Registers the send with history sync using the message's user, group and timestamp, then
     * reports it to each listener together with the text exactly as the UI passed it.
     */
    private void handleOutgoingMessage(Message nmsg, String msgString) {
        IMHistorySyncHelper.handleIMHistorySync(nmsg.user, nmsg.groupId, nmsg.timeStamp);
        for (ChatEventListener listener : iSipProvider.getChatEventListeners()) {
            listener.onMessageSend(msgString,nmsg);
        }
    }

    /**
     * Same history sync for received messages. session_id is the local Call-ID chosen in
     * processReceivedMessage, which for multipart messages can differ from the wire Call-ID.
     */
    private void incomingMessage(String session_id, Message nmsg) {
        IMHistorySyncHelper.handleIMHistorySync(nmsg.user, nmsg.groupId, nmsg.timeStamp);
        for (ChatEventListener listener : iSipProvider.getChatEventListeners()) {
            listener.onMessageReceived(session_id,nmsg);
        }
    }
    /**
     * Asks listeners to fetch a missing public key and seed for a user or, when isGroup is set,
     * for a group. It is called when decryption or a later reply needs keys that are not yet
     * stored.
     */
    private void fetchE2EInfo(String user_or_group_id,boolean isGroup) {
        for (ChatEventListener listener : iSipProvider.getChatEventListeners()) {
            listener.fetchE2EInfo(user_or_group_id,isGroup);
        }
    }

    /**
     * These group helpers only fan the event out to every registered ChatEventListener. Callers
     * decide when to fire them, mostly guarded by isSuccessful so that each event fires once.
     */
    private void onGroupMembersAdded(Message m) {
        for (ChatEventListener listener : iSipProvider.getChatEventListeners()) {
            listener.onGroupMembersAdded(m);
        }
    }

    private void onGroupLeft(Message m) {
        for (ChatEventListener listener : iSipProvider.getChatEventListeners()) {
            listener.onGroupLeft(m);
        }
    }

    public void onGroupMembersRemoved(Message m) {
        for (ChatEventListener listener : iSipProvider.getChatEventListeners()) {
            listener.onGroupMembersRemoved(m);
        }
    }

    /**
     * Restores messageQueue from MSG_QUEUE.txt and mPM from MULTIPART_MESSAGE_MAP.txt through Java
     * serialization. An IOException, such as a missing file on first run, is logged and the next
     * step continues. Any other exception, such as a class mismatch, returns at once and skips the
     * remaining load and the null defaults below.
     */
    public void LoadMessageQueueAndMultipartMapFromFile() {
        try {
            ObjectInputStream fileInputStream = new ObjectInputStream(mContext.openFileInput("MSG_QUEUE.txt"));
            messageQueue = (ConcurrentHashMap<String, Message>) fileInputStream.readObject();
            fileInputStream.close();
        } catch (IOException e) {
            e.getMessage();
            e.printStackTrace();
        } catch (Exception e) {
            e.getMessage();
            e.printStackTrace();
            return;
        }
        try {
            ObjectInputStream fileInputStream = new ObjectInputStream(mContext.openFileInput("MULTIPART_MESSAGE_MAP.txt"));
            mPM = (MultiPartMessages) fileInputStream.readObject();
            fileInputStream.close();
        } catch (IOException e) {
            e.getMessage();
            e.printStackTrace();
        } catch (Exception e) {
            e.getMessage();
            e.printStackTrace();
            return;
        }

        // Defaults for a file that held null. A failed first read leaves any earlier static
        // messageQueue in place, because nothing is assigned on that path.
        if (messageQueue == null) {
            messageQueue = new ConcurrentHashMap<String, Message>();
        }

        if (mPM == null) {
            mPM = new MultiPartMessages();
        }
    }

    /**
     * Serializes messageQueue and mPM to the app's private files, overwriting the previous copies.
     * Each write fails on its own and only logs. It is called when SenderThread finds nothing
     * unfinished and when the processor stops.
     */
    public void saveMessageQueueAndMultipartMapToFile() {
        try {
            ObjectOutputStream fileOutputStream = new ObjectOutputStream(mContext.openFileOutput("MSG_QUEUE.txt", Context.MODE_PRIVATE));
            fileOutputStream.writeObject(messageQueue);
            fileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            ObjectOutputStream fileOutputStream = new ObjectOutputStream(mContext.openFileOutput("MULTIPART_MESSAGE_MAP.txt", Context.MODE_PRIVATE));
            fileOutputStream.writeObject(mPM);
            fileOutputStream.close();
            Log.i("MultipartTest", "Write Size:" + mPM.map.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry point for a new outgoing text or file message from the UI; number is a user, or a
     * group id when isGroup is set. Long plain texts take the file upload path. Everything else is
     * split, queued part by part, recorded in MultipartMessageRepo and reported to listeners once
     * as a whole.
     */
    public void pushFromUI(String number,
                           String message,
                           long futureTimeStamp, boolean isGroup, String fileNameWithExtension, int isE2eEnable,
                           int isConfideChat,
                           ByteArray orgMessage, String msgOriginator, String qcid, String qMIMEType
            , String confideCLock, long burnTime) {

        // A zero or negative time means send now: the current clock plus the configured server
        // time adjustment.
        if (futureTimeStamp <= 0) {
            futureTimeStamp = System.currentTimeMillis() + SIPProvider.getConfiguaration().getDynamicDataHook().getTimeAdjustment();
        }

        // Texts over 200 bytes with no file name and no confide lock go out as a compressed file,
        // whatever isE2eEnable is. A 250-byte text takes this path, while a 150-byte one is queued
        // below as a single SIP part. getBytes uses the default charset, which is UTF-8 on
        // Android.
        if (message.getBytes().length > MAX_MSG_SIZE_FOR_E2E && TextUtils.isEmpty(fileNameWithExtension) && TextUtils.isEmpty(confideCLock)) {
            IMInfo imInfo = new IMInfo();
            String callID = generateCallID(iSipProvider.getUserName());

            // Writes the text to a compressed file named from the current time; the returned path
            // goes to both the upload and the IMInfo record.
            String fpath = FilePathProvider.getCompressedTextFileFromLongMessage(mContext, String.valueOf(System.currentTimeMillis()), message);
            imInfo.setReceiver(number).setMsg(message).setTimestamp(futureTimeStamp).setGroup(isGroup).setFilePath(fpath).setiTelBurnAfterInSecond(burnTime).setE2e(isE2eEnable).setConfideChat(isConfideChat).setOrgMsg(orgMessage).setMsgOriginator(msgOriginator).setQcid(qcid).setqMimeType(qMIMEType).setCallID(callID).setConfideFileName(confideCLock).setConfide(isConfideChat == 1);

            // For one-to-one chats the receiver goes in the user argument and the group argument
            // is empty; for groups it is the other way round. createTempEntryInDB uses the same
            // split.
            LongIMUploadDownloadApi.uploadFile(isGroup ? "" : number,
                    isGroup ? number : "",
                    fpath,
                    "",
                    callID,
                    isE2eEnable,
                    imInfo,
                    SIPProvider.getConfiguaration().getDynamicDataHook().getFileUploadListener(),
                    SIPProvider.getConfiguaration().getDynamicDataHook().getFileUploadProgressListener()
            );
            // Records the pending long message locally under the same Call-ID as the upload, with
            // 0 as the send-in-future time.
            MultipartViaFileHandler.createTempEntryInDB(callID,fileNameWithExtension,isGroup ? "" : number,
                    isGroup ? number : "",
                    isE2eEnable,iSipProvider.getUserName(),mContext,isGroup,
                    message,futureTimeStamp,0,
                    orgMessage, msgOriginator,
                    qcid, qMIMEType
                    , confideCLock,
                    isConfideChat == 1,burnTime);
        } else {
            // orgMessage travels inside the info header line, so its line breaks are turned into
            // spaces. A raw CR LF would end that header early on the receiving side, where values
            // are read up to the line end.
            orgMessage = removeSlashRSlashNFromOrgMsg(orgMessage);

            List<Message> nmsgList = createNewMsgStuctForUiMsg(number, new ByteArray(message),
                    futureTimeStamp, isGroup, fileNameWithExtension, burnTime, isE2eEnable, isConfideChat, orgMessage, msgOriginator,
                    qcid, qMIMEType, confideCLock);
            StringBuilder msg=new StringBuilder();

            for (Message nmsg : nmsgList) {
                // Each part gets its own queue entry under its own Call-ID. It also gets a
                // repository row whose local id is the first part's Call-ID, which ties all parts
                // of one message together.
                pushInToMessageQueue(nmsg);
                msg.append(nmsg.msgContent);
                //insert in database
                SDKExecutor.ex(() -> MultipartMessageRepo.get().createMultiPartMessageEntry(getMultipartMessage(nmsg,nmsgList.get(0).getCallID())));

            }
            // Wakes the sender once all parts are queued. Each pushInToMessageQueue call already
            // woke it, so this is only a final nudge.
            startMessageProcessor();

            // The listener copy is a clone of part one that carries the joined text of all parts.
            // The UI sees one message under the first Call-ID, while the queued parts keep their
            // own content.
            Message nmsg=(Message) nmsgList.get(0).clone();
            nmsg.msgContent=new ByteArray(msg.toString());
            handleOutgoingMessage(nmsg,message);
        }
    }


    /**
     * Sends an edit of a message already sent; callID is the first part's Call-ID, and editCount
     * -1 marks a deletion. Long edits go through the file upload under the same Call-ID; the
     * others rebuild the parts through createEditMsgStuctForUiMsg.
     */
    public void pushEditMessage(String number, String message, String callID,
                                long timestamp, int editCount, boolean isGroup, int isE2eEnable, int isConfideChat,
                                ByteArray orgMessage, String msgOriginator, String qcid, String qMIMEType
            , String attchPath, String confideCLock, long burnTime) {
        // The file path is taken when editCount is not -1 and either the stored message is long
        // with no attachment path, or the new text is over 200 bytes. A deletion therefore always
        // goes out as SIP parts.
        if ((iSipProvider.getConfiguaration().getDatabaseHook().isLongMessage(callID) &&
                TextUtils.isEmpty(attchPath) || message.getBytes().length > MAX_MSG_SIZE_FOR_E2E) && editCount != -1 ) {
            IMInfo imInfo = new IMInfo();

            String fpath = FilePathProvider.getCompressedTextFileFromLongMessage(mContext, String.valueOf(System.currentTimeMillis()), message);
            imInfo.setReceiver(number).setMsg(message).setTimestamp(timestamp).setGroup(isGroup).setFilePath(fpath).setiTelBurnAfterInSecond(-1).setE2e(isE2eEnable).setConfideChat(isConfideChat).setOrgMsg(orgMessage).setMsgOriginator(msgOriginator).setQcid(qcid).setqMimeType(qMIMEType).setCallID(callID).setEditCount(editCount).setConfideFileName(confideCLock).setConfide(isConfideChat == 1);

            LongIMUploadDownloadApi.uploadFile(isGroup ? "" : number,
                    isGroup ? number : "",
                    fpath,
                    "",
                    callID,
                    isE2eEnable,
                    imInfo,
                    SIPProvider.getConfiguaration().getDynamicDataHook().getFileUploadListener(),
                    SIPProvider.getConfiguaration().getDynamicDataHook().getFileUploadProgressListener()
                    );
            MultipartViaFileHandler.createTempEntryInDB(callID,attchPath,isGroup ? "" : number,
                    isGroup ? number : "",
                    isE2eEnable,iSipProvider.getUserName(),mContext,isGroup,
                    message,timestamp,0,
                    orgMessage, msgOriginator,
                    qcid, qMIMEType
                    , confideCLock,
                    isConfideChat == 1, burnTime);
        } else {
            List<Message> nmsgList = createEditMsgStuctForUiMsg(number, new ByteArray(message), callID,
                    timestamp, editCount, isGroup, isE2eEnable, isConfideChat, orgMessage, msgOriginator,
                    qcid, qMIMEType, attchPath, burnTime);
            StringBuilder msg=new StringBuilder();
            for (Message nmsg : nmsgList) {
                pushInToMessageQueue(nmsg);
                msg.append(nmsg.msgContent.toString());
                // Deletions get no new repository rows; createEditMsgStuctForUiMsg removes the old
                // rows in one of its cases.
                if(editCount!=-1) {
                    //insert in database
                    SDKExecutor.ex(() -> MultipartMessageRepo.get().createMultiPartMessageEntry(getMultipartMessage(nmsg, nmsgList.get(0).getCallID())));
                }
            }
            startMessageProcessor();

            // The joined text of all parts is reported under the first part's Call-ID.
            Message nmsg1=(Message)nmsgList.get(0).clone();
            nmsg1.msgContent=new ByteArray(msg.toString());
            nmsg1.callID=nmsgList.get(0).getCallID();
            handleOutgoingMessage(nmsg1,message);
        }
    }


    /**
     * Schedules a message for a later delivery time. futureTimeStamp is the requested send time
     * and ends up in the send-time header, while the message's own Timestamp is the current
     * adjusted clock. isSendOriginalTimestamp travels as FORGT.
     */
    public void pushSendInFutureMessage(String number,
                                        String message,
                                        long futureTimeStamp, boolean isGroup, String fileNameWithExtension,
                                        short isSendOriginalTimestamp, long iTelBurnAfterInSecond, int isE2eEnable) {
        // Unlike pushFromUI, this long path does not check for a file name: any text over 200
        // bytes is uploaded as a compressed file.
        if (message.getBytes().length > MAX_MSG_SIZE_FOR_E2E ) {
            IMInfo imInfo = new IMInfo();
            // The upload is stamped with the current adjusted time, and futureTimeStamp is kept as
            // the separate send time.
            Long futureTimeStamp2 = System.currentTimeMillis() + SIPProvider.getConfiguaration().getDynamicDataHook().getTimeAdjustment();
            String callID = generateCallID(iSipProvider.getUserName());

            String fpath = FilePathProvider.getCompressedTextFileFromLongMessage(mContext, String.valueOf(System.currentTimeMillis()), message);
            imInfo.setReceiver(number).setMsg(message).setTimestamp(futureTimeStamp2).setGroup(isGroup).setFilePath(fpath).setiTelBurnAfterInSecond(iTelBurnAfterInSecond).setE2e(isE2eEnable).setConfideChat(0).setOrgMsg(null).setSendTimeStamp(futureTimeStamp).setMsgOriginator(null).setQcid(null).setqMimeType(null).setCallID(callID).setConfideFileName(null);

            LongIMUploadDownloadApi.uploadFile(isGroup ? "" : number,
                    isGroup ? number : "",
                    fpath,
                    "",
                    callID,
                    isE2eEnable,
                    imInfo,
                    SIPProvider.getConfiguaration().getDynamicDataHook().getFileUploadListener(),
                    SIPProvider.getConfiguaration().getDynamicDataHook().getFileUploadProgressListener()
                    );

            MultipartViaFileHandler.createTempEntryInDB(callID,fileNameWithExtension,isGroup ? "" : number,
                    isGroup ? number : "",
                    isE2eEnable,iSipProvider.getUserName(),mContext,isGroup,
                    message,futureTimeStamp2,futureTimeStamp,
                    null, null,
                    null, null
                    , null,
                    false, iTelBurnAfterInSecond);
        } else {
            List<Message> nmsgList = createFutureMsgStuctForUiMsg(number, new ByteArray(message),
                    futureTimeStamp, isGroup, fileNameWithExtension,
                    isSendOriginalTimestamp, iTelBurnAfterInSecond, isE2eEnable);

            StringBuilder msg=new StringBuilder();
            for (Message nmsg : nmsgList) {
                pushInToMessageQueue(nmsg);
                msg.append(nmsg.msgContent.toString());
                //insert in database
                SDKExecutor.ex(() -> MultipartMessageRepo.get().createMultiPartMessageEntry(getMultipartMessage(nmsg, nmsgList.get(0).getCallID())));
            }

            startMessageProcessor();

            Message nmsg1=(Message)nmsgList.get(0).clone();
            nmsg1.msgContent=new ByteArray(msg.toString());
            handleOutgoingMessage(nmsg1,message);
        }

    }

    /**
     * Edit of a scheduled message: futureTimeStamp is the new send time and oldTimeStamp the
     * original message time. As with pushEditMessage, editCount -1 keeps it off the file path.
     */
    public void pushEditSendInFutureMessage(String number, String message, String callID,
                                            long futureTimeStamp, long oldTimeStamp, int editCount, boolean isGroup,
                                            short isSendOriginalTimestamp, long iTelBurnAfterInSecond, int isE2eEnable, String fileNameWithExtension) {
        if ((iSipProvider.getConfiguaration().getDatabaseHook().isLongMessage(callID) &&
                TextUtils.isEmpty(fileNameWithExtension) || message.getBytes().length > MAX_MSG_SIZE_FOR_E2E) && editCount != -1 ) {
            IMInfo imInfo = new IMInfo();

            String fpath = FilePathProvider.getCompressedTextFileFromLongMessage(mContext, String.valueOf(System.currentTimeMillis()), message);
            imInfo.setReceiver(number).setMsg(message).setTimestamp(oldTimeStamp).setGroup(isGroup).setFilePath(fpath).setiTelBurnAfterInSecond(-1).setE2e(isE2eEnable).setConfideChat(0).setOrgMsg(null).setSendTimeStamp(futureTimeStamp).setMsgOriginator(null).setQcid(null).setqMimeType(null).setCallID(callID).setEditCount(editCount);

            LongIMUploadDownloadApi.uploadFile(isGroup ? "" : number,
                    isGroup ? number : "",
                    fpath,
                    "",
                    callID,
                    isE2eEnable,
                    imInfo,
                    SIPProvider.getConfiguaration().getDynamicDataHook().getFileUploadListener(),
                    SIPProvider.getConfiguaration().getDynamicDataHook().getFileUploadProgressListener()
                    );
            // Long scheduled edits store the old timestamp as the message time, with the new send
            // time next to it.
            MultipartViaFileHandler.createTempEntryInDB(callID, fileNameWithExtension, isGroup ? "" : number,
                    isGroup ? number : "",
                    isE2eEnable, iSipProvider.getUserName(), mContext, isGroup,
                    message, oldTimeStamp, futureTimeStamp,
                    null, null,
                    null, null
                    , null,
                    false, iTelBurnAfterInSecond);
        } else {

            List<Message> nmsgList = createEditFutureMsgStuctForUiMsg(number, new ByteArray(message),
                    callID,
                    futureTimeStamp, oldTimeStamp, editCount, isGroup,
                    isSendOriginalTimestamp, iTelBurnAfterInSecond, isE2eEnable, fileNameWithExtension);
            StringBuilder msg=new StringBuilder();
            for (Message nmsg : nmsgList) {
                pushInToMessageQueue(nmsg);
                msg.append(nmsg.msgContent.toString());
                //insert in database
                SDKExecutor.ex(() -> MultipartMessageRepo.get().createMultiPartMessageEntry(getMultipartMessage(nmsg, nmsgList.get(0).getCallID())));
            }

            startMessageProcessor();
            Message nmsg1=(Message)nmsgList.get(0).clone();
            nmsg1.msgContent=new ByteArray(msg.toString());
            handleOutgoingMessage(nmsg1, message);
        }
    }

    /**
     * Queues one group control request, whose kind comes from msgType and msgstatus, with the next
     * CSeq. No splitting and no listener call happen here.
     */
    public void pushGroupRelatedMessage(String number, String groupName, String groupId,
                                        String members, String groupType, int isE2eEnable,
                                        MessageStatus msgstatus, MessageType msgType) {
        Message nmsg = createNewMsgStuctForGroupRelatedMessage(groupId, groupName, number,
                members, msgType, groupType, isE2eEnable, msgstatus, ++msgSequenceNumber);
        pushInToMessageQueue(nmsg);
        startMessageProcessor();
    }

    /**
     * Queues a single feature request for an existing callID. Because the queue is keyed by
     * Call-ID, it replaces any entry still queued under that id.
     */
    public void pushIMFeatureRelatedMessage(String number, String callID, boolean isGroup,
                                            MessageType msgType, MessageStatus msgstatus) {
        Message nmsg = createNewMsgStuctForIMFeatureRelatedMessage(number, callID, isGroup,
                msgType, msgstatus, ++msgSequenceNumber);
        pushInToMessageQueue(nmsg);
        startMessageProcessor();
    }

    /**
     * A raw packet plus the CSeq, status code, type and status the receive thread already parsed,
     * held until MsgProcessorThread takes it.
     */
    class RecvMessage {
        ByteArray recvMsg;
        String cseq;
        int statusCode;
        int sequenceNumber;
        MessageType type;
        MessageStatus status;
    }

    /**
     * Unbounded FIFO between the receive thread and MsgProcessorThread, so packets are parsed in
     * arrival order by a single thread.
     */
    private LinkedBlockingQueue<RecvMessage> msgQueue = new LinkedBlockingQueue<>();
    private MsgProcessorThread msgProcessorThread = null;

    /**
     * Starts a new consumer only when none exists or the last one has ended. It is synchronized so
     * that two quick pushes cannot start two consumers.
     */
    private synchronized void startMsgProcessorThread() {
        if (msgProcessorThread == null || msgProcessorThread.isAlive() == false) {
            msgProcessorThread = new MsgProcessorThread();
            msgProcessorThread.start();
        }
    }

    /**
     * Single consumer of msgQueue. The loop ends when running is false, but take blocks, so a
     * stopped thread only exits after one more packet arrives. If running was never set, it exits
     * at once and packets stay queued until running is true and a later push starts a new
     * consumer.
     */
    public class MsgProcessorThread extends Thread {
        public void run() {
            while (running) {
                try {
                    Log.e("MessageProcessor", "QUEUE SIZE: " + msgQueue.size());
                    RecvMessage msg = msgQueue.take();
                    long time = System.currentTimeMillis();
                    processReceivedMessage(msg.recvMsg, msg.cseq, msg.statusCode,
                            msg.sequenceNumber, msg.type, msg.status);
                    Log.e("MessageProcessor", "QUEUE SIZE: " + msgQueue.size() + " Processing time: " + (System.currentTimeMillis() - time) + " type: " + msg.type);
                } catch (Exception ex) {
                    Log.e("MessageProcessor", "exception", ex);
                }
            }
        }
    }

    /**
     * Called from the receive path. It wraps the packet and its parsed values, enqueues them
     * without blocking and makes sure a consumer thread is alive.
     */
    public void PushFromRecvThread(ByteArray recvMsg, String cseq, int statusCode,
                                   int sequenceNumber, MessageType type, MessageStatus status) {
        RecvMessage msg = new RecvMessage();
        msg.recvMsg = recvMsg;
        msg.cseq = cseq;
        msg.statusCode = statusCode;
        msg.sequenceNumber = sequenceNumber;
        msg.type = type;
        msg.status = status;
        msgQueue.offer(msg);
        startMsgProcessorThread();
    }

    /**
     * Parses one received SIP request or response and decrypts its body when needed. It merges the
     * result into the queued Message for the same Call-ID, or builds a new one, then acts by type:
     * it answers incoming messages and group requests with 200 OK, records multipart pieces,
     * passes delivery, seen and group state to listeners, and marks finished transactions
     * successful so SenderThread stops resending them.
     */
    private void processReceivedMessage(ByteArray recvMsg, String cseq, int statusCode,
                                        int sequenceNumber, MessageType type, MessageStatus status) {
        // Scratch buffers reused for each header; each is reset before a lookup so that values do
        // not run together. temp1 and temp2 start with room for 1400 and 2000 bytes.
        ByteArray temp = new ByteArray();
        ByteArray temp1 = new ByteArray(1400);
        ByteArray temp2 = new ByteArray(2000);
        long time = System.currentTimeMillis();
        ByteArray msgContent = new ByteArray(1024);
        int alreadyPresent = 0;
        String user="";
        long seenTime=0, deliveryTime=0;
        boolean gotEditCount = false;
        long burnTime = -1;
        short isSendOriginalTimestampFlag = 0;
        int isE2eEnable = 0;
        // Starts true and is set false when the body is end-to-end encrypted but the keys to
        // decrypt it are missing. The flag then travels into the Message and the repository row.
        AtomicBoolean isDecrypted = new AtomicBoolean(true);
        String ocid = "";
        String qcid = "";
        ByteArray orgMessage = new ByteArray(1024);
        String msgoriginator = "";
        String mimetype = "";


        temp1.reset();
        temp2.reset();
        // The Call-ID is the key for messageQueue and for every dedupe key below.
        recvMsg.getStrValueUptoSlashR("Call-ID: ", temp1, 150);
        String callId = temp1.toString();

        temp1.reset();
        temp2.reset();
        // The From line is read first and the tag is then taken from inside it, so a tag elsewhere
        // in the packet is not picked up.
        recvMsg.getStrValueUptoSlashR("From:", temp1, 500);
        temp1.getStrValueUptoSlashR("tag=", temp2, 74);
        String fromTag = temp2.toString();

        temp1.reset();
        temp2.reset();
        recvMsg.getStrValueUptoSlashR("To:", temp1, 500);
        temp1.getStrValueUptoSlashR("tag=", temp2, 74);
        // When the packet carries no To tag, a local one is built from fixed digits extended by
        // two add3RandomDigit calls. That tag is stored on the Message and goes back in the
        // replies.
        if (temp2.isEmpty()) {
            temp2.append("555");
            iSipProvider.add3RandomDigit(temp2);
            iSipProvider.add3RandomDigit(temp2);
        }
        String toTag = temp2.toString();

        temp1.reset();
        recvMsg.getStrValueUptoSlashR("branch=", temp1, 99);
        String branch = temp1.toString();

        temp1.reset();
        temp2.reset();
        // toUser is the text between 'To: <sip:' and the first '@', so 'To: <sip:1001@host>'
        // yields '1001'. fromUser below is found the same way.
        recvMsg.getStrValueUptoSlashR("To: <sip:", temp1, 150);
        int index = temp1.iTelStrstr("@");
        temp2.append(temp1, index).toString();
        String toUser = temp2.toString();

        temp1.reset();
        temp2.reset();
        recvMsg.getStrValueUptoSlashR("From: <sip:", temp1, 150);
        index = temp1.iTelStrstr("@");
        temp2.append(temp1, index).toString();
        String fromUser = temp2.toString();

        temp1.reset();
        // A missing or unparsable Timestamp header falls back to the local clock, so every message
        // has a time; multipart pieces are grouped by this value.
        recvMsg.getStrValueUptoSlashR("Timestamp: ", temp1, 150);
        long timestamp = System.currentTimeMillis();
        if (!temp1.isEmpty()) {

            try {
                timestamp = Long.parseLong(temp1.toString().trim());
            } catch (NumberFormatException nfe) {
                timestamp = System.currentTimeMillis();
            }
        }

        temp1.reset();
        // The info header carries key=value pairs separated by semicolons. Each value below is cut
        // at the first space, semicolon, CR or LF before parsing, so 'delivered=1700;seen=0'
        // yields a delivery time of 1700.
        recvMsg.getStrValueUptoSlashR("X-iTelInfo: ", temp1, 1000);
        if (temp1.length > 0) {
            temp.reset();
            // 'e2e=1' anywhere in the header line marks the body as encrypted; any other value
            // leaves the flag at 0.
            if (temp1.iTelStrstr("e2e=1") >= 0) {
                isE2eEnable = 1;
            }

            temp.reset();
            // FORGT is cut only at a space or a semicolon, and a parse failure leaves the flag at
            // 0.
            if (temp1.getStrValueUptoSlashR("FORGT=", temp, 1000)) {
                for (int i = 0; i < temp.length; i++) {
                    if (temp.getCharacterAt(i) == ' ' || temp.getCharacterAt(i) == ';') {
                        temp.length = i;
                        break;
                    }
                }
                try {
                    isSendOriginalTimestampFlag = Short.parseShort(temp.toString().trim());
                    Log.d("SIPProvider IMProcessor", "sendOriginalTimestampFlag : Short.parseShort(temp.toString().trim(): " + isSendOriginalTimestampFlag);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            temp.reset();

            // delivered and seen carry the peer's times. They stay 0 when absent or unparsable,
            // and the 200 OK and seen branches act only on values above 0.
            if (temp1.getStrValueUptoSlashR("delivered=", temp, 1000)) {
                for (int i = 0; i < temp.length; i++) {
                    if (temp.getCharacterAt(i) == ' ' || temp.getCharacterAt(i) == ';' || temp.getCharacterAt(i) == '\r' || temp.getCharacterAt(i) == '\n') {
                        temp.length = i;
                        break;
                    }
                }
                try {
                    deliveryTime = Long.parseLong(temp.toString().trim());
                    Log.w("SIPProvider IMProcessor", "deliveryTime: " + deliveryTime + " callID: " + callId + " Type: " + type);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            temp.reset();

            if (temp1.getStrValueUptoSlashR("seen=", temp, 1000)) {
                for (int i = 0; i < temp.length; i++) {
                    if (temp.getCharacterAt(i) == ' ' || temp.getCharacterAt(i) == ';' || temp.getCharacterAt(i) == '\r' || temp.getCharacterAt(i) == '\n') {
                        temp.length = i;
                        break;
                    }
                }
                try {
                    seenTime = Long.parseLong(temp.toString().trim());
                    Log.w("SIPProvider IMProcessor", "seenTime: " + seenTime + " callID: " + callId + " Type: " + type);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            temp.reset();
            // user names the peer the delivery or seen report is about; when it is empty, the To
            // or From user stands in below.
            if (temp1.getStrValueUptoSlashR("user=", temp, 1000)) {
                for (int i = 0; i < temp.length; i++) {
                    if (temp.getCharacterAt(i) == ' ' || temp.getCharacterAt(i) == ';' || temp.getCharacterAt(i) == '\r' || temp.getCharacterAt(i) == '\n') {
                        temp.length = i;
                        break;
                    }
                }
                try {
                    user = temp.toString().trim();
                    Log.w("SIPProvider IMProcessor", "callID: " + callId + " from: " + user);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            temp.reset();
            // OCID, QCID, MIMEtype, msgoriginator and msglen are looked up in the whole packet
            // rather than only the info line, and only when the info header exists.
            if (recvMsg.getStrValueUptoSlashR("OCID=", temp, 1000)) {
                for (int i = 0; i < temp.length; i++) {
                    if (temp.getCharacterAt(i) == ' ' || temp.getCharacterAt(i) == ';' || temp.getCharacterAt(i) == '\r' || temp.getCharacterAt(i) == '\n') {
                        temp.length = i;
                        break;
                    }
                }
                try {
                    ocid = temp.toString().trim();
                    Log.w("SIPProvider IMProcessor", "callID: " + callId + " OCID: " + ocid);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            temp.reset();
            if (recvMsg.getStrValueUptoSlashR("QCID=", temp, 1000)) {
                for (int i = 0; i < temp.length; i++) {
                    if (temp.getCharacterAt(i) == ' ' || temp.getCharacterAt(i) == ';' || temp.getCharacterAt(i) == '\r' || temp.getCharacterAt(i) == '\n') {
                        temp.length = i;
                        break;
                    }
                }
                try {
                    qcid = temp.toString().trim();
                    Log.w("SIPProvider IMProcessor", "callID: " + callId + " QCID: " + qcid);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            temp.reset();
            if (recvMsg.getStrValueUptoSlashR("MIMEtype=", temp, 1000)) {
                for (int i = 0; i < temp.length; i++) {
                    if (temp.getCharacterAt(i) == ' ' || temp.getCharacterAt(i) == ';' || temp.getCharacterAt(i) == '\r' || temp.getCharacterAt(i) == '\n') {
                        temp.length = i;
                        break;
                    }
                }
                try {
                    mimetype = temp.toString().trim();
                    Log.w("SIPProvider IMProcessor", "callID: " + callId + " MIMEtype: " + mimetype);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            temp.reset();
            if (recvMsg.getStrValueUptoSlashR("msgoriginator=", temp, 1000)) {
                for (int i = 0; i < temp.length; i++) {
                    if (temp.getCharacterAt(i) == ' ' || temp.getCharacterAt(i) == ';' || temp.getCharacterAt(i) == '\r' || temp.getCharacterAt(i) == '\n') {
                        temp.length = i;
                        break;
                    }
                }
                try {
                    msgoriginator = temp.toString().trim();
                    Log.w("SIPProvider IMProcessor", "callID: " + callId + " msgoriginator: " + msgoriginator);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            temp.reset();
            // msglen gives the byte length of orgmessage, so the quoted text is copied by length
            // instead of being cut at separators. A parse failure leaves 0 and skips the copy.
            if (recvMsg.getStrValueUptoSlashR("msglen=", temp, 1000)) {
                int msglength = 0;
                for (int i = 0; i < temp.length; i++) {
                    if (temp.getCharacterAt(i) == ' ' || temp.getCharacterAt(i) == ';' || temp.getCharacterAt(i) == '\r' || temp.getCharacterAt(i) == '\n') {
                        temp.length = i;
                        break;
                    }
                }
                try {
                    msglength = Integer.parseInt(temp.toString().trim());
                    Log.w("SIPProvider IMProcessor", "seenTime: " + seenTime + " callID: " + callId + " Type: " + type);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (msglength > 0) {
                    int index1 = recvMsg.iTelStrstr("orgmessage=");
                    if (index1 >= 0) {
                        index1 += "orgmessage=".length();
                        // The copy runs only if the claimed length fits both in the rest of the
                        // packet after 'orgmessage=' and in the backing array; otherwise
                        // orgMessage stays empty. For 'msglen=5;orgmessage=hello;' the five bytes
                        // 'hello' are copied.
                        if (msglength <= recvMsg.length - index1
                                && recvMsg.offset + index1 + msglength <= recvMsg.arr.length) {
                            // The 1024-byte default buffer is replaced when the quoted text is
                            // longer.
                            if (msglength > orgMessage.arr.length) {
                                orgMessage = new ByteArray(msglength);
                            }
                            System.arraycopy(recvMsg.arr, recvMsg.offset + index1, orgMessage.arr, 0, msglength);
                            orgMessage.offset = 0;
                            orgMessage.length = msglength;
                        }
                    }
                }
            }
        }

        temp1.reset();
        // An empty group id means a one-to-one message. It decides which key lookup and which
        // multipart row owner are used below.
        recvMsg.getStrValueUptoSlashR("X-GroupID: ", temp1, 150);
        String groupId = temp1.toString();


        temp1.reset();
        recvMsg.getStrValueUptoSlashR("Content-Length: ", temp1, 150);
        String contentLength = temp1.toString();
        Log.i("MobileDialer", "Content Length: " + contentLength);
        temp2.reset();
        temp2.copy(recvMsg);
        int conLen = 0;
        try {
            conLen = Integer.parseInt(contentLength.trim());
            msgContent.reset();
            if (conLen > 0) {
                // The body starts after the key, its value and 4 bytes for CR LF CR LF. For
                // 'Content-Length: 12' that is 16 + 2 + 4 = 22 bytes past the key's start, and
                // then 12 bytes are taken.
                temp2.forward(temp2.iTelStrstr("Content-Length: ") + "Content-Length: ".length() + contentLength.length() + 4);
                temp1.reset();
                msgContent.append(temp2, conLen);
                Log.i("MobileDialer", "Message Content: msgContent: " + msgContent);
            }

        } catch (Exception ex) {
            // If the length is missing or not a number, the value read after the first blank line
            // becomes the body instead.
            temp2.reset();
            recvMsg.getStrValueUptoSlashR("\r\n\r\n", temp2, 1000);
            msgContent.append(temp2);
            Log.w("MobileDialer", "Message Content2: msgContent: " + msgContent);
        }

        temp1.reset();
        recvMsg.getStrValueUptoSlashR("Subject: ", temp1, 500);
        String groupName = temp1.toString();

        temp1.reset();
        recvMsg.getStrValueUptoSlashR("X-Members: ", temp1, 1000);
        String groupMembers = temp1.toString();


        temp1.reset();
        recvMsg.getStrValueUptoSlashR("X-iTelGroupType: ", temp1, 1000);
        String groupType = temp1.toString();

        temp1.reset();
        // A present edit count sets gotEditCount, which the duplicate check below uses; -1 marks a
        // deleted message.
        recvMsg.getStrValueUptoSlashR("X-iTelEditCount: ", temp1, 1000);
        int editCount = 0;
        try {
            if (temp1.getLength() > 0) {
                editCount = Integer.parseInt(temp1.toString().trim());
                gotEditCount = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        temp1.reset();
        // burnTime stays -1 when the header is absent or unparsable.
        boolean isBurnTimeSet = recvMsg.getStrValueUptoSlashR("X-iTelBurnAfter: ", temp1, 150);
        try {
            if (isBurnTimeSet) {
                burnTime = Long.parseLong(temp1.toString().trim());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Decryption runs only for a non-empty body flagged e2e=1. One-to-one bodies use this
        // device's key pair from E2ESharedVariables; group bodies use the stored group keys.
        if (isE2eEnable == 1 && !msgContent.isEmpty()) {
            if (TextUtils.isEmpty(groupId)) {
                // Without this device's private key and seed, the body is kept as received and
                // marked undecrypted, and processing still continues.
                if (E2ESharedVariables.privateKey != null && E2ESharedVariables.seed != null) {
                    byte[] encryptedMessage = msgContent.getBytes();
                    msgContent.reset();
                    msgContent.append(End2EndEncryption.decrypt(encryptedMessage, E2ESharedVariables.privateKey, E2ESharedVariables.seed));
                    // For a message from someone else, a missing stored public key or seed for the
                    // sender triggers a fetch, so that later replies to that user can be
                    // encrypted.
                    if (!fromUser.equals(iSipProvider.getUserName())) {
                        E2EPublicKeySeedAndPrivateKeyHolder mE2EPublicKeySeedAndPrivateKeyHolder = SIPProvider.getConfiguaration().getDatabaseHook().getE2EPublicKeySeedAndPrivateKeyHolderForSingleUser(fromUser);
                        if (mE2EPublicKeySeedAndPrivateKeyHolder.publicKey == null || mE2EPublicKeySeedAndPrivateKeyHolder.seed == null) {
                            fetchE2EInfo(fromUser, false);
                        }
                    }
                } else {
                    isDecrypted.set(false);
                }
            } else {
                E2EPublicKeySeedAndPrivateKeyHolder mE2EPublicKeySeedAndPrivateKeyHolder = SIPProvider.getConfiguaration().getDatabaseHook().getE2EPublicKeySeedAndPrivateKeyHolderForGroup(groupId);
                // Missing group keys stop processing here. The body stays undecrypted, an unknown
                // group is created locally and queried, and when the server reports E2E support
                // this device broadcasts its public key and asks listeners for the group keys.
                // Nothing is queued and no 200 OK is built for this packet.
                if (mE2EPublicKeySeedAndPrivateKeyHolder.privateKey == null || mE2EPublicKeySeedAndPrivateKeyHolder.seed == null) {
                    isDecrypted.set(false);
                    if (!SIPProvider.getConfiguaration().getDatabaseHook().checkForGroup(groupId)) {
                        SIPProvider.getConfiguaration().getDatabaseHook().createGroup(callId, groupId, groupName, groupMembers, "", 0, groupType, isE2eEnable);
                        iSipProvider.queryGroupInfo(groupId, isE2eEnable);
                    }
                    if (SIPProvider.getStunInfo().e2eSupport == 1) {
                        E2EBroadcastManager.sendE2EPublicKeyBroadcastForGroup(groupId);
                        fetchE2EInfo(groupId, true);
                    }
                    return;
                } else {
                    byte[] encryptedMessage = msgContent.getBytes();
                    msgContent.reset();
                    msgContent.append(End2EndEncryption.decrypt(encryptedMessage, mE2EPublicKeySeedAndPrivateKeyHolder.privateKey, mE2EPublicKeySeedAndPrivateKeyHolder.seed));
                }
            }
        }

        // alreadyPresent is 1 when the Call-ID is queued and the packet has either no edit count
        // or the same edit count; an edit with a different count counts as new. For an incoming
        // MESSAGE this separates a retransmission from a real edit.
        Message nmsg = messageQueue.get(callId);
        if (messageQueue.get(callId) != null) {
            Log.e("SIPProvider IMProcessor", "Message Parsing time 3rd: " + (System.currentTimeMillis() - time) + " MESSAGE Type: " + type);
            if (gotEditCount && editCount != nmsg.editCount) {
                alreadyPresent = 0;
            } else
                alreadyPresent = 1;
        }
        // For a Call-ID already queued, this returns that same queued object updated in place, so
        // later changes to nmsg change the queue entry directly.
        nmsg = createNewMsgStructForRecvThread(recvMsg.toString(), fromUser, toUser, fromTag,
                toTag, branch, callId, msgContent, timestamp, sequenceNumber, type, status,
                groupId, groupName, groupMembers, groupType, editCount, isE2eEnable, isDecrypted.get(), ocid,
                orgMessage, msgoriginator, qcid, mimetype, burnTime, isSendOriginalTimestampFlag);
        Log.e("SIPProvider IMProcessor", "Message Parsing time: " + (System.currentTimeMillis() - time) + " MESSAGE Type: " + type);
        // The type was set by the receive thread, not parsed here.
        switch (type) {
            case IM_RECEIVE:

                try {
                    // Only new messages or edits are stored and reported; a duplicate still gets
                    // the 200 OK below.
                    if (alreadyPresent == 0) {
                        int pos = 0;
                        int totalParts = 0;

                        // Strips the 'p_file' marker that splitMessage puts on the second of
                        // exactly two parts of a file message, leaving the remaining text.
                        String contentText = msgContent.toString();
                        if (contentText.startsWith("p_file") && contentText.length() > "p_file".length()) {
                            contentText = contentText.substring("p_file".length());
                            msgContent = new ByteArray(contentText);
                        }
                        // A one-element array, so that the local Call-ID chosen below can be read
                        // inside lambdas.
                        final String[] id = {callId};
                        MultipartMessage multipartMessage = new MultipartMessage();
                        multipartMessage.setCallerID(id[0]);
                        multipartMessage.setDate(timestamp);
                        multipartMessage.setContent(msgContent.toString());

                        if (TextUtils.isEmpty(nmsg.getGroupId())) {
                            multipartMessage.setNumber(nmsg.getFromUser());
                        } else {
                            multipartMessage.setGroupID(nmsg.getGroupId());
                        }

                        // Multipart messages carry 'n/total' in the multipart header; for '2/3',
                        // pos is 2 and totalParts is 3. Deletions (editCount -1) skip this branch.
                        if (recvMsg.iTelStrstr("X-iTelMultiPartIM: ") != -1 && editCount != -1) {
                            temp.reset();
                            ByteArray temp3 = new ByteArray(recvMsg);
                            temp3.getStrValueUptoSlashR("X-iTelMultiPartIM: ", temp, 100);
                            String str[] = temp.toString().split("/");
                            if (str.length == 2) {

                                pos = Integer.parseInt(str[0]);
                                totalParts = Integer.parseInt(str[1]);
                                multipartMessage.setMultipartNumber(pos);
                                if (pos == 1) {
                                    nmsg.setMultiPartNumber(pos + "");
                                }
                                multipartMessage.setTotalParts(totalParts);
                            }

                            // All parts of one message share one local id. It comes first from mPM
                            // by timestamp and is overridden by any id the repository already
                            // holds for that timestamp.
                            id[0] = mPM.getCallId(id[0], timestamp);

                            {
                                if (MultipartMessageRepo.get().getlocalCallIDFromTimeStamp(timestamp) != null) {
                                    id[0] = MultipartMessageRepo.get().getlocalCallIDFromTimeStamp(timestamp);
                                }

                                // Stores this piece; the text reassembled so far then replaces the
                                // body reported to listeners.
                                mPM.put(timestamp, pos, msgContent, id[0], editCount);
                                Log.i("IMMessageProcessMUlRecv", "ts: " + timestamp + " " + msgContent + " " + editCount);

                                multipartMessage.setCallerIDLocal(id[0]);
                                multipartMessage.setIsOutgoing(0);
                                multipartMessage.setIsDeCrypted(isDecrypted.get() ? 1 : 0);
                            }


                            nmsg.msgContent = mPM.getMessage(timestamp, editCount);
                            // fullMessageAvailable tells listeners whether all totalParts pieces
                            // for this timestamp have arrived. A header without a valid 'n/total'
                            // leaves totalParts at 0.
                            if (mPM.checkCompletion(timestamp, totalParts)) {
                                nmsg.fullMessageAvailable = 1;
                            } else {
                                nmsg.fullMessageAvailable = 0;
                            }
                            nmsg.setMultiPart(true);
                        } else if (editCount != -1) {
                            multipartMessage.setMultipartNumber(1);
                            multipartMessage.setTotalParts(1);
                            multipartMessage.setCallerIDLocal(id[0]);
                            multipartMessage.setIsOutgoing(0);
                            multipartMessage.setIsDeCrypted(isDecrypted.get() ? 1 : 0);
                        } else if (editCount == -1) {
                            //delete from database
                            SDKExecutor.ex(() -> {
                                // A deletion removes the stored rows for this Call-ID.
                                MultipartMessageRepo.get().deleteMultiPartMessage(callId);
                            });
                        }
                        // Repository writes run on SDKExecutor, so the processor thread does not
                        // wait for the database.
                        SDKExecutor.ex(() -> {
                            MultipartMessageRepo.get().createMultiPartMessageEntry(multipartMessage);
                        });

                        // Listeners get the local id, not the wire Call-ID, as the session id.
                        incomingMessage(id[0], nmsg);
                        nmsg.setMsgType(type);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // Every incoming MESSAGE, new or duplicate, is answered with 200 OK and kept
                // unfinished. SenderThread then resends the 200 OK every 295 ms until the peer's
                // ACK arrives and IM_ACK_RECV marks the entry successful.
                nmsg.isSuccessful = false;
                nmsg.setMsgType(type);
                nmsg.setMsgStatus(status);
                prepareAndSendMessage(nmsg);
                // The false flag skips a wake-up here, since startMessageProcessor runs at the end
                // of the method anyway.
                pushInToMessageQueue(nmsg, false);
                // A deletion also removes the message from the app database through the hook.
                if(editCount==-1){
                    Log.i("IMMessageProcessor", "Got message deleted " + nmsg.msgContent + " caller id " + nmsg.callID);
                    //delete from database if editcount==-1
                    SIPProvider.getConfiguaration().getDatabaseHook().deleteMessage(fromUser,groupId,callId);

                }
                Log.i("IMMessageProcessor", "halden noob got message" + nmsg.msgContent + " caller id " + nmsg.callID);
                break;
            case IM_100_TRYING:
                // A 100 Trying only matters for an outgoing message still in the queue; packets
                // for unknown Call-IDs are dropped.
                if (alreadyPresent == 0) {
                    return;
                }
                if (nmsg.msgType != MessageType.IM_SEND && nmsg.msgType != MessageType.IM_EDIT && nmsg.msgType != MessageType.IM_SEND_IN_FUTURE && nmsg.msgType != MessageType.IM_FUTURE_EDIT) {
                    return;
                }
                // The delivery status moves to Pending only once, because the type is then set to
                // IM_100_TRYING. Marking the entry successful stops retransmission while the final
                // response is awaited.
                if (nmsg.msgType != MessageType.IM_100_TRYING) {
                    Log.v("setMessageDelivery", "IM_100_TRYING");

                    iSipProvider.setMessageDeliveryStatus(nmsg.callID, MessageDeliveryStatus.Pending, !TextUtils.isEmpty(nmsg.getGroupId()));
                }
                nmsg.msgType = MessageType.IM_100_TRYING;
                nmsg.isSuccessful = true;
                pushInToMessageQueue(nmsg);
                Log.i("IMMessageProcessor", "halden noob got " + type + " for " + nmsg.msgContent + " caller id " + nmsg.callID);
                break;
            case IM_200_OK_RECV:
                // Delivery reports that carry a time go to listeners once per Call-ID, user and
                // time. The user is the one named in the info header, or otherwise the To user.
                if (deliveryTime > 0) {
                    Log.e("SIPProvider IMProcessor", "deliveryTime: " + deliveryTime + " callID: " + callId + " from: " + (TextUtils.isEmpty(user) ? toUser : user));

                    if(!mDeliveryKeys.contains(callId+(TextUtils.isEmpty(user) ? toUser : user)+deliveryTime)) {
                        for (ChatEventListener listener : iSipProvider.getChatEventListeners()) {
                            listener.onMessage200OKReceived(callId, TextUtils.isEmpty(user) ? toUser : user, deliveryTime);
                        }
                        mDeliveryKeys.add(callId+(TextUtils.isEmpty(user) ? toUser : user)+deliveryTime);
                    }
                }

                // Group create responses are handled separately after this chain. For the other
                // group statuses, each listener event fires once, guarded by isSuccessful.
                if (nmsg.getMsgStatus() != MessageStatus.IM_GROUP_CREATE) {
                    if (nmsg.getMsgStatus() == MessageStatus.IM_GROUP_UPDATE_SUBJECT_CHANGE) {
                        if (!nmsg.isSuccessful) {
                            for (ChatEventListener listener : iSipProvider.getChatEventListeners()) {
                                listener.onGroupNameUpdated(nmsg);
                            }
                            nmsg.isSuccessful = true;
                        }
                    } else if (nmsg.getMsgStatus() == MessageStatus.IM_GROUP_UPDATE_ADD) {
                        if (!nmsg.isSuccessful) {
                            onGroupMembersAdded(nmsg);
                            nmsg.isSuccessful = true;
                        }
                    } else if (nmsg.getMsgStatus() == MessageStatus.IM_GROUP_UPDATE_REMOVE) {
                        if (!nmsg.isSuccessful) {
                            onGroupMembersRemoved(nmsg);
                            nmsg.isSuccessful = true;
                        }
                    } else if (nmsg.getMsgStatus() == MessageStatus.IM_GROUP_QUERY) {
                        // Reply to a group query: builds the Group from this response's headers
                        // and tells every listener. Admin rights go to this device's user when it
                        // is the creator.
                        int isAdmin = 0;
                        temp1.reset();
                        String groupCreator = "";
                        if (recvMsg.getStrUptoSlashR("X-GroupCreator: ", temp1, 150)) {
                            // Skips 16 bytes, the length of 'X-GroupCreator: ', to reach the
                            // creator's name.
                            temp1.forward(16);
                            groupCreator = temp1.toString();

                            if (groupCreator.equals(iSipProvider.getUserName())) {
                                isAdmin = 1;
                            }
                        }

                        // The member list passed to listeners leaves out the current user, and
                        // finding that user sets isMember; 'a;b;me' becomes 'a;b' when the user is
                        // 'me'.
                        String[] memberList = groupMembers.split(";");
                        ArrayList<String> memberListToReturn = new ArrayList<>();
                        int isMember = 0;
                        for (String string : memberList) {
                            if (!string.equals(iSipProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserName())) {
                                memberListToReturn.add(string);
                            } else {
                                isMember = 1;
                            }
                        }

                        Group group = Group.newBuilder()
                                .callId(nmsg.getCallID())
                                .groupId(nmsg.getGroupId())
                                .groupName(groupName)
                                .numbers(SipUtil.join(";", memberListToReturn.toArray(new String[memberListToReturn.size()])))
                                .admin(groupCreator)
                                .isAdmin(isAdmin == 1)
                                .isMember(isMember == 1)
                                .groupType(groupType)
                                .isEncryptedChat(nmsg.getE2E() == 1)
                                .build();

                        for (ChatEventListener listener : iSipProvider.getChatEventListeners()) {
                            listener.onGroupInfoUpdated(group);
                        }
                        nmsg.isSuccessful = true;

                    } else if (nmsg.getMsgStatus() == MessageStatus.IM_SEND_SEEN) {

                        // Response to this device's seen update. Listeners are told once per
                        // Call-ID, edit count and To user, then the entry is marked done as
                        // IM_ACK_SEND without an ACK being sent from this branch.
                        temp1.reset();
                        String groupIDvar = "";
                        if (recvMsg.getStrUptoSlashR("X-GroupID: ", temp1, 150)) {
                            groupIDvar = temp1.toString();
                        }
                        Log.v("getCallID","Call ID: "+nmsg.getCallID());
                        String callID  = nmsg.getCallID().trim();

                        if (!mSeenCallIds.contains(callID+ nmsg.getEditCount()+ toUser)) {
                            for (ChatEventListener listener : iSipProvider.getChatEventListeners()) {
                                listener.updateMessageSeenStatus(groupIDvar, callID);
                            }
                            mSeenCallIds.add(nmsg.getCallID().trim() + nmsg.getEditCount()+ toUser);
                        }

                        nmsg.msgType = MessageType.IM_ACK_SEND;
                        nmsg.isSuccessful = true;
                        pushInToMessageQueue(nmsg);
                    } else {
                        // 200 OK for a plain message: delivery becomes Successful once per Call-ID
                        // and chat kind, then an ACK is sent and the entry finishes. The wake-up
                        // comes from the end of the method.
                        if (nmsg.msgType != MessageType.IM_ACK_SEND) {
                            Log.v("setMessageDelivery", "IM_ACK_SEND");
                            if(!mDeliveryCallIds.contains(nmsg.callID+(nmsg.getGroupId().length() != 0)+MessageDeliveryStatus.Successful)) {
                                iSipProvider.setMessageDeliveryStatus(nmsg.callID, MessageDeliveryStatus.Successful, nmsg.getGroupId().length() != 0);
                                mDeliveryCallIds.add(nmsg.callID+(nmsg.getGroupId().length() != 0)+MessageDeliveryStatus.Successful);
                            }
                        }
                        nmsg.msgType = MessageType.IM_ACK_SEND;
                        prepareAndSendMessage(nmsg);

                        nmsg.isSuccessful = true;

                        pushInToMessageQueue(nmsg, false);
                        Log.i("IMMessageProcessor", "halden noob got " + type + " for " + nmsg.msgContent + " caller id " + nmsg.callID);
                    }
                } else if (type == MessageType.IM_200_OK_RECV && nmsg.getMsgStatus() == MessageStatus.IM_GROUP_CREATE) {
                    // A group create is confirmed once: the response's From user becomes admin,
                    // and the Group passed to onGroupCreated marks this device as a member.
                    if (!nmsg.isSuccessful) {
                        Group group = Group.newBuilder()
                                .admin(nmsg.getFromUser())
                                .callId(nmsg.getCallID())
                                .groupId(nmsg.getGroupId())
                                .groupName(nmsg.getGroupName())
                                .numbers(nmsg.getGroupMembers())
                                .isMember(true)
                                .groupType(nmsg.getGroupType())
                                .isEncryptedChat(nmsg.getE2E() == 1)
                                .timestamp(nmsg.getTimeStamp())
                                .build();
                        for (ChatEventListener listener : iSipProvider.getChatEventListeners()) {
                            listener.onGroupCreated(group);
                        }
                        nmsg.isSuccessful = true;
                    }
                }
                break;
            case IM_404_NOT_FOUND:
                // A 404 ends group requests quietly. For a plain message it sets Failed, because
                // the type here is never 200, then sends an ACK and finishes the entry.
                if (nmsg.getMsgStatus() != MessageStatus.IM_GROUP_CREATE) {
                    if (nmsg.getMsgStatus() == MessageStatus.IM_GROUP_UPDATE_SUBJECT_CHANGE) {
                        if (!nmsg.isSuccessful) {
                            nmsg.isSuccessful = true;
                        }
                    } else if (nmsg.getMsgStatus() == MessageStatus.IM_GROUP_UPDATE_ADD) {
                        if (!nmsg.isSuccessful) {
                            nmsg.isSuccessful = true;
                        }
                    } else if (nmsg.getMsgStatus() == MessageStatus.IM_GROUP_UPDATE_REMOVE) {
                        if (!nmsg.isSuccessful) {
                            nmsg.isSuccessful = true;
                        }
                    } else if (nmsg.getMsgStatus() == MessageStatus.IM_GROUP_QUERY) {
                        if (!nmsg.isSuccessful) {
                            nmsg.isSuccessful = true;
                        }
                    } else {
                        if (nmsg.msgType != MessageType.IM_ACK_SEND) {
                            Log.v("setMessageDelivery", "IM_ACK_SEND 2");
                            iSipProvider.setMessageDeliveryStatus(nmsg.callID, type == MessageType.IM_200_OK_RECV ? MessageDeliveryStatus.Successful : MessageDeliveryStatus.Failed, nmsg.getGroupId().length() != 0);
                        }
                        nmsg.msgType = MessageType.IM_ACK_SEND;
                        nmsg.isSuccessful = true;
                        prepareAndSendMessage(nmsg);
                        pushInToMessageQueue(nmsg, false);
                        Log.i("IMMessageProcessor", "halden noob got " + type + " for " + nmsg.msgContent + " caller id " + nmsg.callID);
                    }
                } else if(type == MessageType.IM_404_NOT_FOUND) {
                    if (!nmsg.isSuccessful) {
                        nmsg.isSuccessful = true;
                    }
                }
                break;
            // Group invitation or leave from the server. It is answered with 200 OK now and left
            // unfinished, so SenderThread sends the reply once more and then marks it done.
            case IM_GROUP_SUBSCRIBE_RECV:
                nmsg.isSuccessful = false;
                prepareAndSendMessage(nmsg);
                pushInToMessageQueue(nmsg);

                if (nmsg.getMsgStatus() == MessageStatus.IM_GROUP_LEAVE) {
                    onGroupLeft(nmsg);
                } else {
                    // An empty subject falls back to the name 'Group'; the invitee is not yet a
                    // member in the Group passed on.
                    String groupName1 = nmsg.getGroupName().length() == 0 ? "Group" : nmsg.getGroupName();
                    Group group = Group.newBuilder()
                            .admin(nmsg.getFromUser())
                            .callId(nmsg.getCallID())
                            .groupId(nmsg.getGroupId())
                            .groupName(groupName1)
                            .numbers(nmsg.getGroupMembers())
                            .isMember(false)
                            .groupType(nmsg.getGroupType())
                            .isEncryptedChat(nmsg.getE2E() == 1)
                            .timestamp(nmsg.getTimeStamp())
                            .build();
                    for (ChatEventListener listener : iSipProvider.getChatEventListeners()) {
                        listener.onGroupCreated(group);
                    }
                }
                break;
            // Group updates are only queued here. On its next pass SenderThread sends the 200 OK,
            // fires the name, add or remove listener event, and marks the entry done.
            case IM_GROUP_UPDATE_RECV:
                nmsg.isSuccessful = false;
                pushInToMessageQueue(nmsg);
                String nmsgRecv = recvMsg.toString();
                break;
            // Seen report from the peer. The entry is finished at once, and seen and delivery
            // times go to listeners once per key.
            case IM_SEEN_RECV:
                nmsg.isSuccessful = true;
                nmsg.setMsgType(MessageType.IM_SEEN_RECV);
                nmsg.setMsgStatus(MessageStatus.IM_SEND_SEEN);
                if (seenTime > 0) {
                    Log.e("SIPProvider IMProcessor", "seenTime: " + seenTime + " callID: " + callId + " from: " + (TextUtils.isEmpty(user) ? fromUser : user));

                    if (!mSeenKeys.contains(callId + (TextUtils.isEmpty(user) ? toUser : user) + seenTime)) {
                        for (ChatEventListener listener : iSipProvider.getChatEventListeners()) {
                            listener.onMessageSeenReceived(callId, TextUtils.isEmpty(user) ? fromUser : user, seenTime);
                        }
                        mSeenKeys.add(callId + (TextUtils.isEmpty(user) ? toUser : user) + seenTime);
                    }
                }

                if (deliveryTime > 0) {
                    Log.e("SIPProvider IMProcessor", "deliveryTime: " + deliveryTime + " callID: " + callId + " from: " + (TextUtils.isEmpty(user) ? fromUser : user));

                    if (!mDeliveryKeys.contains(callId + (TextUtils.isEmpty(user) ? toUser : user) + deliveryTime)) {
                        for (ChatEventListener listener : iSipProvider.getChatEventListeners()) {
                            listener.onMessage200OKReceived(callId, TextUtils.isEmpty(user) ? fromUser : user, deliveryTime);
                        }
                        mDeliveryKeys.add(callId + (TextUtils.isEmpty(user) ? toUser : user) + deliveryTime);
                    }
                }
                // The 200 OK for the seen report is sent once here; the entry is already finished,
                // so SenderThread does not resend it.
                prepareAndSendMessage(nmsg);
                pushInToMessageQueue(nmsg, false);
                temp1.reset();
                String groupIDvar = "";
                if (recvMsg.getStrUptoSlashR("X-GroupID: ", temp1, 150)) {
                    groupIDvar = temp1.toString();
                }
                String callID  = nmsg.getCallID().trim();

                // Unlike the 200 OK branch, updateMessageSeenStatus fires here on every seen
                // packet, repeats included, and the seen key is recorded afterwards.
                for (ChatEventListener listener : iSipProvider.getChatEventListeners()) {
                    listener.updateMessageSeenStatus(groupIDvar, callID);
                }
                mSeenCallIds.add(nmsg.getCallID().trim() + nmsg.getEditCount() + fromUser);
                break;
            // The peer's ACK finishes an incoming message and stops the 200 OK retransmission. An
            // ACK for an unknown Call-ID is still queued as a finished entry, but the method then
            // returns without the final wake-up.
            case IM_ACK_RECV:
                nmsg.isSuccessful = true;
                Log.w("IMMessageProcessor", "halden noob Got ACK for alreadyPresent : "+alreadyPresent);
                pushInToMessageQueue(nmsg);
                if (alreadyPresent == 0) {
                    return;
                }
                Log.i("IMMessageProcessor", "halden noob got ack for caller id " + nmsg.callID);
                break;
        }

        // Wakes the sender for every branch that did not return early.
        startMessageProcessor();
    }

    /**
     * Inserts or replaces the entry for nmsg.callID and wakes the sender. The old entry is removed
     * before the limiter runs, so it is not counted.
     */
    private synchronized void pushInToMessageQueue(Message nmsg) {
        Message nmsg1 = messageQueue.get(nmsg.callID);
        if (nmsg1 != null) {
            messageQueue.remove(nmsg.callID);
        }

        // Limiter: with 500 or more entries, the first 50 of a snapshot, in the map's iteration
        // order, are checked and finished ones removed. If 30 of those 50 are finished, 470 remain
        // before this put. If none are finished, the map grows past 500.
        if (messageQueue.size() >= STANDARD_MESSAGE_QUEUE_SIZE) /*Queue Limiter, not an ideal solution*/ {
            ArrayList<Message> all = new ArrayList<Message>(messageQueue.values());
            for (int k = 0; k < all.size() && k < 50; k++) {
                if (all.get(k).isSuccessful) {
                    messageQueue.remove(all.get(k).callID);
                }
            }
        }

        messageQueue.put(nmsg.callID, nmsg);
        startMessageProcessor();
        
        Log.i("Message", " queue size " + messageQueue.size());
    }

    /**
     * Same as the one-argument version, but the sender is woken only when startProcessor is true.
     * It is used where the caller wakes the sender later or the entry needs no further send.
     */
    private synchronized void pushInToMessageQueue(Message nmsg, boolean startProcessor) {
        Message nmsg1 = messageQueue.get(nmsg.callID);
        if (nmsg1 != null) {
            messageQueue.remove(nmsg.callID);
        }

        if (messageQueue.size() >= STANDARD_MESSAGE_QUEUE_SIZE) /*Queue Limiter, not an ideal solution*/ {
            ArrayList<Message> all = new ArrayList<Message>(messageQueue.values());
            for (int k = 0; k < all.size() && k < 50; k++) {
                if (all.get(k).isSuccessful) {
                    messageQueue.remove(all.get(k).callID);
                }
            }
        }

        messageQueue.put(nmsg.callID, nmsg);
        if (startProcessor) {
            startMessageProcessor();
        }
        Log.i("Message", "n queue size " + messageQueue.size());
    }

    /**
     * Builds the outgoing parts of a new message. It applies a scheduled time or the file wrapper,
     * splits the text through splitMessage, and gives each part its own Call-ID from one base,
     * plus its CSeq, tags and branch.
     */
    private List<Message> createNewMsgStuctForUiMsg(String receiver, ByteArray message,
                                                    long futureTimeStamp, boolean isGroup, String fileNameWithExtension, long burnTime, int isE2eEnable,
                                                    int isConfideChat, ByteArray orgMessage, String msgOriginator, String qcid, String qMIMEType
            , String confideCLock) {
        // Text containing the marker 'MTSIMI' carries its own time after it: the part before the
        // marker is the message, and the part after is parsed as the timestamp. Otherwise a zero
        // time becomes now plus the time adjustment.
        if (message.toString().contains("MTSIMI")) {
            String nmsgStr[] = message.toString().split("MTSIMI");
            futureTimeStamp = Long.valueOf(nmsgStr[1]);
            message = new ByteArray(nmsgStr[0]);
        } else if(futureTimeStamp == 0){
            futureTimeStamp = System.currentTimeMillis() + SIPProvider.getConfiguaration().getDynamicDataHook().getTimeAdjustment();
        }

        String msg = message.toString();
        // File messages that have no confide lock and are not already zipped text are rewritten to
        // carry caption and remoteCallID fields. 'sendFILE:{{{a.jpg:::::hi}}}' becomes
        // 'sendFILE:{{{a.jpg:::::caption{{hi}},remoteCallID{{}}}}}', and 'sendFILE:{{{a.jpg}}}'
        // gets an empty caption.
        if (!TextUtils.isEmpty(fileNameWithExtension) && TextUtils.isEmpty(confideCLock) &&  !msg.contains("{{text/plain}},zipped{{true}}")) {
            msg = msg.replace("sendFILE:{{{", "").replace("}}}", "");
            if (msg.contains(":::::")) {
                String[] affx = msg.split(":::::");
                if (affx.length > 1) {
                    msg = "sendFILE:{{{" + affx[0] + ":::::" + "caption{{" + affx[1] + "}},remoteCallID{{}}" + "}}}";
                } else {
                    msg = "sendFILE:{{{" + msg + ":::::" + "caption{{}},remoteCallID{{}}" + "}}}";
                }
            } else {
                msg = "sendFILE:{{{" + msg + ":::::" + "caption{{}},remoteCallID{{}}" + "}}}";
            }
        }

        message = new ByteArray(msg);
        // Splitting happens after the wrapper is applied, so the wrapper counts toward the byte
        // limit.
        List<ByteArray> messages = splitMessage(message, isE2eEnable);
        List<Message> nmsgList = new ArrayList<>();
        String callIDBase = generateCallID(iSipProvider.getUserName());
        int pos = 0;
        for (ByteArray nmsgMsg : messages) {
            Message nmsg = new Message();
            // Part Call-IDs are the base plus a two-digit index: 'base00', 'base01', and so on,
            // with 'base10' for the eleventh part. A single-part message ends in '00'. The edit
            // builders strip the last two characters to get the base back.
            nmsg.setCallID(callIDBase + (pos < 10 ? "0" : "") + pos);
            msg = nmsgMsg.toString();
            if (msg.contains("{{text/plain}},zipped{{true}}")){
                nmsg.setMultipartLong(true);
            }
            nmsg.setFromUser(iSipProvider.getUserName());
            // A From tag stored for this Call-ID is reused. Otherwise the tag is the Call-ID's
            // hashCode without its first character, so -123456789 gives '123456789' and 987654
            // gives '87654'.
            String fromTag = MultipartMessageRepo.get().getFromTagFromCallid(nmsg.getCallID());
            if (TextUtils.isEmpty(fromTag)) {
                fromTag = (nmsg.getCallID().hashCode() + "").substring(1);
                nmsg.setFromTag(fromTag);
            } else {
                nmsg.setFromTag(fromTag);
            }
            nmsg.setMsgContent(new ByteArray(msg));
            nmsg.setMsgStatus(MessageStatus.IM_SEND_TRYING);
            nmsg.setMsgType(MessageType.IM_SEND);
            nmsg.setSequenceNumber(++msgSequenceNumber);
            nmsg.setTimeStamp(futureTimeStamp);
            if (!TextUtils.isEmpty(fileNameWithExtension)) {
                nmsg.setFilePath(fileNameWithExtension);
            }
            if (!TextUtils.isEmpty(confideCLock)) {
                nmsg.setConfideFileName(confideCLock);
            }
            nmsg.setToTag(iSipProvider.getToTag());
            nmsg.setUser(receiver);
            nmsg.setE2E(isE2eEnable);
            nmsg.setBurnTimerMillis(burnTime);
            if (isGroup) {
                nmsg.setGroupId(receiver);
            }
            nmsg.setIsConfideChat(isConfideChat);
            // OCID defaults to the part's own Call-ID, and msgOriginator defaults to the sender.
            nmsg.setOcid(nmsg.getCallID());
            if (!TextUtils.isEmpty(msgOriginator)) {
                nmsg.setMsgOriginator(msgOriginator);
            } else {
                nmsg.setMsgOriginator(nmsg.getFromUser());
            }

            if (orgMessage != null && orgMessage.length > 0) {
                nmsg.setOrgmessage(orgMessage);
            }
            if (!TextUtils.isEmpty(qcid)) {
                nmsg.setQcid(qcid);
            }
            if (!TextUtils.isEmpty(qMIMEType)) {
                nmsg.setqMIMEType(qMIMEType);
            }

            // Each part gets a new branch made of a fixed prefix plus random digits from the
            // provider.
            ByteArray branch = new ByteArray();
            branch.append("z-andrd-21584");
            iSipProvider.add3RandomDigit(branch);
            nmsg.setBranch(branch.toString());
            // Only split messages are flagged multipart, numbered 'n/total' from 1, as in '1/3',
            // '2/3', '3/3'. The increment of pos also sets the next part's Call-ID suffix.
            if (messages.size() > 1) {
                nmsg.multiPart = true;
                nmsg.multiPartNumber = (++pos) + "/" + messages.size();
            }
            nmsgList.add(nmsg);
        }

        return nmsgList;
    }

    /**
     * Same part building for scheduled messages. The message Timestamp is now, or the marker's
     * time, while sendTimeStamp is the requested delivery time; no confide or quote fields are
     * set.
     */
    private List<Message> createFutureMsgStuctForUiMsg(String receiver, ByteArray message, long sendTimeStamp, boolean isGroup, String fileNameWithExtension, short isSendOriginalTimestamp, long iTelBurnAfterInSecond, int isE2eEnable) {
        long futureTimeStamp;
        if (message.toString().contains("MTSIMI")) {
            String nmsgStr[] = message.toString().split("MTSIMI");
            futureTimeStamp = Long.valueOf(nmsgStr[1]);
            message = new ByteArray(nmsgStr[0]);
        } else {
            futureTimeStamp = System.currentTimeMillis() + SIPProvider.getConfiguaration().getDynamicDataHook().getTimeAdjustment();
        }
        String msg = message.toString();
        if (!TextUtils.isEmpty(fileNameWithExtension) && !msg.contains("{{text/plain}},zipped{{true}}")) {
            msg = msg.replace("sendFILE:{{{", "").replace("}}}", "");
            if (msg.contains(":::::")) {
                String[] affx = msg.split(":::::");
                if (affx.length > 1) {
                    msg = "sendFILE:{{{" + affx[0] + ":::::" + "caption{{" + affx[1] + "}},remoteCallID{{}}" + "}}}";
                } else {
                    msg = "sendFILE:{{{" + msg + ":::::" + "caption{{}},remoteCallID{{}}" + "}}}";
                }
            } else {
                msg = "sendFILE:{{{" + msg + ":::::" + "caption{{}},remoteCallID{{}}" + "}}}";
            }
        }

        message = new ByteArray(msg);

        List<ByteArray> messages = splitMessage(message, isE2eEnable);
        List<Message> nmsgList = new ArrayList<>();
        String callIDBase = generateCallID(iSipProvider.getUserName());
        int pos = 0;
        for (ByteArray nmsgMsg : messages) {
            Message nmsg = new Message();
            nmsg.setCallID(callIDBase + (pos < 10 ? "0" : "") + pos);
            msg = nmsgMsg.toString();

            nmsg.setFromUser(iSipProvider.getUserName());
            String fromTag = MultipartMessageRepo.get().getFromTagFromCallid(nmsg.getCallID());
            if (TextUtils.isEmpty(fromTag)) {
                fromTag = (nmsg.getCallID().hashCode() + "").substring(1);
                nmsg.setFromTag(fromTag);
            } else {
                nmsg.setFromTag(fromTag);
            }
            nmsg.setMsgContent(new ByteArray(msg));
            nmsg.setMsgStatus(MessageStatus.IM_SEND_TRYING);
            nmsg.setMsgType(MessageType.IM_SEND_IN_FUTURE);
            nmsg.setSequenceNumber(++msgSequenceNumber);
            nmsg.setTimeStamp(futureTimeStamp);
            nmsg.setSendInFutureTimeStamp(sendTimeStamp);
            nmsg.setToTag(iSipProvider.getToTag());
            nmsg.setSendOriginalTimestampFlag(isSendOriginalTimestamp);
            nmsg.setUser(receiver);
            nmsg.setE2E(isE2eEnable);
            String msgStrr = msg.toString();
            if (msgStrr.contains("{{text/plain}},zipped{{true}}")) {
                nmsg.setMultipartLong(true);
            }
            // The burn timer is set only when it is positive; otherwise it is left unset here.
            if(iTelBurnAfterInSecond>0)
                nmsg.setBurnTimerMillis(iTelBurnAfterInSecond);
            if (isGroup) {
                nmsg.setGroupId(receiver);
            }
            if (!TextUtils.isEmpty(fileNameWithExtension)) {
                nmsg.setFilePath(fileNameWithExtension);
            }
            ByteArray branch = new ByteArray();
            branch.append("z-andrd-21584");
            iSipProvider.add3RandomDigit(branch);
            nmsg.setBranch(branch.toString());
            if (messages.size() > 1) {
                nmsg.multiPart = true;
                nmsg.multiPartNumber = (++pos) + "/" + messages.size();
            }
            nmsgList.add(nmsg);
        }
        return nmsgList;
    }

    /**
     * Rebuilds the parts for an edit of the message whose first part is callID, comparing them
     * with the rows stored under that local id. If the stored count is no larger than the new
     * count, all parts are simply rebuilt. If it is larger, the surplus is first queued as
     * deletion parts and those rows are removed.
     */
    private List<Message> createEditMsgStuctForUiMsg(String receiver, ByteArray message, String callID,
                                                     long futureTimeStamp, int msgEditCount, boolean isGroup, int isE2eEnable, int isConfideChat, ByteArray orgMessage, String msgOriginator, String qcid, String qMIMEType, String filePath, long burnTime) {
        Log.w("wowo", message.toString());
        List<ByteArray> messages = splitMessage(message, isE2eEnable);
        List<Message> nmsgList = new ArrayList<>();
        Cursor cursor = MultipartMessageRepo.get().getMultiPartMessagesByCallerIDLocal(callID);
        try {
        // With no stored rows, the edit is built as if the counts matched.
        if (cursor.moveToFirst()) {
            int currentEditedMessageCount = cursor.getCount();
            if (currentEditedMessageCount <= messages.size()) {
                // A deletion with no surplus parts removes the stored rows right away, on the
                // calling thread.
                if (msgEditCount == -1) {
                    MultipartMessageRepo.get().deleteMultiPartMessage(callID);
                }
                return getEditMessageForSameCountOfEditedMessage(messages, nmsgList, receiver, callID, futureTimeStamp, msgEditCount, isGroup, isE2eEnable, isConfideChat, orgMessage, msgOriginator, qcid, qMIMEType, filePath, burnTime);
            } else {
                // Collects the stored content of every row, in cursor order, as input for the
                // deletion parts.
                List<ByteArray> extraMessages = new ArrayList<>();
                while (!cursor.isAfterLast()) {
                    extraMessages.add(new ByteArray(cursor.getString(cursor.getColumnIndex("messagecontent")).getBytes()));
                    if (!cursor.moveToNext()) {
                        break;
                    }
                }

                // The deletion parts are added to nmsgList and queued here.
                // getEditMessageForSameCountOfEditedMessage then clears nmsgList, so only the
                // rebuilt parts are returned.
                List<Message> listEditMessage = createExtraMultipartEditMsgStuctForUiMsg(extraMessages, nmsgList, receiver,
                        callID, futureTimeStamp, isGroup, isE2eEnable, isConfideChat, orgMessage, msgOriginator, qcid, qMIMEType, messages.size(), filePath, burnTime);

                for (Message nmsg : listEditMessage) {
                    pushInToMessageQueue(nmsg);
                }
                startMessageProcessor();

                // Removes stored rows past the new count; the call passes the new count plus one,
                // so 3 when the edit has 2 parts.
                MultipartMessageRepo.get().deleteMultiPartMessage(callID, messages.size() + 1);

                return getEditMessageForSameCountOfEditedMessage(messages, nmsgList, receiver, callID, futureTimeStamp, msgEditCount, isGroup, isE2eEnable, isConfideChat, orgMessage, msgOriginator, qcid, qMIMEType, filePath, burnTime);
            }
        } else {
            return getEditMessageForSameCountOfEditedMessage(messages, nmsgList, receiver, callID, futureTimeStamp, msgEditCount, isGroup, isE2eEnable, isConfideChat, orgMessage, msgOriginator, qcid, qMIMEType, filePath, burnTime);
        }
        } finally {
            // The cursor is closed on every path, the early returns included.
            cursor.close();
        }
    }

    /**
     * Builds one IM_EDIT Message per new part under the original Call-ID base, reusing stored From
     * tags where they exist. It clears nmsgList first and returns it filled.
     */
    List<Message> getEditMessageForSameCountOfEditedMessage(List<ByteArray> messages, List<Message> nmsgList, String receiver, String callID,
                                                            long futureTimeStamp, int msgEditCount, boolean isGroup, int isE2eEnable, int isConfideChat, ByteArray orgMessage, String msgOriginator, String qcid, String qMIMEType
            , String filePath, long burnTime) {
        nmsgList.clear();

        // 'base00' loses its last two characters to give 'base', and the new parts are again named
        // 'base00', 'base01', and so on.
        String callIDBase = callID.substring(0, callID.length() - 2);
        int pos = 0;
        for (ByteArray nmsgMsg : messages) {
            Message nmsg = new Message();
            if (pos <= 9) {
                nmsg.setCallID(callIDBase + "0" + (pos));
            } else {
                nmsg.setCallID(callIDBase + (pos));
            }
            Log.w("wowo", "liszr sz : " + nmsgList.size() + nmsg.getCallID() + " " + nmsgMsg.toString());
            nmsg.setFromUser(iSipProvider.getUserName());
            String fromTag = MultipartMessageRepo.get().getFromTagFromCallid(nmsg.getCallID());
            if (TextUtils.isEmpty(fromTag)) {
                fromTag = (nmsg.getCallID().hashCode() + "").substring(1);
                nmsg.setFromTag(fromTag);
            } else {
                nmsg.setFromTag(fromTag);
            }
            nmsg.setMsgContent(nmsgMsg);
            nmsg.setMsgStatus(MessageStatus.IM_SEND_TRYING);
            nmsg.setMsgType(MessageType.IM_EDIT);
            nmsg.setSequenceNumber(++msgSequenceNumber);
            nmsg.setTimeStamp(futureTimeStamp);
            nmsg.setEditCount(msgEditCount);
            nmsg.setE2E(isE2eEnable);
            nmsg.setIsConfideChat(isConfideChat);
            nmsg.setToTag(iSipProvider.getToTag());
            nmsg.setUser(receiver);
            nmsg.setFilePath(filePath);
            nmsg.setBurnTimerMillis(burnTime);
            nmsg.setOcid(nmsg.getCallID());
            if (isGroup) {
                nmsg.setGroupId(receiver);
            }
            if (!TextUtils.isEmpty(msgOriginator)) {
                nmsg.setMsgOriginator(msgOriginator);
            } else {
                nmsg.setMsgOriginator(nmsg.getFromUser());
            }
            if (orgMessage != null && orgMessage.length > 0) {
                nmsg.setOrgmessage(orgMessage);
            }
            if (!TextUtils.isEmpty(qcid)) {
                nmsg.setQcid(qcid);
            }
            if (!TextUtils.isEmpty(qMIMEType)) {
                nmsg.setqMIMEType(qMIMEType);
            }

            String msgg = nmsgMsg.toString();
            if (msgg.contains("{{text/plain}},zipped{{true}}")){
                nmsg.setMultipartLong(true);
            }

            ByteArray branch = new ByteArray();
            branch.append("z-andrd-21584");
            iSipProvider.add3RandomDigit(branch);
            nmsg.setBranch(branch.toString());
            if (messages.size() > 1) {
                nmsg.multiPart = true;
                nmsg.multiPartNumber = (++pos) + "/" + messages.size();
            }
            nmsgList.add(nmsg);
        }
        return nmsgList;
    }

    /**
     * Builds deletion parts, with edit count -1, for stored parts beyond the new count. Their
     * Call-IDs start at index prevousMessageCount, and their numbering continues from there over
     * the stored total.
     */
    List<Message> createExtraMultipartEditMsgStuctForUiMsg(List<ByteArray> messages, List<Message> nmsgList, String receiver, String callID,
                                                           long futureTimeStamp, boolean isGroup, int isE2eEnable, int isConfideChat, ByteArray orgMessage, String msgOriginator, String qcid, String qMIMEType,
                                                           int prevousMessageCount, String filePath, long burnTime) {

        String callIDBase = callID.substring(0, callID.length() - 2);
        int pos = prevousMessageCount;
        // With 4 stored parts and 2 new ones, i runs over 1 and 2. That gives Call-IDs 'base02'
        // and 'base03', numbered '3/4' and '4/4', with content from the stored rows at positions 1
        // and 2, counted from 0.
        for (int i = prevousMessageCount - 1; i < messages.size() - 1; i++) {
            ByteArray nmsgMsg = messages.get(i);
            Message nmsg = new Message();

            if (pos <= 9) {
                nmsg.setCallID(callIDBase + "0" + (pos));
            } else {
                nmsg.setCallID(callIDBase + (pos));
            }
            nmsg.setFromUser(iSipProvider.getUserName());
            String fromTag = MultipartMessageRepo.get().getFromTagFromCallid(nmsg.getCallID());
            if (TextUtils.isEmpty(fromTag)) {
                fromTag = (nmsg.getCallID().hashCode() + "").substring(1);
                nmsg.setFromTag(fromTag);
            } else {
                nmsg.setFromTag(fromTag);
            }
            nmsg.setMsgContent(nmsgMsg);
            nmsg.setMsgStatus(MessageStatus.IM_SEND_TRYING);
            nmsg.setMsgType(MessageType.IM_EDIT);
            nmsg.setSequenceNumber(++msgSequenceNumber);
            nmsg.setTimeStamp(futureTimeStamp);
            nmsg.setEditCount(-1);
            nmsg.setE2E(isE2eEnable);
            nmsg.setIsConfideChat(isConfideChat);
            nmsg.setToTag(iSipProvider.getToTag());
            nmsg.setUser(receiver);
            nmsg.setFilePath(filePath);
            nmsg.setBurnTimerMillis(burnTime);
            String msgg = nmsgMsg.toString();
            if (msgg.contains("{{text/plain}},zipped{{true}}")){
                nmsg.setMultipartLong(true);
            }
            nmsg.setOcid(nmsg.getCallID());
            if (isGroup) {
                nmsg.setGroupId(receiver);
            }
            if (!TextUtils.isEmpty(msgOriginator)) {
                nmsg.setMsgOriginator(msgOriginator);
            } else {
                nmsg.setMsgOriginator(nmsg.getFromUser());
            }
            if (orgMessage != null && orgMessage.length > 0) {
                nmsg.setOrgmessage(orgMessage);
            }
            if (!TextUtils.isEmpty(qcid)) {
                nmsg.setQcid(qcid);
            }
            if (!TextUtils.isEmpty(qMIMEType)) {
                nmsg.setqMIMEType(qMIMEType);
            }

            ByteArray branch = new ByteArray();
            branch.append("z-andrd-21584");
            iSipProvider.add3RandomDigit(branch);
            nmsg.setBranch(branch.toString());
            if (messages.size() > 1) {
                nmsg.multiPart = true;
                nmsg.multiPartNumber = (++pos) + "/" + messages.size();
            }
            nmsgList.add(nmsg);
        }
        return nmsgList;
    }

    /**
     * Edit of a scheduled message: it reuses the Call-ID base, carries both the new send time and
     * the old timestamp, and copies the FORGT flag. The message Timestamp is now unless the text
     * carries the marker.
     */
    private List<Message> createEditFutureMsgStuctForUiMsg(String receiver, ByteArray message, String callID, long sendTimeStamp, long oldTimeStamp, int msgEditCount, boolean isGroup, short isSendOriginalTimestamp, long iTelBurnAfterInSecond, int isE2eEnable, String filePath) {
        long futureTimeStamp;
        if (message.toString().contains("MTSIMI")) {
            String nmsgStr[] = message.toString().split("MTSIMI");
            futureTimeStamp = Long.valueOf(nmsgStr[1]);
            message = new ByteArray(nmsgStr[0]);
        } else {
            futureTimeStamp = System.currentTimeMillis() + SIPProvider.getConfiguaration().getDynamicDataHook().getTimeAdjustment();
        }
        List<ByteArray> messages = splitMessage(message, isE2eEnable);
        List<Message> nmsgList = new ArrayList<>();
        // The base is the given Call-ID without its two-digit part index.
        String callIDBase = callID.substring(0, callID.length() - 2);
        int pos = 0;
        for (ByteArray nmsgMsg : messages) {
            Message nmsg = new Message();
            nmsg.setCallID(callIDBase + (pos < 10 ? "0" : "") + pos);

            nmsg.setFromUser(iSipProvider.getUserName());
            String fromTag = MultipartMessageRepo.get().getFromTagFromCallid(nmsg.getCallID());
            if (TextUtils.isEmpty(fromTag)) {
                fromTag = (nmsg.getCallID().hashCode() + "").substring(1);
                nmsg.setFromTag(fromTag);
            } else {
                nmsg.setFromTag(fromTag);
            }
            nmsg.setMsgContent(nmsgMsg);
            nmsg.setMsgStatus(MessageStatus.IM_SEND_TRYING);
            nmsg.setMsgType(MessageType.IM_FUTURE_EDIT);
            nmsg.setSequenceNumber(++msgSequenceNumber);
            nmsg.setTimeStamp(futureTimeStamp);
            nmsg.setSendInFutureTimeStamp(sendTimeStamp);
            nmsg.setOldTimeStamp(oldTimeStamp);
            nmsg.setToTag(iSipProvider.getToTag());
            nmsg.setEditCount(msgEditCount);
            nmsg.setUser(receiver);
            nmsg.setE2E(isE2eEnable);
            nmsg.setFilePath(filePath);
            String msgStrr = nmsgMsg.toString();
            if (msgStrr.contains("{{text/plain}},zipped{{true}}")){
                nmsg.setMultipartLong(true);
            }
            if(iTelBurnAfterInSecond>0)
                nmsg.setBurnTimerMillis(iTelBurnAfterInSecond);
            nmsg.setSendOriginalTimestampFlag(isSendOriginalTimestamp);
            if (isGroup) {
                nmsg.setGroupId(receiver);
            }
            ByteArray branch = new ByteArray();
            branch.append("z-andrd-21584");
            iSipProvider.add3RandomDigit(branch);
            nmsg.setBranch(branch.toString());
            if (messages.size() > 1) {
                nmsg.multiPart = true;
                nmsg.multiPartNumber = (++pos) + "/" + messages.size();
            }
            nmsgList.add(nmsg);
        }
        return nmsgList;
    }

    /**
     * One group control message with a fresh Call-ID and a From tag derived from its hashCode; the
     * caller supplies the CSeq.
     */
    private Message createNewMsgStuctForGroupRelatedMessage(String groupId, String groupName, String receiver, String groupMembers, MessageType type, String groupType, int isE2eEnable, MessageStatus status, int sequenceNumber) {
        Message nmsg = new Message();
        nmsg.setCallID(generateCallID(iSipProvider.getUserName()));
        nmsg.setFromUser(iSipProvider.getUserName());
        String fromTag = (nmsg.getCallID().hashCode() + "").substring(1);
        nmsg.setFromTag(fromTag);
        if (status != null) {
            nmsg.setMsgStatus(status);
        }
        if (type != null) {
            nmsg.setMsgType(type);
        }
        nmsg.setGroupType(groupType);
        nmsg.setSequenceNumber(sequenceNumber);
        long futureTimeStamp = System.currentTimeMillis() + SIPProvider.getConfiguaration().getDynamicDataHook().getTimeAdjustment();
        nmsg.setTimeStamp(futureTimeStamp);
        nmsg.setToTag(iSipProvider.getToTag());
        nmsg.setUser(receiver);
        nmsg.setGroupId(groupId);
        nmsg.setE2E(isE2eEnable);
        nmsg.setGroupName(groupName);
        nmsg.setGroupMembers(groupMembers);
        ByteArray branch = new ByteArray();
        branch.append("z-andrd-21584");
        iSipProvider.add3RandomDigit(branch);
        nmsg.setBranch(branch.toString());
        return nmsg;
    }

    /**
     * Feature message that reuses an existing Call-ID. Its From tag is derived from that Call-ID
     * instead of being read from the repository.
     */
    private Message createNewMsgStuctForIMFeatureRelatedMessage(String number, String callID1, boolean isGroup, MessageType type, MessageStatus status, int sequenceNumber) {
        Message nmsg = new Message();
        nmsg.setCallID(callID1);
        nmsg.setFromUser(iSipProvider.getUserName());
        String fromTag = (nmsg.getCallID().hashCode() + "").substring(1);
        nmsg.setFromTag(fromTag);
        if (status != null) {
            nmsg.setMsgStatus(status);
        }
        if (type != null) {
            nmsg.setMsgType(type);
        }

        nmsg.setSequenceNumber(sequenceNumber);
        long futureTimeStamp = System.currentTimeMillis() + SIPProvider.getConfiguaration().getDynamicDataHook().getTimeAdjustment();
        nmsg.setTimeStamp(futureTimeStamp);
        nmsg.setToTag(iSipProvider.getToTag());
        nmsg.setUser(number);

        if (isGroup) {
            nmsg.setGroupId(number);
        }

        ByteArray branch = new ByteArray();
        branch.append("z-andrd-21584");
        iSipProvider.add3RandomDigit(branch);
        nmsg.setBranch(branch.toString());

        return nmsg;
    }

    /**
     * Cuts the message's bytes into parts of at most 500 bytes, or 200 with E2E, each ending on a
     * whole UTF-8 character. A 1,150-byte ASCII text without E2E gives parts of 500, 500 and 150
     * bytes; with E2E it gives six parts, five of 200 and one of 150. An empty message gives one
     * empty part.
     */
    private static List<ByteArray> splitMessage(
            ByteArray message, int isE2eEnable) {
        int MAX_MSG_SIZE = IMMessageProcessor.MAX_MSG_SIZE;
        if (isE2eEnable == 1) {
            MAX_MSG_SIZE = IMMessageProcessor.MAX_MSG_SIZE_FOR_E2E;
        }
        boolean isFileMS = false;
        byte[] completebyteMsg = message.getBytes();
        List<ByteArray> byteStringMessages = new ArrayList<ByteArray>();
        int currentBeginPosition = 0;
        boolean isFinalByteArrayToProcess;

        int currentLength;
        do {
            isFinalByteArrayToProcess = false;
            // The last part is whatever remains once it fits; exactly 500 remaining bytes are also
            // taken as the final part.
            if (currentBeginPosition + MAX_MSG_SIZE >= completebyteMsg.length) {
                currentLength = completebyteMsg.length - currentBeginPosition;
                isFinalByteArrayToProcess = true;
            } else {
                currentLength = MAX_MSG_SIZE;
            }

            ByteArray actualByteMsg = new ByteArray(completebyteMsg, currentBeginPosition, currentLength);
            String tempStrMsg = actualByteMsg.toString();
            // A message that starts with the file wrapper is remembered for the two-part case at
            // the end.
            if (currentBeginPosition == 0 && tempStrMsg.startsWith("sendFILE:{{{")) {
                isFileMS = true;
            }
            CharsetDecoder decoder = Charset.forName("UTF-8").newDecoder();
            decoder.onMalformedInput(CodingErrorAction.REPORT);
            decoder.onUnmappableCharacter(CodingErrorAction.REPORT);

            // shorten the part until it ends on a whole UTF-8 character
            if (!isFinalByteArrayToProcess && tempStrMsg.length() > 25) {
                ByteArray temp = new ByteArray(actualByteMsg);
                CharBuffer parsed = null;
                boolean decoded = false;
                int counter = 20;
                // Each failed decode drops one trailing byte and tries again, at most 21 attempts.
                // A 500-byte part ending in the first byte of a 3-byte character decodes after one
                // trim, giving 499 bytes.
                while (!decoded && counter >= 0) {
                    try {
                        ByteBuffer bb = ByteBuffer.wrap(temp.getBytes());
                        parsed = decoder.decode(bb);
                        decoded = true;
                    } catch (Exception ex) {
                        decoded = false;
                        counter--;
                        temp.length--;

                    }
                }

                String singleStrMsg;
                // If no trim decodes, the untrimmed bytes are used as text.
                if (parsed == null) {
                    singleStrMsg = actualByteMsg.toString();
                } else {
                    singleStrMsg = parsed.toString();
                }

                byteStringMessages.add(new ByteArray(singleStrMsg));
                // The next part starts after the decoded text's byte length, so trimmed bytes
                // carry over into the next part instead of being lost.
                currentBeginPosition += singleStrMsg.getBytes().length;
                Log.i("IMMessageProcessor", "Part: " + byteStringMessages.size() + " message: " + singleStrMsg);
            } else {
                byteStringMessages.add(actualByteMsg);
                currentBeginPosition += actualByteMsg.length;
                Log.i("IMMessageProcessor", "Part: " + byteStringMessages.size() + " message: " + tempStrMsg);
            }
        } while (!isFinalByteArrayToProcess);

        // A file message that splits into exactly two parts gets 'p_file' in front of its second
        // part, which processReceivedMessage strips on arrival.
        if (isFileMS && byteStringMessages.size() == 2) {
            String temp = "p_file" + byteStringMessages.get(1).toString();
            byteStringMessages.remove(1);
            byteStringMessages.add(new ByteArray(temp));
        }

        return byteStringMessages;
    }

    /**
     * Returns only the first part of message, cut to MAX_MSG_SIZE bytes and trimmed back to a
     * whole UTF-8 character the same way splitMessage does. Messages that fit, or that contain the
     * file wrapper, come back unchanged.
     */
    private static ByteArray split(ByteArray message, int MAX_MSG_SIZE) {
        if (message.length > MAX_MSG_SIZE && !message.toString().contains("sendFILE:{{{")) {
            byte[] completebyteMsg = message.getBytes();
            int currentBeginPosition = 0;
            int currentLength = MAX_MSG_SIZE;
            ByteArray actualByteMsg = new ByteArray(completebyteMsg, currentBeginPosition, currentLength);
            String tempStrMsg = actualByteMsg.toString();
            CharsetDecoder decoder = Charset.forName("UTF-8").newDecoder();
            decoder.onMalformedInput(CodingErrorAction.REPORT);
            decoder.onUnmappableCharacter(CodingErrorAction.REPORT);

            if (tempStrMsg.length() > 25) {
                ByteArray temp = new ByteArray(actualByteMsg);
                CharBuffer parsed = null;
                boolean decoded = false;
                int counter = 20;
                while (!decoded && counter >= 0) {
                    try {
                        ByteBuffer bb = ByteBuffer.wrap(temp.getBytes());
                        parsed = decoder.decode(bb);
                        decoded = true;
                    } catch (Exception ex) {
                        decoded = false;
                        counter--;
                        temp.length--;
                    }
                }

                String singleStrMsg;
                if (parsed == null) {
                    singleStrMsg = actualByteMsg.toString();
                } else {
                    singleStrMsg = parsed.toString();
                }

                return new ByteArray(singleStrMsg);
            } else {
                return actualByteMsg;
            }
        } else {
            return message;
        }
    }

    /**
     * Splits by characters rather than bytes, into pieces of at most 500 characters. A full-size
     * piece preferably ends just before an ASCII space or punctuation mark found within its last
     * 49 characters.
     */
    private static List<ByteArray> splitMessageBySplittingString(ByteArray msgBytes) {
        String message = msgBytes.toString();
        int textLenght = message.length();
        List<String> pieces = new ArrayList<String>(
                (textLenght + MAX_MSG_SIZE - 1) / MAX_MSG_SIZE);

        try {
            int endIndex;
            for (int i = 0; i < textLenght; i += endIndex) {
                endIndex = i + ((textLenght - i) < MAX_MSG_SIZE ? (textLenght - i) : MAX_MSG_SIZE);
                if (endIndex == i + MAX_MSG_SIZE) {
                    // Looks back from the piece's last character for a separator. If one sits at
                    // index 480 of the first 500-character piece, that piece is characters 0 to
                    // 479 and the next piece starts at the separator.
                    for (int j = endIndex - 1; j > endIndex - 50 && j > 0; j--) {
                        if (message.charAt(j) >= ' ' && message.charAt(j) <= '/' ||
                                message.charAt(j) >= ':' && message.charAt(j) <= '@' ||
                                message.charAt(j) >= '[' && message.charAt(j) <= '`' ||
                                message.charAt(j) >= '{' && message.charAt(j) <= '~') {
                            endIndex = j;
                            break;
                        }
                    }
                }
                // endIndex becomes a length, which is also the loop's step.
                endIndex -= i;
                pieces.add(message.substring(i, i + endIndex));
            }
        } catch (Exception e) {
            // Any exception is logged, and the pieces cut so far are still returned.
            e.printStackTrace();
        }

        List<ByteArray> ret = new ArrayList<ByteArray>();
        for (int i = 0; i < pieces.size(); i++) {
            ret.add(new ByteArray(pieces.get(i).getBytes()));
        }
        return ret;
    }

    /**
     * Turns the parsed header values into a Message. For a Call-ID already queued it updates that
     * same object; otherwise it builds a new one with the received CSeq, type and status.
     */
    private Message createNewMsgStructForRecvThread(String recvMsg, String from, String to, String fromTag,
                                                    String toTag, String branch, String callId, ByteArray message, long timestamp,
                                                    int sequenceNumber, MessageType type, MessageStatus status, String _groupId, String _groupName, String _groupMembers, String _groupType,
                                                    int editCount, int isE2eEnable, boolean isDecrypted, String ocid, ByteArray orgMessage, String msgOriginator, String qcid, String qMIMEType, long burnTime, short isSendOriginalTimestamp) {
        Message nmsg = null;
        if (messageQueue.containsKey(callId)) {
            nmsg = messageQueue.get(callId);
            nmsg.setUser(to);
            nmsg.setFromUser(from);
            nmsg.setToTag(toTag);
            nmsg.setFromTag(fromTag);
            nmsg.setBranch(branch);
            // The E2E flag only ever rises here: a packet saying 0 does not clear a 1 already on
            // the queued message.
            if (isE2eEnable >= nmsg.getE2E()) {
                nmsg.setE2E(isE2eEnable);
            }


            if (!TextUtils.isEmpty(qcid)) {
                nmsg.setQcid(qcid);
            }
            // Optional fields overwrite the queued values only when the packet carried them.
            if (orgMessage.length > 0) {
                nmsg.setOrgmessage(orgMessage);
            }
            if (!TextUtils.isEmpty(ocid)) {
                nmsg.setOcid(ocid);
            }
            if (!TextUtils.isEmpty(msgOriginator)) {
                nmsg.setMsgOriginator(msgOriginator);
            }
            if (!TextUtils.isEmpty(qMIMEType)) {
                nmsg.setqMIMEType(qMIMEType);
            }

            if (_groupId.length() != 0) {

                nmsg.setGroupId(_groupId);
            }
            // An empty body, as in most responses, keeps the queued text and its decryption flag.
            if (message.length > 0) {
                nmsg.setMsgContent(message);
                nmsg.isDecrypted = isDecrypted;
            }
            // A non-zero edit count replaces the stored one; a missing header parses as 0 and
            // leaves the stored count alone.
            if (editCount != 0) {
                nmsg.setEditCount(editCount);
                nmsg.setUser(to);
                nmsg.setFromUser(from);
            }
            if (type == MessageType.IM_SEEN_RECV) {
                nmsg.setUser(to);
                nmsg.setFromUser(from);
            }
            if(burnTime>0)
                nmsg.setBurnTimerMillis(burnTime);
            // The timestamp is always overwritten, with the local clock when the packet had none.
            nmsg.setTimeStamp(timestamp);
            return nmsg;
        } else {
            // A new Message takes its type and status from the receive thread. The group name is
            // set only when it is non-empty, while the members are set as read, even when empty.
            nmsg = new Message();
            nmsg.setCallID(callId);
            nmsg.setFromUser(from);
            nmsg.setFromTag(fromTag);
            nmsg.setMsgContent(message);
            nmsg.setSequenceNumber(sequenceNumber);
            nmsg.setTimeStamp(timestamp);
            nmsg.setToTag(toTag);
            nmsg.setMsgType(type);
            nmsg.setBranch(branch);
            nmsg.setUser(to);
            nmsg.setGroupType(_groupType);
            nmsg.setEditCount(editCount);
            nmsg.setE2E(isE2eEnable);
            nmsg.isDecrypted = isDecrypted;
            nmsg.setBurnTimerMillis(burnTime);

            if (!TextUtils.isEmpty(qcid)) {
                nmsg.setQcid(qcid);
            }
            if (orgMessage.length > 0) {
                nmsg.setOrgmessage(orgMessage);
            }
            if (!TextUtils.isEmpty(ocid)) {
                nmsg.setOcid(ocid);
            }
            if (!TextUtils.isEmpty(msgOriginator)) {
                nmsg.setMsgOriginator(msgOriginator);
            }

            if (!TextUtils.isEmpty(qMIMEType)) {
                nmsg.setqMIMEType(qMIMEType);
            }
            nmsg.setSendOriginalTimestampFlag(isSendOriginalTimestamp);

            if (_groupId.length() != 0) {

                nmsg.setGroupId(_groupId);
            }
            if (_groupName.length() != 0) {
                nmsg.setGroupName(_groupName);
            }
            nmsg.setGroupMembers(_groupMembers);

            if (status != null) {
                nmsg.setMsgStatus(status);
            }
            return nmsg;
        }
    }

    /**
     * Builds a Call-ID from System.nanoTime as text without its first six digits, then the user
     * name, then SipUtil.random() integer-divided by 1000. For nanoTime 123456789012345 and user
     * 1001, it starts with '7890123451001'.
     */
    static String generateCallID(String username) {
        return "" + Long.toString(System.nanoTime()).substring(6) + username + (SipUtil.random() / 1000);
    }

    /**
     * Classifies a packet by its start line or, for responses, by the status code together with a
     * MESSAGE CSeq. Status 200 with 'CSeq: 5 MESSAGE' gives IM_200_OK_RECV, while 200 for a
     * SUBSCRIBE gives INVALID.
     */
    private MessageType getReceivedMessageType(String msg, String cseqHeader, int statusCode) {
        if (msg.startsWith("MESSAGE")) {
            return MessageType.IM_RECEIVE;
        } else if (msg.startsWith("ACK")) {
            return MessageType.IM_ACK_RECV;
        } else if (statusCode == 100 && cseqHeader.contains("MESSAGE")) {
            return MessageType.IM_100_TRYING;
        } else if (statusCode == 200 && cseqHeader.contains("MESSAGE")) {
            return MessageType.IM_200_OK_RECV;
        } else if (statusCode == 404 && cseqHeader.contains("MESSAGE")) {
            return MessageType.IM_404_NOT_FOUND;
        } else {
            return MessageType.INVALID;
        }
    }

    /**
     * Retransmission loop over messageQueue. Each pass sends every unfinished entry whose last
     * send is more than 295 ms old and updates its state by type. When every entry is finished, it
     * saves the queue and sleeps until notifyResume.
     */
    public class SenderThread extends Thread {
        /**
         * Set by notifyResume and cleared at the top of each pass, so a wake-up sent while a pass
         * runs makes the next idle wait skip instead of being lost.
         */
        private volatile boolean resumeRequested = false;

        public void run() {
            // running is set by startMessageProcessor before the start, so a stop that comes
            // before this thread runs still ends it
            while (running) {
                try {
                    resumeRequested = false;
                    List<Message> nmsgList = new ArrayList<Message>(messageQueue.values());
                    // Entries are handled in MessageComparator order over a snapshot, so entries
                    // added during a pass wait for the next one.
                    Collections.sort(nmsgList, new MessageComparator());
                    boolean isAllRecvedOrSent = true;
                    Log.i("IMMessageProcessor", "halden pro p");

                    // While the provider's publish flag is off, nothing is sent and the loop polls
                    // once a second.
                    if (!SIPProvider.publishFlag) {
                        try {
                            Thread.sleep(1000);
                            continue;
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            // interrupted by stopMessageProcessor: its notify is already sent, so
                            // the loop checks running again instead of waiting for another
                            continue;
                        }
                    }

                    Message nmsg = null;
                    for (int i = 0; i < nmsgList.size(); i++) {
                        nmsg = nmsgList.get(i);
                        // Any unfinished entry puts the loop into the 50 ms busy wait at the end
                        // of this pass.
                        if (nmsg.isSuccessful == false) {
                            isAllRecvedOrSent = false;
                            Log.i("IMMessageProcessor", "halden pro processesing " + nmsg.msgType + " for " + nmsg.msgContent + " caller id " + nmsg.callID);
                            // Entries without a type cannot be sent and are dropped.
                            if (nmsg.msgType == null) {
                                messageQueue.remove(nmsg.callID);
                            } else if (nmsg.msgType == MessageType.IM_100_TRYING || !SipUtil.isSingleWord(nmsg.getUser())) {
                                Message ml = messageQueue.get(nmsg.callID);
                                ml.isSuccessful = true;
                                pushInToMessageQueue(ml);
                                continue;
                            } else if ((System.currentTimeMillis() - nmsg.lastSentTime) > MIN_RETRANSMISSION_TIME) {
                                Log.i("IMMessageProcessor", "caller id " + nmsg.callID + " m.lastSentTime: " + nmsg.lastSentTime + " timeDiff: " + (System.currentTimeMillis() - nmsg.lastSentTime));
                                prepareAndSendMessage(nmsg);
                                Log.i("IMMessageProcessor", "caller id " + nmsg.callID + " m.lastSentTime: " + nmsg.lastSentTime);

                                // After a send, replies and ACKs that need only one copy are
                                // marked done. Outgoing requests and the 200 OK for an incoming
                                // MESSAGE stay unfinished until a reply or ACK comes in through
                                // processReceivedMessage.
                                switch (nmsg.msgType) {
                                    case IM_SEEN_RECV:
                                        nmsg.isSuccessful = true;
                                        break;
                                    case IM_RECEIVE:
                                        Log.i("IMMessageProcessor", "halden noob sending ok for " + nmsg.msgContent + " caller id " + nmsg.callID);
                                        break;
                                    // Listener events for received group updates fire here only
                                    // once, because the entry is marked done right after.
                                    case IM_GROUP_UPDATE_RECV:
                                        if (!nmsg.isSuccessful) {
                                            if (nmsg.getMsgStatus() == MessageStatus.IM_GROUP_UPDATE_SUBJECT_CHANGE) {
                                                for (ChatEventListener listener : iSipProvider.getChatEventListeners()) {
                                                    listener.onGroupNameUpdated(nmsg);
                                                }
                                            }
                                        }
                                        if (!nmsg.isSuccessful) {
                                            if (nmsg.getMsgStatus() == MessageStatus.IM_GROUP_UPDATE_ADD) {
                                                onGroupMembersAdded(nmsg);
                                            } else if (!nmsg.isSuccessful) {
                                                if (nmsg.getMsgStatus() == MessageStatus.IM_GROUP_UPDATE_REMOVE) {
                                                    onGroupMembersRemoved(nmsg);
                                                    Log.i("IMMessageProcessor", "halden noob was here " + nmsg.callID);
                                                }
                                            }
                                        }

                                        Log.i("IMMessageProcessor", "halden noob sending ack for " + nmsg.msgContent + " caller id " + nmsg.callID);
                                        nmsg.isSuccessful = true;
                                        break;
                                    case IM_ACK_SEND:
                                        Log.i("IMMessageProcessor", "halden noob sending ack for " + nmsg.msgContent + " caller id " + nmsg.callID);
                                        nmsg.isSuccessful = true;
                                        break;
                                    case IM_SEND:
                                    case IM_GROUP_SUBSCRIBE_SEND:
                                        Log.i("IMMessageProcessor", "halden noob sending " + nmsg.getMsgContent() + " caller id " + nmsg.callID);
                                        break;
                                    case IM_GROUP_UPDATE_SEND:
                                        Log.i("IMMessageProcessor", "halden noob sending ack for " + nmsg.msgContent + " caller id " + nmsg.callID);
                                        break;
                                    case INVALID:
                                        messageQueue.remove(nmsg.callID);
                                        break;
                                    case IM_GROUP_SUBSCRIBE_RECV:
                                        Log.i("IMMessageProcessor", "halden noob sending ok for " + nmsg.msgContent + " caller id " + nmsg.callID);
                                        nmsg.isSuccessful = true;
                                        break;

                                }

                                // Putting the entry back also calls startMessageProcessor, which
                                // only flags a resume while this thread is alive.
                                pushInToMessageQueue(nmsg);
                            }
                        }
                    }

                    try {
                        // Idle: nothing was unfinished at the start of the pass, so state is saved
                        // and the thread waits up to Integer.MAX_VALUE ms, about 24.8 days, unless
                        // a resume was requested during the pass.
                        if (isAllRecvedOrSent) {
                            saveMessageQueueAndMultipartMapToFile();
                            synchronized (this) {
                                if (!resumeRequested) {
                                    this.wait(Integer.MAX_VALUE);
                                }
                            }
                        } else {
                            // Busy: a 50 ms pause before the next pass, which notifyResume can cut
                            // short.
                            synchronized (this) {
                                this.wait(UNIT_CHECKING_TIME);
                            }
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        /**
         * Sets the flag and wakes the waiting thread under the same monitor that the waits use.
         */
        public void notifyResume() {
            synchronized (this) {
                resumeRequested = true;
                this.notify();
            }
        }
    }

    /**
     * Sets running, then wakes the live sender or, if none is alive, starts a new one. It is
     * synchronized with stopMessageProcessor, so the two never interleave.
     */
    public synchronized void startMessageProcessor() {
        running = true;
        if (senderThread != null && senderThread.isAlive()) {
            senderThread.notifyResume();
        } else {
            senderThread = new SenderThread();
            senderThread.start();
        }
    }

    /**
     * Stops the sender and waits for it to end: interrupt breaks a sleep, notifyResume breaks a
     * wait, and the loop then sees running false. State is saved after the thread has ended. The
     * multipart retry helper is stopped even when nothing was running.
     */
    public synchronized void stopMessageProcessor() {

        if (running) {
            running = false;
            if (senderThread != null) {
                senderThread.interrupt();
                senderThread.notifyResume();
                try {
                    // An interrupt of the caller during join is ignored, and the save still runs.
                    senderThread.join();
                } catch (InterruptedException e) {
                }
            }
            saveMessageQueueAndMultipartMapToFile();
            Log.i("IMMessageProcessor", "halden here stopMessageProcessor");
        }
        MultipartViaFileRetryHelper.getAccess(iSipProvider.getContext()).stopRunnableFromHandler();
    }


    /**
     * Builds the repository row for an outgoing part. callIDLocal is the first part's Call-ID, the
     * owner is the sender's user or the group, and 'n/total' becomes part number and total, so
     * '2/3' gives 2 and 3; a single message is part 1 of 1.
     */
    MultipartMessage getMultipartMessage(Message message, String callIDLocal){
        MultipartMessage multipartMessage=new MultipartMessage();
        multipartMessage.setCallerID(message.getCallID());
        multipartMessage.setCallerIDLocal(callIDLocal);
        if (TextUtils.isEmpty(message.getGroupId())) {
            multipartMessage.setNumber(message.getFromUser());
            multipartMessage.setGroupID("");
        } else {
            multipartMessage.setNumber("");
            multipartMessage.setGroupID(message.getGroupId());
        }
        if (message.isMultiPart()) {
            multipartMessage.setMultipartNumber(Integer.parseInt(message.multiPartNumber.split("/")[0]));
            multipartMessage.setTotalParts(Integer.parseInt(message.multiPartNumber.split("/")[1]));
        }else{
            multipartMessage.setMultipartNumber(1);
            multipartMessage.setTotalParts(1);
        }
        multipartMessage.setIsDeCrypted(1);
        multipartMessage.setIsOutgoing(1);
        multipartMessage.setDate(message.getTimeStamp());
        multipartMessage.setContent(message.getMsgContent().toString());
        return multipartMessage;
    }

    /**
     * Replaces CR LF and then any lone LF with spaces, so 'a\r\nb\nc' becomes 'a b c'; a lone CR
     * stays. Null or empty input is returned as it is.
     */
    private ByteArray removeSlashRSlashNFromOrgMsg(ByteArray orgMessage) {

        if (orgMessage != null && orgMessage.length != 0) {
            String orgString = orgMessage.toString().replace("\r\n", " ").replace("\n", " ");
            return new ByteArray(orgString);
        }
        return orgMessage;
    }

    /**
     * Builds the SIP text for nmsg from its type and status and sends it through the provider. The
     * work runs on SDKExecutor, so callers return before the packet is even built.
     */
    public void prepareAndSendMessage(Message nmsg) {
        SDKExecutor.ex(()->{
            // Null, INVALID and 100 Trying entries are never sent.
            if (nmsg.getMsgType() != null && nmsg.getMsgType() != MessageType.INVALID &&
                    nmsg.getMsgType() != MessageType.IM_100_TRYING) {
                ByteArray msgContent = null;
                ByteArray orgMessage = null;
                // Only the four outgoing message types get a body, which is the text itself unless
                // encryption applies.
                if ((nmsg.getMsgType() == MessageType.IM_SEND || nmsg.getMsgType() == MessageType.IM_SEND_IN_FUTURE
                        || nmsg.getMsgType() == MessageType.IM_EDIT || nmsg.getMsgType() == MessageType.IM_FUTURE_EDIT)) {
                    if (!TextUtils.isEmpty(nmsg.getGroupId())) {
                        E2EPublicKeySeedAndPrivateKeyHolder mE2EPublicKeySeedAndPrivateKeyHolder = iSipProvider.getConfiguaration().getDatabaseHook().getE2EPublicKeySeedAndPrivateKeyHolderForGroup(nmsg.getGroupId());
                        // Encryption needs the stored public key and seed of the recipient or
                        // group, plus the entry's E2E flag. Otherwise the plain text is sent and
                        // the flag is cleared on the entry, so the header then says e2e=0.
                        if (mE2EPublicKeySeedAndPrivateKeyHolder.publicKey == null || mE2EPublicKeySeedAndPrivateKeyHolder.seed == null || nmsg.getE2E() != 1) {

                            msgContent = nmsg.getMsgContent();
                            nmsg.setE2E(0);
                        } else {
                            byte[] encryptedMessage = End2EndEncryption.encrypt(nmsg.getMsgContent().getBytes(), mE2EPublicKeySeedAndPrivateKeyHolder.publicKey, mE2EPublicKeySeedAndPrivateKeyHolder.seed);
                            msgContent = new ByteArray(2000);
                            msgContent.append(encryptedMessage);
                            msgContent.length = encryptedMessage.length;
                        }
                    } else {
                        E2EPublicKeySeedAndPrivateKeyHolder mE2EPublicKeySeedAndPrivateKeyHolder = iSipProvider.getConfiguaration().getDatabaseHook().getE2EPublicKeySeedAndPrivateKeyHolderForSingleUser(nmsg.getUser());
                        if (mE2EPublicKeySeedAndPrivateKeyHolder.publicKey == null || mE2EPublicKeySeedAndPrivateKeyHolder.seed == null || nmsg.getE2E() != 1) {

                            msgContent = nmsg.getMsgContent();

                            nmsg.setE2E(0);
                        } else {
                            byte[] encryptedMessage = End2EndEncryption.encrypt(nmsg.getMsgContent().getBytes(), mE2EPublicKeySeedAndPrivateKeyHolder.publicKey, mE2EPublicKeySeedAndPrivateKeyHolder.seed);
                            msgContent = new ByteArray(2000);
                            msgContent.append(encryptedMessage);
                            msgContent.length = encryptedMessage.length;
                        }
                    }

                    // With E2E still on, the text is also encrypted with this device's own public
                    // key and seed and sent in a separate header, next to the copy for the
                    // recipient.
                    if (nmsg.getE2E() == 1) {
                        byte[] encryptedMessage = End2EndEncryption.encrypt(nmsg.getMsgContent().getBytes(), E2ESharedVariables.publicKey, E2ESharedVariables.seed);
                        orgMessage = new ByteArray(2000);
                        orgMessage.append(encryptedMessage);
                        orgMessage.length = encryptedMessage.length;
                    }

                }


                try {
                    // Packet buffer with 2000 bytes of initial room. expirationTime 60 goes into
                    // Contact and, for group create, into Expires.
                    ByteArray msg1 = new ByteArray(2000);
                    int expirationTime = 60;

                    MessageType type = nmsg.getMsgType();
                    MessageType type2 = type;
                    MessageStatus status = nmsg.getMsgStatus();

                    // Start line: incoming requests are answered with a 200 OK status line, and
                    // new requests go to user@ the switch address from appendSwitchIPPort.
                    switch (type) {
                        case IM_SEEN_RECV:
                        case IM_RECEIVE:
                        case IM_GROUP_SUBSCRIBE_RECV:
                        case IM_GROUP_UPDATE_RECV:
                            msg1.append("SIP/2.0 200 OK").append("\r\n");
                            break;
                        case IM_SEND:
                        case IM_EDIT:
                        case IM_SEND_IN_FUTURE:
                        case IM_FUTURE_EDIT:
                            msg1.append("MESSAGE sip:");
                            msg1.append(nmsg.getUser());
                            msg1.append("@");
                            iSipProvider.appendSwitchIPPort(msg1);
                            msg1.append(" SIP/2.0").append("\r\n");
                            break;
                        case IM_GROUP_SUBSCRIBE_SEND:
                            msg1.append("SUBSCRIBE sip:");
                            msg1.append(nmsg.getUser());
                            msg1.append("@");
                            iSipProvider.appendSwitchIPPort(msg1);
                            msg1.append(" SIP/2.0").append("\r\n");
                            break;
                        case IM_ACK_SEND:
                            msg1.append("ACK sip:");
                            msg1.append(nmsg.getUser());
                            msg1.append("@");
                            iSipProvider.appendSwitchIPPort(msg1);
                            msg1.append(" SIP/2.0").append("\r\n");
                            break;
                        case IM_SEEN_SEND:
                        case IM_GROUP_UPDATE_SEND:
                            msg1.append("UPDATE sip:");
                            msg1.append(nmsg.getUser());
                            msg1.append("@");
                            iSipProvider.appendSwitchIPPort(msg1);
                            msg1.append(" SIP/2.0").append("\r\n");
                            break;
                        case IM_GROUP_INFO_SEND:
                            msg1.append("INFO sip:");
                            msg1.append(nmsg.getUser());
                            msg1.append("@");
                            iSipProvider.appendSwitchIPPort(msg1);
                            msg1.append(" SIP/2.0").append("\r\n");
                            break;
                    }

                    msg1.append("Via: SIP/2.0/UDP ");
                    msg1.append(iSipProvider.localIP);
                    msg1.append(':');
                    msg1.append(iSipProvider.localPort);
                    msg1.append(";rport;branch=");
                    // An entry without a branch gets a fresh one from a fixed prefix plus random
                    // digits; otherwise the stored branch is reused, so retransmissions carry the
                    // same branch.
                    if (nmsg.getBranch().length() == 0) {
                        msg1.append("andrd-ad4bKWMS21584");
                        iSipProvider.add3RandomDigit(msg1);
                    } else {
                        msg1.append(nmsg.getBranch());
                    }
                    msg1.append("\r\n");
                    msg1.append("From: ");
                    msg1.append("<sip:");
                    msg1.append(nmsg.getFromUser());
                    msg1.append("@");
                    iSipProvider.appendSwitchIPPort(msg1);
                    msg1.append(">;tag=");
                    msg1.append(nmsg.getFromTag());
                    msg1.append("\r\n");
                    msg1.append("To: <sip:");
                    // For outgoing requests, a group message is addressed to the group id;
                    // responses and the other types use the user.
                    switch (type) {
                        case IM_SEND:
                        case IM_GROUP_SUBSCRIBE_SEND:
                        case IM_GROUP_UPDATE_SEND:
                        case IM_SEEN_SEND:
                        case IM_GROUP_INFO_SEND:
                            if (!TextUtils.isEmpty(nmsg.getGroupId())) {
                                msg1.append(nmsg.getGroupId());
                            } else {
                                msg1.append(nmsg.getUser());
                            }
                            break;
                        default:
                            msg1.append(nmsg.getUser());
                            break;
                    }
                    msg1.append("@");
                    iSipProvider.appendSwitchIPPort(msg1);
                    msg1.append(">");
                    // A To tag is added only on responses and ACKs; new requests go out without
                    // one.
                    switch (type) {
                        case IM_RECEIVE:
                        case IM_GROUP_SUBSCRIBE_RECV:
                        case IM_GROUP_UPDATE_RECV:
                        case IM_SEEN_RECV:
                        case IM_ACK_SEND:
                            if (nmsg.getToTag().length() != 0) {
                                msg1.append(";");
                                msg1.append("tag=");
                                msg1.append(nmsg.getToTag());
                            }
                            break;
                    }
                    msg1.append("\r\n");
                    msg1.append("Call-ID: ");
                    msg1.append(nmsg.getCallID());
                    msg1.append("\r\n");
                    msg1.append("CSeq: ");
                    msg1.append(nmsg.getSequenceNumber());
                    // CSeq carries the entry's sequence number and a method; for responses this is
                    // the received CSeq number stored on the entry.
                    switch (type) {
                        case IM_RECEIVE:
                            msg1.append(" MESSAGE").append("\r\n");
                            msg1.append("Timestamp: ");
                            msg1.append(nmsg.getTimeStamp());
                            msg1.append("\r\n");
                            if (!TextUtils.isEmpty(nmsg.getGroupId())) {
                                msg1.append("Event: Group Chat").append("\r\n");
                                msg1.append("X-GroupID: ").append(nmsg.getGroupId()).append("\r\n");
                            }
                            // The 200 OK repeats the edit count from the entry or, when that is 0,
                            // the database's count for the Call-ID, written only when non-zero.
                            if (nmsg.getEditCount() != 0) {
                                msg1.append("X-iTelEditCount: ");
                                msg1.append(nmsg.getEditCount());
                                msg1.append("\r\n");
                            } else {
                                int editCount = iSipProvider.getConfiguaration().getDatabaseHook().getEditCount(nmsg.getCallID());
                                if (editCount != 0) {
                                    msg1.append("X-iTelEditCount: ");
                                    msg1.append(editCount);
                                    msg1.append("\r\n");
                                }
                            }
                            break;
                        case IM_GROUP_SUBSCRIBE_RECV:
                            msg1.append(" SUBSCRIBE").append("\r\n");
                            msg1.append("Timestamp: ");
                            msg1.append(nmsg.getTimeStamp());
                            msg1.append("\r\n");
                            if (!TextUtils.isEmpty(nmsg.getGroupId())) {
                                msg1.append("Event: Group Chat").append("\r\n");
                                msg1.append("X-GroupID: ").append(nmsg.getGroupId()).append("\r\n");
                            }
                            break;
                        case IM_GROUP_UPDATE_RECV:
                            msg1.append(" UPDATE").append("\r\n");
                            msg1.append("Timestamp: ");
                            msg1.append(nmsg.getTimeStamp());
                            msg1.append("\r\n");
                            break;
                        case IM_SEEN_RECV:
                        case IM_SEEN_SEND:
                            msg1.append(" UPDATE").append("\r\n");
                            msg1.append("Timestamp: ");
                            msg1.append(nmsg.getTimeStamp());
                            msg1.append("\r\n");
                            if (nmsg.getEditCount() != 0) {
                                msg1.append("X-iTelEditCount: ");
                                msg1.append(nmsg.getEditCount());
                                msg1.append("\r\n");
                            } else {
                                int editCount = iSipProvider.getConfiguaration().getDatabaseHook().getEditCount(nmsg.getCallID());
                                if (editCount != 0) {
                                    msg1.append("X-iTelEditCount: ");
                                    msg1.append(editCount);
                                    msg1.append("\r\n");
                                }
                            }
                            break;
                        case IM_SEND:
                            msg1.append(" MESSAGE").append("\r\n");
                            if (!TextUtils.isEmpty(nmsg.getGroupId())) {
                                msg1.append("Event: Group Chat").append("\r\n");
                                msg1.append("X-GroupID: ").append(nmsg.getGroupId()).append("\r\n");
                            }
                            msg1.append("Timestamp: ");
                            msg1.append(nmsg.getTimeStamp());
                            msg1.append("\r\n");
                            msg1.append("X-iTelInfo: ");
                            msg1.append("e2e=").append(nmsg.getE2E()).append(";");
                            if (nmsg.getIsConfideChat() == 1) {
                                msg1.append("CC=").append(nmsg.getIsConfideChat()).append(";");
                                if (!TextUtils.isEmpty(nmsg.getConfideFileName())) {
                                    msg1.append("FILE=").append(nmsg.getConfideFileName()).append(";");
                                }
                            }
                            // OCID defaults to the Call-ID, and the default is stored back on the
                            // entry.
                            if (TextUtils.isEmpty(nmsg.getOcid())) {
                                nmsg.setOcid(nmsg.getCallID());
                            }
                            msg1.append("OCID=").append(nmsg.getOcid()).append(";");
                            if (!TextUtils.isEmpty(nmsg.getMsgOriginator())) {
                                msg1.append("msgoriginator=").append(nmsg.getMsgOriginator()).append(";");
                            }
                            if (!TextUtils.isEmpty(nmsg.getQcid())) {
                                msg1.append("QCID=").append(nmsg.getQcid()).append(";");
                            }
                            if (!TextUtils.isEmpty(nmsg.getqMIMEType())) {
                                msg1.append("MIMEtype=").append(nmsg.getqMIMEType()).append(";");
                            }

                            // orgmessage is preceded by msglen, its length, which the receiving
                            // side uses to copy it; pushFromUI removes line breaks from it first.
                            if (nmsg.getOrgmessage() != null
                                    && nmsg.getOrgmessage().length > 0) {
                                msg1.append("msglen=").append(nmsg.getOrgmessage().length).append(";");
                                msg1.append("orgmessage=").append(nmsg.getOrgmessage()).append(";");
                            }
                            msg1.append("\r\n");

                            // The burn header is written for any value from 0 up; -1 means none.
                            if(nmsg.getBurnTimerMillis()>-1) {
                                msg1.append("X-iTelBurnAfter: ");
                                msg1.append(nmsg.getBurnTimerMillis());
                                msg1.append("\r\n");
                            }
                            break;
                        case IM_ACK_SEND:
                            msg1.append(" ACK").append("\r\n");
                            if (!TextUtils.isEmpty(nmsg.getGroupId())) {
                                msg1.append("Event: Group Chat").append("\r\n");
                                msg1.append("X-GroupID: ").append(nmsg.getGroupId()).append("\r\n");
                            }
                            break;
                        case IM_GROUP_SUBSCRIBE_SEND:
                            msg1.append(" SUBSCRIBE").append("\r\n");
                            msg1.append("Timestamp: ");
                            msg1.append(nmsg.getTimeStamp());
                            msg1.append("\r\n");
                            msg1.append("X-Members: ");
                            // The first member is dropped from X-Members, so 'a;b;c' becomes
                            // 'b;c'.
                            String members = nmsg.getGroupMembers();

                            msg1.append(members.replace(members.split(";")[0] + ";", ""));
                            msg1.append("\r\n");
                            if (nmsg.getGroupType().length() > 0) {
                                msg1.append("X-iTelGroupType: ").append(nmsg.getGroupType()).append("\r\n");
                            }
                            msg1.append("X-iTelInfo: e2e=");
                            msg1.append(nmsg.getE2E());
                            msg1.append("\r\n");
                            break;
                        case IM_GROUP_UPDATE_SEND:
                            msg1.append(" UPDATE").append("\r\n");
                            msg1.append("Timestamp: ");
                            msg1.append(nmsg.getTimeStamp());
                            msg1.append("\r\n");
                            if (nmsg.getGroupMembers() != null && nmsg.getGroupMembers().length() > 0) {
                                msg1.append("X-Members: ");
                                msg1.append(nmsg.getGroupMembers());
                                msg1.append("\r\n");
                            }
                            if (nmsg.getGroupType().length() > 0) {
                                msg1.append("X-iTelGroupType: ").append(nmsg.getGroupType()).append("\r\n");
                            }
                            msg1.append("X-iTelInfo: e2e=");
                            msg1.append(nmsg.getE2E());
                            msg1.append("\r\n");
                            break;
                        case IM_EDIT:
                            msg1.append(" MESSAGE").append("\r\n");
                            if (!TextUtils.isEmpty(nmsg.getGroupId())) {
                                msg1.append("Event: Group Chat").append("\r\n");
                                msg1.append("X-GroupID: ").append(nmsg.getGroupId()).append("\r\n");
                            }
                            msg1.append("Timestamp: ");
                            msg1.append(nmsg.getTimeStamp());
                            msg1.append("\r\n");
                            if (nmsg.getEditCount() != 0) {
                                msg1.append("X-iTelEditCount: ");
                                msg1.append(nmsg.getEditCount());
                                msg1.append("\r\n");
                            }
                            msg1.append("X-iTelInfo: ");
                            msg1.append("e2e=").append(nmsg.getE2E()).append(";");
                            if (TextUtils.isEmpty(nmsg.getOcid())) {
                                nmsg.setOcid(nmsg.getCallID());
                            }

                            if (nmsg.getIsConfideChat() == 1) {
                                msg1.append("CC=").append(nmsg.getIsConfideChat()).append(";");
                                if (!TextUtils.isEmpty(nmsg.getConfideFileName())) {
                                    msg1.append("FILE=").append(nmsg.getConfideFileName()).append(";");
                                }
                            }
                            msg1.append("OCID=").append(nmsg.getOcid()).append(";");

                            if (!TextUtils.isEmpty(nmsg.getMsgOriginator())) {
                                msg1.append("msgoriginator=").append(nmsg.getMsgOriginator()).append(";");
                            }

                            if (!TextUtils.isEmpty(nmsg.getQcid())) {
                                msg1.append("QCID=").append(nmsg.getQcid()).append(";");
                            }

                            if (!TextUtils.isEmpty(nmsg.getqMIMEType())) {
                                msg1.append("MIMEtype=").append(nmsg.getqMIMEType()).append(";");
                            }


                            if (nmsg.getOrgmessage() != null
                                    && nmsg.getOrgmessage().length > 0) {
                                msg1.append("msglen=").append(nmsg.getOrgmessage().length).append(";");
                                msg1.append("orgmessage=").append(nmsg.getOrgmessage()).append(";");
                            }

                            msg1.append("\r\n");

                            if (nmsg.getBurnTimerMillis() > -1) {
                                msg1.append("X-iTelBurnAfter: ");
                                msg1.append(nmsg.getBurnTimerMillis());
                                msg1.append("\r\n");
                            }
                            break;
                        case IM_SEND_IN_FUTURE:
                            msg1.append(" MESSAGE").append("\r\n");
                            if (!TextUtils.isEmpty(nmsg.getGroupId())) {
                                msg1.append("Event: Group Chat").append("\r\n");
                                msg1.append("X-GroupID: ").append(nmsg.getGroupId()).append("\r\n");
                            }
                            msg1.append("Timestamp: ");
                            msg1.append(nmsg.getTimeStamp());
                            msg1.append("\r\n");
                            // Scheduled messages carry the requested send time in an extra header
                            // next to Timestamp, and FORGT in the info header.
                            msg1.append("X-iTelSendTimestamp: ");
                            msg1.append(nmsg.getSendInFutureTimeStamp());
                            msg1.append("\r\n");
                            msg1.append("X-iTelInfo: ");
                            msg1.append("FORGT=").append(nmsg.getSendOriginalTimestampFlag()).append(";");
                            msg1.append("e2e=").append(nmsg.getE2E()).append(";");
                            if (nmsg.getIsConfideChat() == 1) {
                                msg1.append("CC=").append(nmsg.getIsConfideChat()).append(";");
                                if (!TextUtils.isEmpty(nmsg.getConfideFileName())) {
                                    msg1.append("FILE=").append(nmsg.getConfideFileName()).append(";");
                                }
                            }
                            if (TextUtils.isEmpty(nmsg.getOcid())) {
                                nmsg.setOcid(nmsg.getCallID());
                            }

                            msg1.append("OCID=").append(nmsg.getOcid()).append(";");

                            if (!TextUtils.isEmpty(nmsg.getMsgOriginator())) {
                                msg1.append("msgoriginator=").append(nmsg.getMsgOriginator()).append(";");
                            }

                            if (!TextUtils.isEmpty(nmsg.getQcid())) {
                                msg1.append("QCID=").append(nmsg.getQcid()).append(";");
                            }

                            if (!TextUtils.isEmpty(nmsg.getqMIMEType())) {
                                msg1.append("MIMEtype=").append(nmsg.getqMIMEType()).append(";");
                            }


                            if (nmsg.getOrgmessage() != null
                                    && nmsg.getOrgmessage().length > 0) {
                                msg1.append("msglen=").append(nmsg.getOrgmessage().length).append(";");
                                msg1.append("orgmessage=").append(nmsg.getOrgmessage()).append(";");
                            }

                            msg1.append("\r\n");

                            if(nmsg.getBurnTimerMillis()>-1) {
                                msg1.append("X-iTelBurnAfter: ");
                                msg1.append(nmsg.getBurnTimerMillis());
                                msg1.append("\r\n");
                            }
                            break;
                        case IM_FUTURE_EDIT:
                            msg1.append(" MESSAGE").append("\r\n");
                            if (!TextUtils.isEmpty(nmsg.getGroupId())) {
                                msg1.append("Event: Group Chat").append("\r\n");
                                msg1.append("X-GroupID: ").append(nmsg.getGroupId()).append("\r\n");
                            }
                            msg1.append("Timestamp: ");
                            msg1.append(nmsg.getTimeStamp());
                            msg1.append("\r\n");
                            msg1.append("X-iTelSendTimestamp: ");
                            msg1.append(nmsg.getSendInFutureTimeStamp());
                            msg1.append("\r\n");
                            // Edits of scheduled messages add the old timestamp as a third time
                            // header.
                            msg1.append("X-iTelOldTimestamp: ");
                            msg1.append(nmsg.getOldTimeStamp());
                            msg1.append("\r\n");
                            msg1.append("X-iTelInfo: ");
                            msg1.append("FORGT=").append(nmsg.getSendOriginalTimestampFlag()).append(";");
                            msg1.append("e2e=").append(nmsg.getE2E()).append(";");
                            if (nmsg.getIsConfideChat() == 1) {
                                msg1.append("CC=").append(nmsg.getIsConfideChat()).append(";");
                                if (!TextUtils.isEmpty(nmsg.getConfideFileName())) {
                                    msg1.append("FILE=").append(nmsg.getConfideFileName()).append(";");
                                }
                            }
                            if (TextUtils.isEmpty(nmsg.getOcid())) {
                                nmsg.setOcid(nmsg.getCallID());
                            }
                            msg1.append("OCID=").append(nmsg.getOcid()).append(";");

                            if (!TextUtils.isEmpty(nmsg.getMsgOriginator())) {
                                msg1.append("msgoriginator=").append(nmsg.getMsgOriginator()).append(";");
                            }

                            if (!TextUtils.isEmpty(nmsg.getQcid())) {
                                msg1.append("QCID=").append(nmsg.getQcid()).append(";");
                            }

                            if (!TextUtils.isEmpty(nmsg.getqMIMEType())) {
                                msg1.append("MIMEtype=").append(nmsg.getqMIMEType()).append(";");
                            }


                            if (nmsg.getOrgmessage() != null
                                    && nmsg.getOrgmessage().length > 0) {
                                msg1.append("msglen=").append(nmsg.getOrgmessage().length).append(";");
                                msg1.append("orgmessage=").append(nmsg.getOrgmessage()).append(";");
                            }

                            msg1.append("\r\n");

                            if(nmsg.getBurnTimerMillis()>-1) {
                                msg1.append("X-iTelBurnAfter: ");
                                msg1.append(nmsg.getBurnTimerMillis());
                                msg1.append("\r\n");
                            }
                            break;
                        case IM_GROUP_INFO_SEND:
                            msg1.append(" INFO").append("\r\n");

                            if (!TextUtils.isEmpty(nmsg.getGroupId())) {
                                msg1.append("Event: Group Chat").append("\r\n");
                                msg1.append("X-GroupID: ").append(nmsg.getGroupId()).append("\r\n");
                            }
                            break;
                    }

                    // Common trailer: Contact with the local IP and port, Max-Forwards 70, and the
                    // device id header.
                    msg1.append("Contact: ");
                    msg1.append("<sip:");
                    msg1.append(iSipProvider.getUserName());
                    msg1.append("@");
                    msg1.append(iSipProvider.localIP);
                    msg1.append(':');
                    msg1.append(iSipProvider.localPort);
                    msg1.append(">;expires=");
                    msg1.append(expirationTime);
                    msg1.append("\r\n");
                    msg1.append("Max-Forwards: 70").append("\r\n");
                    msg1.append("X-iTelIMEI: ").append(iSipProvider.deviceId).append("\r\n");
                    // The status adds group or seen headers. X-Member-Status 1 or 0 and the quoted
                    // Subject are written only for IM_GROUP_UPDATE_SEND.
                    if (status != null) {
                        switch (status) {
                            case IM_GROUP_UPDATE_ADD:
                                if (!TextUtils.isEmpty(nmsg.getGroupId())) {
                                    msg1.append("Event: Group Chat").append("\r\n");
                                    msg1.append("X-GroupID: ");
                                    msg1.append(nmsg.getGroupId());
                                    msg1.append("\r\n");
                                }
                                if (type2 == MessageType.IM_GROUP_UPDATE_SEND) {
                                    msg1.append("X-Member-Status: 1").append("\r\n");
                                }
                                break;
                            case IM_GROUP_UPDATE_REMOVE:
                                if (!TextUtils.isEmpty(nmsg.getGroupId())) {
                                    msg1.append("Event: Group Chat").append("\r\n");
                                    msg1.append("X-GroupID: ");
                                    msg1.append(nmsg.getGroupId());
                                    msg1.append("\r\n");
                                }
                                if (type2 == MessageType.IM_GROUP_UPDATE_SEND) {
                                    msg1.append("X-Member-Status: 0").append("\r\n");
                                }
                                break;
                            case IM_GROUP_UPDATE_SUBJECT_CHANGE:
                                if (!TextUtils.isEmpty(nmsg.getGroupId())) {
                                    msg1.append("Event: Group Chat").append("\r\n");
                                    msg1.append("X-GroupID: ");
                                    msg1.append(nmsg.getGroupId());
                                    msg1.append("\r\n");
                                    if (type2 == MessageType.IM_GROUP_UPDATE_SEND) {
                                        msg1.append("Subject: \"");
                                        msg1.append(nmsg.getGroupName());
                                        msg1.append("\"");
                                        msg1.append("\r\n");
                                    }
                                }
                                break;
                            case IM_GROUP_LEAVE:
                                if (!TextUtils.isEmpty(nmsg.getGroupId())) {
                                    msg1.append("Event: Group Chat").append("\r\n");
                                    msg1.append("X-GroupID: ");
                                    msg1.append(nmsg.getGroupId());
                                    msg1.append("\r\n");
                                }
                                // Leaving a group sends Expires: 0.
                                msg1.append("Expires: 0").append("\r\n");
                                break;
                            case IM_GROUP_CREATE:
                                msg1.append("Event: Group Chat").append("\r\n");
                                msg1.append("Expires: ");
                                msg1.append(expirationTime);
                                msg1.append("\r\n");
                                if (type2 == MessageType.IM_GROUP_SUBSCRIBE_SEND) {
                                    msg1.append("Subject: ");
                                    msg1.append(nmsg.getGroupName());
                                    msg1.append("\r\n");
                                }
                                break;
                            case IM_SEND_SEEN:
                                msg1.append("Event: IM").append("\r\n");
                                msg1.append("X-Status: read").append("\r\n");
                                if (nmsg.getGroupId() != null && !TextUtils.isEmpty(nmsg.getGroupId())) {
                                    msg1.append("X-GroupID: ").append(nmsg.getGroupId()).append("\r\n");
                                }
                                break;
                        }
                    }

                    // Only the four outgoing message types carry a body; every other type ends
                    // with Content-Length: 0 and a blank line.
                    if (type2 == MessageType.IM_SEND || type2 == MessageType.IM_SEND_IN_FUTURE || type2 == MessageType.IM_EDIT
                            || type2 == MessageType.IM_FUTURE_EDIT) {
                        msg1.append("Content-Type: text/plain").append("\r\n");
                        if (nmsg.isMultiPart()) {
                            msg1.append("X-iTelMultiPartIM: ").append(nmsg.getMultiPartNumber()).append("\r\n");
                        }
                        // The copy encrypted with this device's key is added only while the entry
                        // is still E2E.
                        if (nmsg.getE2E() == 1 && orgMessage != null && !orgMessage.isEmpty()) {

                            msg1.append("X-iTelOrgIM: ").append(orgMessage).append("\r\n");
                        }

                        // Content-Length counts the body bytes actually sent, encrypted or plain,
                        // so 12 plain bytes give 'Content-Length: 12'.
                        byte[] bmsgcontent = msgContent == null ? new byte[0] : msgContent.getBytes();
                        msg1.append("Content-Length: ");
                        msg1.append(bmsgcontent.length);

                        msg1.append("\r\n\r\n");
                        msg1.append(bmsgcontent);
                        msg1.append("\r\n");

                    } else {
                        msg1.append("Content-Length: 0").append("\r\n\r\n");
                    }

                    // The packet is sent and lastSentTime updated only while publishing. Otherwise
                    // the packet is dropped and the 295 ms timer is not reset.
                    if (SIPProvider.publishFlag == true) {
                        iSipProvider.sendSignal(msg1);
                        nmsg.lastSentTime = System.currentTimeMillis();
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }
}
