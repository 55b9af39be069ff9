/*
 * Handles long instant messages that travel as files. It reads downloaded text files and zip
 * archives, and once a download completes it replaces the stored message with the archive's
 * content. It creates placeholder message rows through the database hook. It also walks cursors of
 * failed long messages and retries them: rows whose messagetype is 0 are uploaded again, and other
 * rows are downloaded again into the long-message folder. Database access goes through
 * SIPProvider.getConfiguaration() hooks, and transfers go through LongIMUploadDownloadApi with
 * listeners from the dynamic data hook.
 */
package com.elvalio.itelmobiledialer.signalling.newMessaging.MultipartHelper;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.message.IMInfo;
import com.elvalio.itelmobiledialer.signalling.model.MessageEntry;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;
import com.elvalio.itelmobiledialer.signalling.sipUtil.FilePathProvider;
import com.elvalio.itelmobiledialer.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class MultipartViaFileHandler {

    /**
     * Passed as the last argument of the database hook's
     * updateMessagesOnLongTextSuccessfulDownload call.
     */
    public static final int MULTIPART_MESSAGE_UPPER_LIMIT_IN_STRING = 200;

    /**
     * A static field shared by all callers and replaced wholesale by updateSipProvider.
     */
    public static SIPProvider sipProvider = null;

    /**
     * Passed as the retry count to every LongIMUploadDownloadApi.downloadFile call below.
     */
    public static final int MAX_DOWNLOAD_RETRY_LIMIT = 3;

    public static void updateSipProvider(SIPProvider sipProvider) {
        MultipartViaFileHandler.sipProvider = sipProvider;
    }

    /**
     * Compares canonical paths, so "." and ".." segments and symbolic links are resolved first.
     * The separator is appended so that a sibling folder sharing a prefix does not match: with
     * folder /data/long, the file /data/longer/x fails the check while /data/long/x passes. Throws
     * IOException when a canonical path cannot be built.
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String folderPath = folder.getCanonicalPath();
        if (!folderPath.endsWith(File.separator)) {
            folderPath = folderPath + File.separator;
        }
        return file.getCanonicalPath().startsWith(folderPath);
    }

    /**
     * Reads the file line by line and appends '\n' after each line. The result therefore always
     * ends with a newline when the file is not empty, and "\r\n" line endings come back as "\n".
     * Returns null on any IOException, including a missing file.
     */
    public static String getTextFileContent(String filePath) {

        //Get the text file
        File file = new File(filePath);

        //Read text from file
        StringBuilder text = new StringBuilder();

        try {
            BufferedReader br = new BufferedReader(new FileReader(file));
            String line;

            while ((line = br.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }
            br.close();
        } catch (IOException e) {
            return null;
        }

        return text.toString();
    }

    /**
     * Returns the entire content of the first entry in the zip archive only; any other entries are
     * ignored. The "\A" delimiter makes the Scanner return the whole stream as one token, and an
     * empty entry gives "". An archive with no entries falls through to null, and any exception,
     * such as an unreadable or non-zip file, also returns null.
     */
    public static String getCompressedTextFileContent(String filePath) {
        try {
            ZipFile zipFile = new ZipFile(filePath);
            try {
                for (Enumeration<? extends ZipEntry> entries = zipFile.entries(); entries.hasMoreElements(); ) {
                    ZipEntry entry = entries.nextElement();
                    InputStream stream = zipFile.getInputStream(entry);

                    Scanner s = new Scanner(stream).useDelimiter("\\A");
                    try {
                        return s.hasNext() ? s.next() : "";
                    } finally {
                        s.close();
                    }
                }
            } finally {
                // Closing the ZipFile in finally also covers the early return from inside the
                // loop.
                zipFile.close();
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /**
     * Called once a long-message download has finished. It removes every "::longMessage"
     * occurrence from the id, loads the message, and reads the zip at its filePath. Nothing
     * changes when the message is missing, it has no file path, or the archive yields null or
     * empty text.
     */
    public static void updateMessagesOnLongTextSuccessfulDownload(String callerID, boolean isGroup) {
        callerID = callerID.replace("::longMessage", "");
        MessageEntry me = SIPProvider.getConfiguaration().getDatabaseHook().getMessageByCallID(callerID);
        if (me != null && !TextUtils.isEmpty(me.filePath)) {
            String content = getCompressedTextFileContent(me.filePath);
            if (!TextUtils.isEmpty(content)) {
                {
                    //Delete the downloaded file
                    File tempDest = new File(me.filePath);

                    // The downloaded archive is deleted only after its text has been read, so the
                    // delete result is merely logged and does not stop the update.
                    Log.w("roro", "trying to delete after successful download:  " + tempDest.getAbsolutePath() + " " + tempDest.delete());
                }

                String number = me.number;
                long time = me.time;
                // When the id contains this marker, the hook is called with the full id first. The
                // id is then cut down to the text before the first occurrence of the marker, and
                // that shortened id is what the final update uses.
                if (callerID.contains("aYWtSeBeHtToNsIhT")) {
                    SIPProvider.getConfiguaration().getDatabaseHook().deleteOriginalCallerIDMessageAndUpdateTempWithTheOriginalInMessage(callerID);
                    String[] callIdRelatedSplits = callerID.split("aYWtSeBeHtToNsIhT");
                    callerID = callIdRelatedSplits[0];
                }

                SIPProvider.getConfiguaration().getDatabaseHook().updateMessagesOnLongTextSuccessfulDownload(callerID, isGroup, content, MULTIPART_MESSAGE_UPPER_LIMIT_IN_STRING);
            }
        }
    }

    /**
     * Builds a MessageEntry and stores it through createMessageLog. Type and status are set to 0
     * and delivery_status to -1. ocid is set to callerID, longMessage becomes "" when null, and
     * quoteData becomes "" when orgMsg is null. futureSendTime is set only when futureTimeStamp is
     * not 0. The return value is m.time, read after createMessageLog has run.
     */
    public static long createTempEntryInDB(String callerID, String filePath, String number, String groupId, int messageSecurityMode, String user, Context context, boolean isGroupChat, String longMessage, long timeStamp, long futureTimeStamp, ByteArray orgMsg, String msgOriginator, String qcid, String qMimeType, long burnTimerMillis) {
        MessageEntry m = new MessageEntry();
        m.content = longMessage;
        m.number = number;
        m.time = timeStamp;
        m.type = 0;
        m.status = 0;
        m.delivery_status = -1;
        m.callerId = callerID;
        m.groupId = groupId;
        m.isEncrypted = messageSecurityMode;
        m.filePath = filePath;
        m.longMessage = longMessage != null ? longMessage : "";

        String target = TextUtils.isEmpty(groupId) ? number : groupId;

        if (futureTimeStamp != 0) {
            m.futureSendTime = futureTimeStamp;
        }

        m.ocid = callerID;
        m.qcid = qcid;

        m.burnTimerMillis = burnTimerMillis;

        if (orgMsg != null) {
            m.quoteData = orgMsg.toString();
        } else {
            m.quoteData = "";
        }
        m.quoteFromUser = msgOriginator;

        SIPProvider.getConfiguaration().getDatabaseHook().createMessageLog(m);

        return m.time;
    }

    /**
     * Same as the overload above, but also sets the confide flag and file name, and takes its burn
     * timer from burnTime.
     */
    public static long createTempEntryInDB(String callerID, String filePath, String number, String groupId, int messageSecurityMode, String user, Context context, boolean isGroupChat, String longMessage, long timeStamp, long futureTimeStamp, ByteArray orgMsg, String msgOriginator, String qcid, String qMimeType, String confideFileName, boolean isConfide, long burnTime) {
        MessageEntry m = new MessageEntry();
        m.content = longMessage;
        m.number = number;
        m.time = timeStamp;
        m.type = 0;
        m.status = 0;
        m.delivery_status = -1;
        m.callerId = callerID;
        m.groupId = groupId;
        m.isEncrypted = messageSecurityMode;
        m.filePath = filePath;
        m.longMessage = longMessage != null ? longMessage : "";

        String target = TextUtils.isEmpty(groupId) ? number : groupId;

        if (futureTimeStamp != 0) {
            m.futureSendTime = futureTimeStamp;
        }

        m.ocid = callerID;
        m.qcid = qcid;

        m.isConfide = isConfide;
        m.confideFileName = confideFileName;
        m.burnTimerMillis = burnTime;

        if (orgMsg != null) {
            m.quoteData = orgMsg.toString();
        } else {
            m.quoteData = "";
        }
        m.quoteFromUser = msgOriginator;

        SIPProvider.getConfiguaration().getDatabaseHook().createMessageLog(m);

        return m.time;
    }

    /**
     * Convenience overload with no quote data, qcid or MIME type. It passes nulls to the full
     * overload and discards the time that overload returns.
     */
    public static void createTempEntryInDB(String callerID, String filePath, String number, String groupId, int messageSecurityMode, String user, Context context, boolean isGroupChat, String longMessage, long timeStamp, long futureTimeStamp, long burnTimerMillis) {
        createTempEntryInDB(callerID, filePath, number, groupId, messageSecurityMode, user, context, isGroupChat, longMessage, timeStamp, futureTimeStamp, null, null, null, null, burnTimerMillis);
    }

    /**
     * Retries each failed long message in the cursor for a single chat, with groupIDorNumber as
     * either the group id or the peer number depending on isGroup. The cursor is not closed here.
     * Each row is wrapped in its own try, so an exception on one row, such as a null
     * messagecontent, is printed and the loop moves on to the next row.
     */
    public static void reUploadOrDownloadFailedLongIM(Context context, Cursor cursor, boolean isGroup, String groupIDorNumber) {
        if (cursor != null && cursor.moveToFirst()) {
            do {
                try {
                    String fPath = cursor.getString(cursor.getColumnIndex("filepath"));
                    String cid = cursor.getString(cursor.getColumnIndex("callerid"));
                    String content = cursor.getString(cursor.getColumnIndex("messagecontent"));
                    int messageType = cursor.getInt(cursor.getColumnIndex("messagetype"));
                    int e2e = cursor.getInt(cursor.getColumnIndex("is_encrypted"));
                    long timestamp = cursor.getLong(cursor.getColumnIndex("date"));
                    IMInfo imInfo = new IMInfo();
                    imInfo.setCallID(cid)
                            .setFilePath(fPath)
                            .setGroup(isGroup)
                            .setReceiver(groupIDorNumber)
                            .setTimestamp(timestamp);
                    // messagetype 0 rows are uploaded again from their stored filepath. uploadFile
                    // receives the number as its first argument for a one-to-one chat, or the
                    // group id as its second argument for a group, with "" in the other slot.
                    if (messageType == 0) {
                        LongIMUploadDownloadApi.uploadFile(isGroup ? "" : groupIDorNumber, isGroup ? groupIDorNumber : "", fPath, "", cid, e2e, imInfo, SIPProvider.getConfiguaration().getDynamicDataHook().getFileUploadListener(), SIPProvider.getConfiguaration().getDynamicDataHook().getFileUploadProgressListener());
                    } else {
                        // The remote file name is the text before the first ":::::" with every
                        // "sendFILE:{{{" removed. For example, "sendFILE:{{{Ab.zip:::::x" gives
                        // "Ab.zip". The local copy uses the lower-cased name ab.zip, while the
                        // download request keeps the original case.
                        fPath = content.split(":::::")[0].replace("sendFILE:{{{", "");
                        if (!TextUtils.isEmpty(fPath)) {
                            File tempDest = new File(FilePathProvider.getFileLocationForLongMessage(context), fPath.toLowerCase());
                            // The download starts only when the resolved target stays inside the
                            // long-message folder. A name that resolves outside it, such as
                            // "../x", is skipped without any further action for that row.
                            if (isInsideFolder(new File(FilePathProvider.getFileLocationForLongMessage(context), "."), tempDest)) {
                                LongIMUploadDownloadApi.downloadFile(fPath, tempDest, cid, isGroup, SIPProvider.getConfiguaration().getDynamicDataHook().getFileDownloadListener(), SIPProvider.getConfiguaration().getDynamicDataHook().getFileDownloadProgressListener(), true, MAX_DOWNLOAD_RETRY_LIMIT);
                            }
                        } else {
                            if (!isGroup)
                                SIPProvider.getConfiguaration().getDatabaseHook().deleteMessage(groupIDorNumber, "", cid);
                            else
                                SIPProvider.getConfiguaration().getDatabaseHook().deleteMessage("", groupIDorNumber, cid);
                            // A row with no file name is deleted. The break then ends the whole
                            // loop, so rows after it in the cursor are not retried in this call.
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } while (cursor.moveToNext());
        }
    }

    /**
     * Same retry as reUploadOrDownloadFailedLongIM, but across all chats. Each row decides its own
     * target: a non-empty groupid column makes it a group message, otherwise the number column is
     * used as a one-to-one peer.
     */
    public static void reUploadOrDownloadAllFailedLongIM(Context context, Cursor cursor) {
        if (cursor != null && cursor.moveToFirst()) {
            do {
                try {
                    boolean isGroup = true;
                    String groupIDorNumber = cursor.getString(cursor.getColumnIndex("groupid"));
                    if (TextUtils.isEmpty(groupIDorNumber)) {
                        isGroup = false;
                        groupIDorNumber = cursor.getString(cursor.getColumnIndex("number"));
                    }

                    String fPath = cursor.getString(cursor.getColumnIndex("filepath"));
                    String cid = cursor.getString(cursor.getColumnIndex("callerid"));
                    String content = cursor.getString(cursor.getColumnIndex("messagecontent"));
                    int messageType = cursor.getInt(cursor.getColumnIndex("messagetype"));
                    int e2e = cursor.getInt(cursor.getColumnIndex("is_encrypted"));
                    long timestamp = cursor.getLong(cursor.getColumnIndex("date"));

                    IMInfo imInfo = new IMInfo();
                    imInfo.setCallID(cid)
                            .setFilePath(fPath)
                            .setGroup(isGroup)
                            .setReceiver(groupIDorNumber)
                            .setTimestamp(timestamp);

                    if (messageType == 0) {
                        LongIMUploadDownloadApi.uploadFile(isGroup ? "" : groupIDorNumber, isGroup ? groupIDorNumber : "", fPath, "", cid, e2e, imInfo, SIPProvider.getConfiguaration().getDynamicDataHook().getFileUploadListener(), SIPProvider.getConfiguaration().getDynamicDataHook().getFileUploadProgressListener());
                    } else {
                        // The name is parsed the same way as in the single-chat method. The local
                        // name is lower-cased, and the download proceeds only if it stays inside
                        // the long-message folder.
                        fPath = content.split(":::::")[0].replace("sendFILE:{{{", "");
                        if (!TextUtils.isEmpty(fPath)) {
                            File tempDest = new File(FilePathProvider.getFileLocationForLongMessage(context), fPath.toLowerCase());
                            if (isInsideFolder(new File(FilePathProvider.getFileLocationForLongMessage(context), "."), tempDest)) {
                                LongIMUploadDownloadApi.downloadFile(fPath, tempDest, cid, isGroup, SIPProvider.getConfiguaration().getDynamicDataHook().getFileDownloadListener(), SIPProvider.getConfiguaration().getDynamicDataHook().getFileDownloadProgressListener(), true, MAX_DOWNLOAD_RETRY_LIMIT);
                            }
                        } else {
                            if (!isGroup)
                                SIPProvider.getConfiguaration().getDatabaseHook().deleteMessage(groupIDorNumber, "", cid);
                            else
                                SIPProvider.getConfiguaration().getDatabaseHook().deleteMessage("", groupIDorNumber, cid);
                            // As in the single-chat method, the deletion is followed by a break
                            // that stops processing of all remaining rows.
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } while (cursor.moveToNext());
        }
    }
}
