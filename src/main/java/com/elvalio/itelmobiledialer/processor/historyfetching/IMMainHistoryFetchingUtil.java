/*
 * Collects fetched chat-history entries and groups the pieces of one message under a
 * sender+recipient+timestamp key. Each group is ordered by part number and dropped if its call ID
 * was already seen. loadMainHistoryToDatabase then joins each group into its first entry and turns
 * it into a personal or group MessageEntry. For file messages it resolves or queues the download
 * of the local file. It writes both batches to the database, updates the timeline and asks for the
 * next history page. The same object also tracks which numbered packets of a transfer have
 * arrived.
 */
package com.elvalio.itelmobiledialer.processor.historyfetching;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.elvalio.itelmobiledialer.chat.chatWindow.ChatUtil;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.model.MessageEntry;
import com.elvalio.itelmobiledialer.signalling.newMessaging.MultipartHelper.LongIMUploadDownloadApi;
import com.elvalio.itelmobiledialer.signalling.newMessaging.MultipartHelper.MultipartViaFileHandler;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;
import com.elvalio.itelmobiledialer.signalling.sipUtil.FilePathProvider;
import com.elvalio.itelmobiledialer.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class IMMainHistoryFetchingUtil {

    String endTime;
    String nonce;
    String fromUser;
    String groupId;

    /**
     * One fetched history record, possibly one part of a multipart message. The other methods read
     * it and change its message, filePath, status and isReadyForView in place.
     */
    class IMHistoryMainEntry {
        String fromUser;
        String toUser;
        String message;
        long timestamp;
        long futureTimestamp;
        int status;
        String groupId;
        String fromTag;
        String callId;
        int multipart;
        int totalpart;
        int burnAfterInSecond;
        String itelInfo;
        String filePath;
        boolean showOriginalTimeStamp;
        boolean isReadyForView;
        int editCount;


        /**
         * Defaults for fields the history parser may not fill: no future send time, no multipart
         * numbering, burnAfterInSecond -1, no file, and ready for view unless file handling later
         * clears it.
         */
        public IMHistoryMainEntry() {
            futureTimestamp = 0;
            totalpart = 0;
            multipart = 0;
            burnAfterInSecond = -1;
            filePath = "";
            showOriginalTimeStamp = false;
            isReadyForView = true;
            editCount = 0;
        }
    }


    /**
     * Groups parts by sender+recipient+timestamp; LinkedHashMap keeps groups in the order their
     * first part arrived, which is the order they are converted and saved.
     */
    private final LinkedHashMap<String, ArrayList<IMHistoryMainEntry>> historyFetchingMainMap;
    /**
     * Every call ID accepted so far, used to drop repeated records before they reach a group.
     */
    private final HashMap<String, IMHistoryMainEntry> checkMap;

    /**
     * A single-thread executor means queued file downloads run one at a time in submission order.
     */
    IMMainHistoryFetchingUtil() {
        historyFetchingMainMap = new LinkedHashMap<>();
        checkMap = new HashMap<>();
        executorService = Executors.newSingleThreadExecutor();
    }

    /**
     * Returns the call ID of the lowest-numbered part in the entry's group, or "" when this call
     * ID was already added, in which case the entry is ignored entirely.
     */
    String addMainHistoryEntry(IMHistoryMainEntry entry) {
        String key = entry.fromUser + entry.toUser + entry.timestamp;

        // Duplicate check happens first, so a repeated record never creates an empty group or
        // changes an existing one.
        if (!checkMap.containsKey(entry.callId)) {
            checkMap.put(entry.callId, entry);
        } else {
            return "";
        }

        if (!historyFetchingMainMap.containsKey(key)) {
            historyFetchingMainMap.put(key, new ArrayList<IMHistoryMainEntry>());
        }

        if (historyFetchingMainMap.get(key) != null) {
            historyFetchingMainMap.get(key).add(entry);
            // Re-sorting after every add keeps index 0 as the lowest part. Example: parts arrive
            // with multipart 2 then 1; after the second add the list is [1, 2] and part 1's call
            // ID is returned.
            Collections.sort(historyFetchingMainMap.get(key), comparator);
        }
        return historyFetchingMainMap.get(key).get(0).callId;

    }

    /**
     * Orders parts by ascending multipart number, so loadMainHistoryToDatabase appends text in
     * part order.
     */
    private final Comparator<IMHistoryMainEntry> comparator = (lhs, rhs) -> lhs.multipart - rhs.multipart;
    ExecutorService executorService;
    /**
     * Markers of a file message: the whole text must start with SEND_FILE_PREFIX and end with
     * SEND_FILE_SUFFIX, with the file path and caption split by SEND_FILE_URI_CAPTION_SEPARATOR.
     */
    public static final String SEND_FILE_PREFIX = "sendFILE:{{{";
    public static final String SEND_FILE_SUFFIX = "}}}";
    public static final String SEND_FILE_URI_CAPTION_SEPARATOR = ":::::";
    /**
     * A message containing this text is treated as multipart: its file lives in the long-message
     * directory and its raw text is kept as longMessage.
     */
    public static final String MULTIPART_INDICATOR = "{{text/plain}},zipped{{true}}";
    private static final String DOWNLOAD_REQUEST_TYPE = "download";


    /**
     * Must run after all addMainHistoryEntry calls for a page, since it consumes the grouped map
     * as it stands.
     */
    void loadMainHistoryToDatabase(SIPProvider sipProvider) {
        ArrayList<MessageEntry> personalMessageEntries = new ArrayList<>();
        ArrayList<MessageEntry> groupMessageEntries = new ArrayList<>();
        for (Map.Entry<String, ArrayList<IMHistoryMainEntry>> entry : historyFetchingMainMap.entrySet()) {

            // join all parts into the first entry
            for (int i = 0; i < entry.getValue().size(); i++) {
                // Parts 1..n are appended onto part 0's message in place. Because each group is
                // sorted by multipart, "Hel" (part 1) + "lo" (part 2) becomes "Hello" on the first
                // entry, which alone is converted.
                if (i != 0) {
                    IMHistoryMainEntry item = entry.getValue().get(0);
                    item.message = item.message + entry.getValue().get(i).message;
                }

            }

            // A groupId of "-1" marks a one-to-one message; anything else goes through the group
            // path.
            if (entry.getValue().get(0).groupId.equals("-1")) {
                MessageEntry messageEntry = getMessageEntry(sipProvider, entry.getValue().get(0));
                // Null means the call ID is already stored, or it is a scheduled message from
                // someone else whose send time has not come. Either way it is left out of the
                // batch.
                if (messageEntry != null) {
                    personalMessageEntries.add(messageEntry);
                }
            } else {
                MessageEntry messageEntry = getGroupMessageEntry(entry.getValue().get(0), sipProvider);
                if (messageEntry != null) {
                    groupMessageEntries.add(messageEntry);
                }
            }
        }

        // Both batches are written in one call each, before the timeline update, so the timeline
        // sees rows that already exist.
        SIPProvider.getConfiguaration().getDatabaseHook().createHistoryFetchingMessageLog(personalMessageEntries);
        SIPProvider.getConfiguaration().getDatabaseHook().createHistoryFetchingGroupMessageLog(groupMessageEntries);
        IMHistorySyncHelper.updateTimeLine(sipProvider, personalMessageEntries, groupMessageEntries);


        // After a page is stored, the next queued user or group history request, if any, is sent.
        // This chains fetches one page at a time.
        IMTimeLineItem i = HistoryFetchRequestSender.getItemFromList();
        if (i != null) {
            Log.i("MTerminality", "sendUserOrGroupHistoryRequest from loadMainHistoryToDatabase for :" + i.getUserIDorGroupID() + " from: " + i.getDateStart());
            IMHistorySyncHelper.sendUserOrGroupHistoryRequest(i.getUserIDorGroupID(), i.isGroup(), i.getDateStart());
        }

    }


    /**
     * Removes every occurrence of the prefix, then keeps the text before the first separator.
     * Example: "sendFILE:{{{a.jpg:::::hi}}}" gives "a.jpg:::::hi}}}" and then "a.jpg". The message
     * must contain the separator, or substring throws StringIndexOutOfBoundsException.
     */
    public static String getFilePathFromIncomingMessage(String message) {
        String path = message.replace(SEND_FILE_PREFIX, "");
        path = path.substring(0, path.indexOf(SEND_FILE_URI_CAPTION_SEPARATOR));
        return path;
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. The trailing separator
     * stops "/x/media" from matching "/x/media2/f". A file that cannot be canonicalised counts as
     * outside.
     */
    private static boolean isInsideDirectory(File directory, File file) {
        try {
            String directoryPath = directory.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.startsWith(directoryPath.endsWith(File.separator) ? directoryPath : directoryPath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns the absolute path only when the media directory exists and the resolved file both
     * stays inside it and exists. Otherwise it returns null, which callers treat as "needs
     * download".
     */
    public static String findReceivedMediaFile(String filePathFromUrl) {
        File path = getReceivedMediaDirectory();
        File file = null;
        if (path.isDirectory()) {
            file = new File(path, filePathFromUrl);
            if (isInsideDirectory(path, file) && file.exists()) {
                return file.getAbsolutePath();
            } else {
                return null;
            }
        } else return null;
    }

    /**
     * Same check as findReceivedMediaFile, but against the long-message directory used for
     * multipart text.
     */
    public static String findLongMessageFile(Context context, String filePathFromUrl) {
        File path = FilePathProvider.getFileLocationForLongMessage(context);
        File file = null;
        if (path.isDirectory()) {
            file = new File(path, filePathFromUrl);
            if (isInsideDirectory(path, file) && file.exists()) {
                return file.getAbsolutePath();
            } else {
                return null;
            }
        } else return null;
    }

    /**
     * Only acts when the call ID has no stored row or its stored row failed. It either reuses a
     * file already on disk or queues a download and marks the entry as downloading.
     */
    private void getModifiedMessageForfiles(IMHistoryMainEntry imHistoryMainEntry, Context context, boolean isMultipart) {
        //check if already exists....

        MessageEntry dbMessage = SIPProvider.getConfiguaration().getDatabaseHook().getMessageByCallID(imHistoryMainEntry.callId);

        //only proceed if message not available in db or its delivery failed
        if (dbMessage == null || dbMessage.delivery_status == ChatUtil.STATUS_FAILED) {
            String path = getFilePathFromIncomingMessage(imHistoryMainEntry.message);
            String downloadedFile = null;

            // Lookups use the lowercased path, so the local file name is the lowercased form of
            // the name in the message.
            if (!isMultipart) {
                //not multipart case
                downloadedFile = findReceivedMediaFile(path.toLowerCase());
            } else {
                //multipart....
                downloadedFile = findLongMessageFile(context, path.toLowerCase());
            }

            if (downloadedFile == null) {
                File fileDestination;
                File baseDirectory;
                if (isMultipart) {
                    //multipart case
                    baseDirectory = FilePathProvider.getFileLocationForLongMessage(context);
                } else {
                    baseDirectory = getReceivedMediaDirectory();
                }
                fileDestination = new File(baseDirectory, path.toLowerCase());
                // A destination that escapes the base directory leaves the entry unchanged, so no
                // download is queued and filePath stays empty.
                if (!isInsideDirectory(baseDirectory, fileDestination)) {
                    return;
                }

                File finalFileDestination = fileDestination;
                // The download runs on the executor thread. The lines after it run at once and
                // record the expected destination before the file exists. The group flag is true
                // for any non-empty groupId other than "-1".
                executorService.execute(() -> {
                    LongIMUploadDownloadApi.downloadFile(path, finalFileDestination,
                            imHistoryMainEntry.callId, !TextUtils.isEmpty(imHistoryMainEntry.groupId) && !"-1".equals(imHistoryMainEntry.groupId),
                            SIPProvider.getConfiguaration().getDynamicDataHook().getFileDownloadListener(),
                            SIPProvider.getConfiguaration().getDynamicDataHook().getFileDownloadProgressListener(), isMultipart, 2);
                });
                imHistoryMainEntry.filePath = fileDestination.getAbsolutePath();
                // Status 6 maps to STATUS_DOWNLOADING in the status switch of both converters.
                imHistoryMainEntry.status = 6;

                // Multipart text is unreadable until its file arrives and is unpacked, so such
                // entries are hidden until then.
                if (isMultipart) imHistoryMainEntry.isReadyForView = false;


            } else {
                imHistoryMainEntry.filePath = downloadedFile;
                if (isMultipart) {
                    // For multipart messages the visible text comes from the file. If the content
                    // is empty the entry stays hidden.
                    String file = MultipartViaFileHandler.getCompressedTextFileContent(imHistoryMainEntry.filePath);
                    if (!TextUtils.isEmpty(file)) {
                        imHistoryMainEntry.message = file;
                        imHistoryMainEntry.isReadyForView = true;

                    } else {
                        imHistoryMainEntry.isReadyForView = false;
                    }
                } else imHistoryMainEntry.isReadyForView = true;

            }
        }
    }


    /**
     * Builds a one-to-one MessageEntry, or returns null when the call ID is already stored or the
     * message is scheduled for later and was not sent by this user.
     */
    private MessageEntry getMessageEntry(SIPProvider sipProvider, IMHistoryMainEntry imHistoryMainEntry) {
        MessageEntry existentMessage = SIPProvider.getConfiguaration().getDatabaseHook().getMessageByCallID(imHistoryMainEntry.callId);
        if (existentMessage != null) {
            return null;
        }

        boolean isMultipart = imHistoryMainEntry.message.contains(MULTIPART_INDICATOR);

        MessageEntry entry = new MessageEntry();

        // Captured before file handling, so longMessage keeps the raw multipart text even if
        // getModifiedMessageForfiles replaces message with the file content.
        entry.longMessage = isMultipart ? imHistoryMainEntry.message : "";


        if (imHistoryMainEntry.message.startsWith(SEND_FILE_PREFIX) && imHistoryMainEntry.message.endsWith(SEND_FILE_SUFFIX))
            getModifiedMessageForfiles(imHistoryMainEntry, sipProvider.getContext(), isMultipart);

        // Read after file handling so content picks up any replaced text.
        entry.content = imHistoryMainEntry.message;
        entry.futureSendTime = imHistoryMainEntry.futureTimestamp;
        entry.callerId = imHistoryMainEntry.callId;
        entry.time = imHistoryMainEntry.timestamp;
        entry.recvTime = imHistoryMainEntry.timestamp;

        // "Now" is the device clock plus the configured time adjustment, so the future-send checks
        // compare against adjusted time.
        long currentTime = System.currentTimeMillis() + SIPProvider.getConfiguaration().getDynamicDataHook().getTimeAdjustment();

        //check if message is particularTo message...
        Log.w("IMHistoryFetch", "imHistoryMainEntry.futureTimestamp: " + imHistoryMainEntry.futureTimestamp + " CurrentTime: " + currentTime + " Content: " + imHistoryMainEntry.message + " FROM User: " + imHistoryMainEntry.fromUser);
        if (imHistoryMainEntry.futureTimestamp > currentTime) {
            if (!imHistoryMainEntry.fromUser.equals(SIPProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserName())) {
                //message not for the user..., not add to db
                return null;
            }
        }


        // A scheduled message whose time has passed is shown at its scheduled time unless
        // showOriginalTimeStamp is set or this user sent it. Example: timestamp 1000,
        // futureTimestamp 5000, now 6000 from another user gives time 5000, while recvTime stays
        // 1000.
        if (imHistoryMainEntry.futureTimestamp > imHistoryMainEntry.timestamp && imHistoryMainEntry.futureTimestamp <= currentTime) {
            //calc timeadj
            if (!imHistoryMainEntry.showOriginalTimeStamp && !imHistoryMainEntry.fromUser.equals(SIPProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserName())) {
                entry.time = imHistoryMainEntry.futureTimestamp;
            }
        }


        entry.setIsReadyForView(imHistoryMainEntry.isReadyForView ? 1 : 0);

        // Extra key=value flags are applied only when present.
        if (!TextUtils.isEmpty(imHistoryMainEntry.itelInfo)) {
            handleXiTelInfoValues(imHistoryMainEntry, entry);

        }

        String userName = SIPProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserName();
        // Messages sent by this user are outgoing (type 0) and filed under the recipient. All
        // others are incoming (type 1) and filed under the sender.
        if (userName.equals(imHistoryMainEntry.fromUser)) {
            entry.number = imHistoryMainEntry.toUser;
            entry.type = 0;
        } else {
            entry.number = imHistoryMainEntry.fromUser;
            entry.type = 1;
        }


        entry.status = 0;
        // map history status to delivery status
        switch (imHistoryMainEntry.status) {
            case 0:
                entry.delivery_status = ChatUtil.STATUS_SENT;
                break;
            case 1:
            case 2:
                entry.delivery_status = ChatUtil.STATUS_DELIVERED;
                break;
            case 3:
                entry.delivery_status = ChatUtil.STATUS_FAILED;
                break;
            case 4:
            case 5:
                entry.delivery_status = 3210;
                break;
            case 6:
                entry.delivery_status = ChatUtil.STATUS_DOWNLOADING;

        }
        entry.editCount = imHistoryMainEntry.editCount;
        entry.isGroup = false;

        entry.filePath = imHistoryMainEntry.filePath;
        entry.groupId = null;
        return entry;

    }

    /**
     * Builds a group MessageEntry with the same rules as getMessageEntry, plus creating a
     * placeholder group when the group is unknown locally.
     */
    private MessageEntry getGroupMessageEntry(IMHistoryMainEntry imHistoryMainEntry, SIPProvider sipProvider) {
        MessageEntry existentMessage = SIPProvider.getConfiguaration().getDatabaseHook().getMessageByCallID(imHistoryMainEntry.callId);
        if (existentMessage != null) {
            return null;
        }

        boolean isMultipart = imHistoryMainEntry.message.contains(MULTIPART_INDICATOR);

        MessageEntry entry = new MessageEntry();

        entry.longMessage = isMultipart ? imHistoryMainEntry.message : "";


        if (imHistoryMainEntry.message.startsWith(SEND_FILE_PREFIX) && imHistoryMainEntry.message.endsWith(SEND_FILE_SUFFIX))
            getModifiedMessageForfiles(imHistoryMainEntry, sipProvider.getContext(), isMultipart);

        // An empty groupId skips the group check.
        if (imHistoryMainEntry.groupId.length() != 0) {
            if (!SIPProvider.getConfiguaration().getDatabaseHook().checkForGroup(imHistoryMainEntry.groupId)) {

                // The placeholder row lets the message be stored at once. queryGroupInfo then asks
                // the server for the real group details, passing the current end-to-end support
                // flag.
                SIPProvider.getConfiguaration().getDatabaseHook().createGroup(imHistoryMainEntry.callId,
                        imHistoryMainEntry.groupId, "", "", "", 0, "", 1);
                sipProvider.queryGroupInfo(imHistoryMainEntry.groupId, SIPProvider.getStunInfo().e2eSupport);
            }
        }

        entry.content = imHistoryMainEntry.message;
        entry.futureSendTime = imHistoryMainEntry.futureTimestamp;
        entry.callerId = imHistoryMainEntry.callId;
        entry.time = imHistoryMainEntry.timestamp;
        entry.recvTime = imHistoryMainEntry.timestamp;

        long currentTime = System.currentTimeMillis() + SIPProvider.getConfiguaration().getDynamicDataHook().getTimeAdjustment();

        //check if message is particularTo message...
        Log.w("IMHistoryFetch", "imHistoryMainEntry.futureTimestamp: " + imHistoryMainEntry.futureTimestamp + " CurrentTime: " + currentTime + " Content: " + imHistoryMainEntry.message + " FROM User: " + imHistoryMainEntry.fromUser);
        if (imHistoryMainEntry.futureTimestamp > currentTime) {
            if (!imHistoryMainEntry.fromUser.equals(SIPProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserName())) {
                //message not for the user..., not add to db
                return null;
            }
        }


        if (imHistoryMainEntry.futureTimestamp > imHistoryMainEntry.timestamp && imHistoryMainEntry.futureTimestamp <= currentTime) {
            //calc timeadj
            if (!imHistoryMainEntry.showOriginalTimeStamp && !imHistoryMainEntry.fromUser.equals(SIPProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserName())) {
                entry.time = imHistoryMainEntry.futureTimestamp;
            }
        }


        entry.setIsReadyForView(imHistoryMainEntry.isReadyForView ? 1 : 0);

        if (!TextUtils.isEmpty(imHistoryMainEntry.itelInfo)) {
            handleXiTelInfoValues(imHistoryMainEntry, entry);

        }

        String userName = SIPProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserName();
        if (userName.equals(imHistoryMainEntry.fromUser)) {
            entry.number = imHistoryMainEntry.toUser;
            entry.type = 0;
        } else {
            entry.number = imHistoryMainEntry.fromUser;
            entry.type = 1;
        }


        entry.status = 0;
        // map history status to delivery status
        switch (imHistoryMainEntry.status) {
            case 0:
                entry.delivery_status = ChatUtil.STATUS_SENT;
                break;
            case 1:
            case 2:
                entry.delivery_status = ChatUtil.STATUS_DELIVERED;
                break;
            case 3:
                entry.delivery_status = ChatUtil.STATUS_FAILED;
                break;
            case 4:
            case 5:
                entry.delivery_status = 3210;
                break;
            case 6:
                entry.delivery_status = ChatUtil.STATUS_DOWNLOADING;

        }
        entry.editCount = imHistoryMainEntry.editCount;
        entry.isGroup = true;

        entry.filePath = imHistoryMainEntry.filePath;
        entry.groupId = imHistoryMainEntry.groupId;
        return entry;

    }


    /**
     * Reads semicolon-separated flags. Each token is trimmed and matched with contains, so one
     * token can set several fields if it holds several keys. Each value is the text between the
     * first and second "=", trimmed; for example, "OCID=ab12" sets ocid to "ab12".
     */
    private void handleXiTelInfoValues(IMHistoryMainEntry imHistoryMainEntry, MessageEntry entry) {
        String[] token = imHistoryMainEntry.itelInfo.split(";");
        int length = token.length;
        // The split yields zero tokens only when itelInfo is made of ";" characters alone.
        if (length == 0)
            return;

        for (int i = 0; i < length; i++) {
            String part = token[i];
            part = part.trim();

            if (part.contains("e2e=1")) {
                entry.isEncrypted = 1;
            }

            if (part.contains("FORGT=")) {
                String[] innerParts = part.split("=");
                if (innerParts.length > 1) {
                    try {
                        // A value that is not a number is printed and ignored, leaving
                        // sendOriginalTimestampFlag unchanged.
                        entry.sendOriginalTimestampFlag = Short.parseShort(innerParts[1].trim());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }
            if (part.contains("CC=1")) {
                entry.isConfide = true;
            }
            if (part.contains("FILE=")) {
                String[] innerParts = part.split("=");
                if (innerParts.length > 1) {
                    try {
                        entry.confideFileName = innerParts[1].trim();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }


            if (part.contains("OCID=")) {
                String[] innerParts = part.split("=");
                if (innerParts.length > 1) {
                    try {
                        entry.ocid = innerParts[1].trim();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (part.contains("QCID=")) {
                String[] innerParts = part.split("=");
                if (innerParts.length > 1) {
                    try {
                        entry.qcid = innerParts[1].trim();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (part.contains("msgoriginator=")) {
                String[] innerPart = part.split("=");
                if (innerPart.length > 1) {
                    try {
                        entry.quoteFromUser = innerPart[1].trim();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // msglen gives the byte length of the quoted text. That text is read from the whole
            // itelInfo rather than from this token, so it may itself contain ";" or "=".
            if (part.contains("msglen=")) {
                int msgLen = 0;
                String[] innerPart = part.split("=");
                if (innerPart.length > 1) {
                    try {
                        msgLen = Integer.parseInt(innerPart[1].trim());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                // A missing or unparsable length stays 0 and no quote is extracted.
                if (msgLen > 0) {
                    ByteArray s_ByteArray = new ByteArray(imHistoryMainEntry.itelInfo);
                    ByteArray msg = new ByteArray(msgLen);

                    // quoted message text starts right after "orgmessage="
                    int itemp1 = s_ByteArray.iTelStrstr("orgmessage=");
                    if (itemp1 >= 0) {
                        itemp1 = itemp1 + "orgmessage=".length();
                        // The copy is capped at the bytes left after "orgmessage=". Example:
                        // "msglen=5;orgmessage=hello" copies "hello"; with msglen=9 it still
                        // copies only those five bytes.
                        int copyLen = Math.min(msgLen, s_ByteArray.length - itemp1);
                        if (copyLen > 0) {
                            System.arraycopy(s_ByteArray.arr, s_ByteArray.offset + itemp1, msg.arr, 0, copyLen);
                            msg.offset = 0;
                            msg.length = copyLen;
                            String temp = msg.toString();
                            entry.quoteData = temp;
                        }
                    }
                }

            }


        }
    }

    /**
     * Per-transfer packet bookkeeping. Sequence numbers are 1-based, while receivedPacket is
     * indexed from 0.
     */
    int totalPacketCount = 0;
    int receivedPacketCount = 0;

    boolean[] receivedPacket;


    /**
     * Allocates tracking only on the first call. Later calls are ignored even with a different
     * total, so one object tracks one transfer.
     */
    public void init(int total) {
        if (receivedPacket != null) return;
        receivedPacket = new boolean[total];
        totalPacketCount = total;

    }

    /**
     * Returns the 1-based numbers not yet marked. Example: total 3 with packet 2 marked gives [1,
     * 3]. init must have been called first or receivedPacket is null.
     */
    public ArrayList<Integer> getMissingPacketSequence() {
        ArrayList<Integer> sequences = new ArrayList<>();
        for (int i = 0; i < totalPacketCount; i++) {
            if (!receivedPacket[i]) {
                sequences.add(i + 1);
            }
        }
        return sequences;
    }

    /**
     * Ignores sequences of zero or below and repeats, so receivedPacketCount counts distinct
     * packets. A sequence above the total throws ArrayIndexOutOfBoundsException.
     */
    public void markReceivedPacket(int sequence) {
        if (sequence > 0) {
            if (!receivedPacket[sequence - 1]) {
                receivedPacket[sequence - 1] = true;
                receivedPacketCount++;
            }


        }

    }

    /**
     * Resolves the media directory under external storage and creates it if absent. With no
     * configured download path it is "<appName>/files/media", with "dload" as the name when no app
     * name is set; otherwise the configured path is used as given.
     */
    public static File getReceivedMediaDirectory() {

        if (TextUtils.isEmpty(SIPProvider.getConfiguaration().getMediaDownloadPath())) {
            String appName = "dload";
            File path;
            if (!TextUtils.isEmpty(SIPProvider.getConfiguaration().getAppName())) {
                appName = SIPProvider.getConfiguaration().getAppName();
            }
            String folderPath = appName + File.separator + "files" + File.separator + "media";

            path = new File(Environment.getExternalStorageDirectory(),
                    folderPath);


            if (!path.exists()) {
                path.mkdirs();

            }
            return path;
        } else {
            String mediaPath = SIPProvider.getConfiguaration().getMediaDownloadPath();
            File path;
            path = new File(Environment.getExternalStorageDirectory(),
                    mediaPath);


            if (!path.exists()) {
                path.mkdirs();

            }

            return path;
        }
    }
}
