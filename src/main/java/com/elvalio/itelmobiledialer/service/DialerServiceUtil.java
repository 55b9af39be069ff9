/*
 * Turns outgoing chat actions, given as MessageBag objects or string arrays, into SIP provider
 * calls, and starts HTTP file uploads and downloads through UploadDownloadApi while writing
 * delivery status codes to MessageRepo. One shared instance, from getAccess, holds the SIP
 * provider set by updateSipProvider and a synchronized list that maps call IDs to message text.
 * updateSipProvider must run before any send method, or those methods dereference a null provider.
 * Most senders use Util.e2e() unless the bag carries its own e2e value. Each download first builds
 * its destination under the received-media directory and checks, by canonical path, that it stays
 * inside before starting.
 */
package com.elvalio.itelmobiledialer.service;

import android.text.TextUtils;
import android.util.Log;

import com.elvalio.itelmobiledialer.appApi.UploadDownloadApi;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.entities.Message;
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo;
import com.elvalio.itelmobiledialer.arch.Supplier;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.profile.ProfilePicUploadDownloadHelper;
import com.elvalio.itelmobiledialer.service.dialerService.MessageBag;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadProgressListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileUploadListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileUploadProgressListener;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;
import com.elvalio.itelmobiledialer.util.TaggedLogger;
import com.elvalio.itelmobiledialer.util.FileTransferViaHTTPHelper;
import com.elvalio.itelmobiledialer.util.I;
import com.elvalio.itelmobiledialer.util.Util;
import com.elvalio.material.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A single shared helper. Instance methods read the provider and the call-ID list, and static
 * methods handle bulk downloads without needing the instance.
 */
public class DialerServiceUtil {

    /**
     * Index constants for slots in string-array payloads. Several share a value (TO_USER and
     * GROUP_ID are both 0), so each layout uses the constant that names its own slot.
     */
    private static final int TO_USER = 0;
    private static final int GROUP_ID = 0;
    private static final int MESSAGE_DATA = 1;
    private static final int MESSAGE_FILE_PATH = 1;
    private static final int GROUP_MEMBERS = 1;
    private static final int E2E = 2;
    private static final int QUOTE_MESSAGE_DATA = 3;
    private static final int QCID = 4;
    private static final int QUOTE_FROM_USER = 5;
    private static final String TAG = "DialerServiceUtil";
    /**
     * Single calls on this wrapper are atomic, but scans, replace-by-index and rebuilds lock on
     * the list itself so no other thread changes it midway.
     */
    public final List<MessagesToCallID> messagesToCallIDList = Collections.synchronizedList(new ArrayList<>());
    /**
     * Created lazily by getAccess on first use.
     */
    private static DialerServiceUtil dialerServiceUtil = null;
    /**
     * Stays null until updateSipProvider runs, so any send method called before then throws
     * NullPointerException.
     */
    private SIPProvider sipProvider;
    /**
     * Logger with the fixed tag messageQuote.
     */
    private TaggedLogger logger = new TaggedLogger("messageQuote");

    /**
     * Returns the same instance on every call after the first.
     */
    public static DialerServiceUtil getAccess() {

        if (dialerServiceUtil == null) {
            dialerServiceUtil = new DialerServiceUtil();
        }

        return dialerServiceUtil;
    }

    private DialerServiceUtil() {
    }

    public static void makeAllUnDowloadedFileReadyToDownload() {
    }

    /**
     * Linear, case-insensitive search that returns the first matching index. A null or empty
     * callID returns -1 at once, and entries with a null callID are skipped. Example: call IDs
     * [a1, B2] and query "b2" give 1.
     */
    int getMessageIndex(String callID) {

        if (TextUtils.isEmpty(callID)) {
            return -1;
        }

        // Holding the lock during the loop keeps size() and get(i) consistent with each other.
        synchronized (messagesToCallIDList) {

            for (int i = 0; i < messagesToCallIDList.size(); i++) {

                if (messagesToCallIDList.get(i).callID != null && messagesToCallIDList.get(i).callID.equalsIgnoreCase(callID)) {
                    return i;
                }
            }

            return -1;
        }
    }

    /**
     * position must be a valid index, such as a non-negative result of getMessageIndex; -1 or an
     * out-of-range value throws IndexOutOfBoundsException.
     */
    void replaceMessage(String message, int position) {

        synchronized (messagesToCallIDList) {
            messagesToCallIDList.get(position).message = message;
        }
    }

    /**
     * Replaces the provider that every later send uses.
     */
    void updateSipProvider(SIPProvider sipProvider) {
        this.sipProvider = sipProvider;
    }

    /**
     * The translated number is compared with the logged-in user name to block messages to oneself,
     * while the untranslated bag number is what gets passed to the provider. Bags that are not
     * good are dropped without notice.
     */
    void processOutGoingMessage(MessageBag bag) {
        if (bag.isGoodBag()) {
            String number = Util.translateNumber(bag.getNumber());
            int e2e = Util.e2e();
            // A value carried in the bag overrides the app-wide default.
            if(bag.gotE2EInBag()){
                e2e=bag.getE2e();
            }

            if (!number.equals(UserDataManager.getUserName())) {
                sipProvider.message(bag.getNumber(), bag.getMessageData(), false, e2e,bag.getBurnTimeInMillies());
            } else {
                I.toast(Supplier.getString(R.string.you_shall_not_be_able_send_message_to_yourself));
            }
        }
    }

    /**
     * No self-check for groups. If reading the bag's e2e throws, the default value is kept.
     */
    void processOutGoingGroupMessage(MessageBag bag) {
        if (bag.isGoodBag()) {
            int e2e = Util.e2e();
            if(bag.gotE2EInBag()){
                try{
                    e2e=bag.getE2e();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            sipProvider.message(Util.translateNumber(bag.getGroupId()), bag.getMessageData(), true, e2e,bag.getBurnTimeInMillies());
        }
    }

    /**
     * The edit runs on Executor, off the calling thread. The copy into finalE2e exists because a
     * lambda can capture only effectively final locals.
     */
    void processOutgoingEditedMessage(MessageBag bag) {
        if (bag.isGoodBag()) {
            String number = Util.translateNumber(bag.getNumber());
            int e2e = Util.e2e();
            if(bag.gotE2EInBag()){
                e2e=bag.getE2e();
            }
            int finalE2e = e2e;
            if (!number.equals(UserDataManager.getUserName())) {
                Executor.ex(() -> sipProvider.editMessage(number, bag.getMessageData(), bag.getCallId(), bag.getTimeStamp(),bag.getEditCount(),bag.isGroup(), finalE2e, null,bag.getBurnTimeInMillies()));
            } else {
                I.toast(Supplier.getString(R.string.you_shall_not_be_able_send_message_to_yourself));
            }
        }
    }

    /**
     * Sends a quoted edit as a one-to-one message (group flag false). Concatenating with "" turns
     * a null quote into the text null before it is wrapped in a ByteArray. Empty strings fill the
     * two remaining text arguments, and null fills the other.
     */
    void processOutgoingQuoteEditedMessage(MessageBag bag) {
        if (bag.isGoodBag()) {
            String number = Util.translateNumber(bag.getNumber());
            int e2e = Util.e2e();
            if(bag.gotE2EInBag()){
                e2e=bag.getE2e();
            }
            if (!number.equals(UserDataManager.getUserName())) {
                sipProvider.editMessageQuote(number, bag.getMessageData(),bag.getCallId(), bag.getTimeStamp(), bag.getEditCount(),false , e2e, new ByteArray(bag.getQuoteMessageData() + ""),bag.getQuoteFromUser(),bag.getQcid(),"",null,bag.getBurnTimeInMillies());
            } else {
                I.toast(Supplier.getString(R.string.you_shall_not_be_able_send_message_to_yourself));
            }
        }
    }

    /**
     * Same as the one-to-one quoted edit, but the group flag is true and the translated group id
     * is what gets compared with the user name.
     */
    void processOutgoingQuoteEditedGroupMessage(MessageBag bag) {
        if (bag.isGoodBag()) {
            String number = Util.translateNumber(bag.getGroupId());
            int e2e = Util.e2e();
            if(bag.gotE2EInBag()){
                e2e=bag.getE2e();
            }
            if (!number.equals(UserDataManager.getUserName())) {
                sipProvider.editMessageQuote(number, bag.getMessageData(),bag.getCallId(), bag.getTimeStamp(), bag.getEditCount(),true , e2e, new ByteArray(bag.getQuoteMessageData()),bag.getQuoteFromUser(),bag.getQcid(),"",null,bag.getBurnTimeInMillies());
            } else {
                I.toast(Supplier.getString(R.string.you_shall_not_be_able_send_message_to_yourself));
            }
        }
    }

    /**
     * Needs a non-null first element longer than one character, and then index 1 must exist or
     * ArrayIndexOutOfBoundsException is thrown. A missing, unreadable or zero-length file shows
     * the failure toast.
     */
    void processOutGoingFileMessage(String[] message) {
        if (message != null && message[0] != null && message[0].length() > 1) {
            File file = new File(message[1]);

            if (!file.exists() || !file.canRead() || file.length() <= 0) {
                I.toast(Supplier.getString(R.string.sorry_file_sending_failed));
            }
        }
    }

    /**
     * Passes the raw group id, not a translated one, with the group flag set to true. The provider
     * call runs on Executor.
     */
    void processOutgoingEditedGroupMessage(MessageBag bag) {
        if (bag.isGoodBag()) {
            int e2e = Util.e2e();
            if(bag.gotE2EInBag()){
                e2e=bag.getE2e();
            }
            int finalE2e = e2e;
            Executor.ex(() -> sipProvider.editMessage(bag.getGroupId(), bag.getMessageData(), bag.getCallId(), bag.getTimeStamp(),bag.getEditCount(),true, finalE2e, null,bag.getBurnTimeInMillies()));
        }
    }

    /**
     * Layout is [groupId, newName, optional e2e]. A third element that is not numeric throws
     * NumberFormatException before any send. Nothing is sent when the first element is null or
     * empty.
     */
    void changeGroupName(String[] message) {
        int e2e = Util.e2e();
        if(message != null && message.length >= 3){
            e2e = Integer.parseInt(message[2]);
        }
        if (message != null && message[0] != null && message[0].length() != 0) {

            sipProvider.changeGroupName(message[0], message[1], "1", e2e);
        }
    }

    /**
     * Same layout and checks as changeGroupName. Element 1 carries the members to add.
     */
    void addGroupMember(String[] message) {
        int e2e = Util.e2e();
        if(message != null && message.length >= 3){
            e2e = Integer.parseInt(message[2]);
        }
        if (message != null && message[0] != null && message[0].length() != 0) {
            sipProvider.addGroupMembers(message[0], message[1], "1", e2e);
        }
    }

    /**
     * Same layout and checks as addGroupMember, but the members in element 1 are removed.
     */
    void removeGroupMember(String[] message) {
        int e2e = Util.e2e();
        if(message != null && message.length >= 3){
            e2e = Integer.parseInt(message[2]);
        }
        if (message != null && message[0] != null && message[0].length() != 0) {
            sipProvider.removeGroupMembers(message[0], message[1], "1", e2e);
        }
    }

    /**
     * Quoted one-to-one send with the self-check. Unlike the plain send, this one passes the
     * translated number.
     */
    void processOutGoingQuoteMessage(MessageBag bag) {
        if (bag.isGoodBag()) {
            String number = Util.translateNumber(bag.getNumber());
            int e2e = Util.e2e();
            if(bag.gotE2EInBag()){
                e2e=bag.getE2e();
            }
            if (!number.equals(UserDataManager.getUserName())) {
                sipProvider.messageQuote(number, bag.getMessageData(), false, e2e, new ByteArray(bag.getQuoteMessageData()),bag.getQuoteFromUser(),bag.getQcid(),"",bag.getBurnTimeInMillies());
            } else {
                I.toast(Supplier.getString(R.string.you_shall_not_be_able_send_message_to_yourself));
            }
        }
    }

    /**
     * For groups, the send is gated on the quote data being non-empty rather than on a self-check.
     */
    void processOutGoingGroupQuoteMessage(MessageBag bag) {
        if (bag.isGoodBag()) {
            String groupId = Util.translateNumber(bag.getGroupId());
            int e2e = Util.e2e();
            if(bag.gotE2EInBag()){
                e2e=bag.getE2e();
            }
            if (!TextUtils.isEmpty(bag.getQuoteMessageData())) {
                sipProvider.messageQuote(groupId, bag.getMessageData(), true, e2e, new ByteArray(bag.getQuoteMessageData()),bag.getQuoteFromUser(),bag.getQcid(),"",bag.getBurnTimeInMillies());
            } else {
                I.toast(Supplier.getString(R.string.you_shall_not_be_able_send_message_to_yourself));
            }
        }
    }

    /**
     * Keeps only entries whose key is non-null and not equal, ignoring case, to the argument. Null
     * elements and null keys are dropped as well. Example: keys [alice, Bob, null] with "bob"
     * leave [alice].
     */
    public void clearMessageToCallIdList(String numberOrGroupId) {
        synchronized (messagesToCallIDList) {
            ArrayList<MessagesToCallID> temp = new ArrayList<>();
            for (int i = 0; i < messagesToCallIDList.size(); i++) {
                Log.e("det", "" + messagesToCallIDList.get(i).getUserNameOrGroupID() + " : " + numberOrGroupId);
                if (messagesToCallIDList.get(i) != null && messagesToCallIDList.get(i).getUserNameOrGroupID() != null && !messagesToCallIDList.get(i).getUserNameOrGroupID().equalsIgnoreCase(numberOrGroupId)) {
                    MessagesToCallID mtcl = messagesToCallIDList.get(i);
                    temp.add(mtcl);
                }
            }
            // Clear and refill happen under the same lock, so other threads never see the list
            // half rebuilt.
            messagesToCallIDList.clear();
            messagesToCallIDList.addAll(temp);
        }
    }

    /**
     * Null bag fields become empty strings before the upload call. A bag that is not good only
     * shows a toast.
     */
    public void processFileUpload(MessageBag bag,
                                  FileUploadListener fileUploadListener,
                                  FileUploadProgressListener fileUploadProgressListener) {

        String number;
        String groupID;
        String filePath;
        String callerID;
        String caption;
        String e2e;

        if (bag.isGoodBag()) {
            number = bag.getNumber() == null ? "" : bag.getNumber();
            groupID = bag.getGroupId() == null ? "" : bag.getGroupId();
            filePath = bag.getFilePath() == null ? "" : bag.getFilePath();
            callerID = bag.getCallId() == null ? "" : bag.getCallId();
            caption = bag.getCaption() == null ? "" : bag.getCaption();
            // e2e is kept as text here and parsed back to an int for the upload call.
            e2e = bag.gotE2EInBag() ? bag.getE2e()+"" : Util.e2e()+"";


            UploadDownloadApi.uploadFile(number,
                    groupID,
                    filePath,
                    caption,
                    callerID,
                    Integer.parseInt(e2e),
                    null,
                    fileUploadListener,
                    fileUploadProgressListener);

        } else {
            I.tooooooast(Supplier.getString(R.string.error_file_path_not_resolved));
        }
    }

    /**
     * Layout is [number, groupId, filePath, callId, optional caption, optional e2e]. Arrays
     * shorter than four elements take the error branch.
     */
    public void processFileUploadRetry(String[] message,
                                       FileUploadListener fileUploadListener,
                                  FileUploadProgressListener fileUploadProgressListener) {

        String number = null;
        String groupID = null;
        String filePath = null;
        String callerID = null;
        String caption = "";
        String e2e = Util.e2e()+"";

        if (message != null && message.length >= 4) {
            if (message[0] != null) {
                number = message[0];
            }
            if (message[1] != null) {
                groupID = message[1];
            }
            if (message[2] != null) {
                filePath = message[2];
            }
            if (message[3] != null) {
                callerID = message[3];
            }
            if (message.length >= 5 && message[4] != null) {
                caption = message[4];
            }
            if (message.length >= 6 && message[5] != null) {
                // A non-numeric sixth element makes Integer.parseInt below throw
                // NumberFormatException.
                e2e = message[5];
            }

            UserDataManager.getUserName();
            UserDataManager.getUserPassword();
            // If any of the first four elements is null, the method returns without a toast or
            // status change.
            if (number != null && groupID != null && filePath != null && callerID != null) {

                Log.i("HttpFileMessage: ", "caption: " + caption + "  filepath:" + filePath + " callerID: " + callerID + " groupID: " + groupID);

                String finalCallerID1 = callerID;
                // Sets status -1 for the retried message on Executor before the upload starts.
                // finalCallerID1 is the effectively final copy the lambda needs.
                Executor.ex(() -> MessageRepo.get().updateMessageDeliveryStatus(finalCallerID1, -1));

                UploadDownloadApi.uploadFile(number,
                        groupID,
                        filePath,
                        caption,
                        callerID,
                        Integer.parseInt(e2e),
                        null,
                        fileUploadListener,
                        fileUploadProgressListener);
            }
        } else {
            I.tooooooast(Supplier.getString(R.string.error_file_path_not_resolved));
            // callerID is only assigned in the other branch, so on this path it is still null when
            // it is passed with status 404.
            String finalCallerID = callerID;
            Executor.ex(() -> MessageRepo.get().updateMessageDeliveryStatus(finalCallerID, 404));
        }
    }

    /**
     * Layout is [number, groupId, localPath, callId, content]. The server path comes from content,
     * not from the local path. Arrays shorter than five elements take the error branch.
     */
    public void processFileDownloadRetry(String[] message,
                                       FileDownloadListener fileUploadListener,
                                       FileDownloadProgressListener fileUploadProgressListener) {

        String number = null;
        String groupID = null;
        String filePath = null;
        String callerID = null;
        String content=null;
        String caption = "";

        if (message != null && message.length >= 5) {
            if (message[0] != null) {
                number = message[0];
            }
            if (message[1] != null) {
                groupID = message[1];
            }
            if (message[2] != null) {
                filePath = message[2];
            }
            if (message[3] != null) {
                callerID = message[3];
            }
            if (message[4] != null) {
                content = message[4];
            }

            UserDataManager.getUserName();
            UserDataManager.getUserPassword();
            if (number != null && groupID != null && filePath != null && callerID != null) {
                // the caption may be appended to the local path after a ":::::" separator
                if(filePath.contains(":::::"))
                {
                    // A limit of -1 keeps trailing empty parts, so "a:::::" still yields splits[1]
                    // as "". Example: "/x/p.jpg:::::Hi" gives path /x/p.jpg and caption Hi. Any
                    // further separators are left in the ignored parts.
                    String [] splits  = filePath.split(":::::", -1);
                    caption = splits[1];
                    filePath = splits[0];

                }

                String finalCallerID = callerID;
                // Status 2 is written before the download starts and again after the call returns.
                Executor.ex(() -> MessageRepo.get().updateMessageDeliveryStatus(finalCallerID, 2));


                // Extracts the server-side file path embedded in the message content.
                String filePathFromFalseIM = FileTransferViaHTTPHelper.getFilePathFromIncomingMessage(content);

                // The lowercased server path becomes a child of the received-media directory. A
                // path containing .. could resolve outside it, which the next check catches.
                File tempDest = new File(ProfilePicUploadDownloadHelper.getReceivedMediaDirectory(), filePathFromFalseIM.toLowerCase());

                // A destination outside the directory marks the message 404 and starts no
                // download.
                if (!isInReceivedMediaDirectory(tempDest)) {
                    Executor.ex(() -> MessageRepo.get().updateMessageDeliveryStatus(finalCallerID, 404));
                    return;
                }

                // The group flag here is true when groupID is non-empty. The last two arguments
                // are fixed at false and 1.
                UploadDownloadApi.downloadFile(filePathFromFalseIM,
                        tempDest,
                        callerID,
                        !TextUtils.isEmpty(groupID),
                        fileUploadListener,
                        fileUploadProgressListener,
                        false,
                        1);

                String finalCallerID1 = callerID;
                Executor.ex(() -> MessageRepo.get().updateMessageDeliveryStatus(finalCallerID1, 2));

                Log.w("HttpFileMessage: ", "caption: " + caption + " Local filepath:" + filePath + "  Server filepath:"+filePathFromFalseIM+" callerID: " + callerID + " groupID: " + groupID);

            }
        } else {
            // Shows the same error toast as the upload retry. callerID is still null on this path
            // as well.
            I.tooooooast(Supplier.getString(R.string.error_file_path_not_resolved));
            String finalCallerID2 = callerID;
            Executor.ex(() -> MessageRepo.get().updateMessageDeliveryStatus(finalCallerID2, 404));
        }
    }

    /**
     * Sends a scheduled message to the untranslated bag number after the self-check. The
     * current-timestamp choice becomes a short, 1 or 0.
     */
    public void processOutgoingFutureMessage(MessageBag bag) {
        if (bag.isGoodBag()) {
            String number = Util.translateNumber(bag.getNumber());
            int e2e = Util.e2e();
            if(bag.gotE2EInBag()){
                e2e=bag.getE2e();
            }
            if (!number.equals(UserDataManager.getUserName())) {
                short isSendingCurrentTimeStamp = bag.isSendingCurrentTimeStamp()? (short)1: (short)0;
                sipProvider.futureMessage(bag.getNumber(), bag.getMessageData(), bag.getFutureMessageTimeMillis(),false,isSendingCurrentTimeStamp,bag.getBurnTimeInMillies(), e2e);
            } else {
                I.toast(Supplier.getString(R.string.you_shall_not_be_able_send_message_to_yourself));
            }
        }
    }

    /**
     * Group scheduled send with no self-check. A failure while reading the bag's e2e keeps the
     * default.
     */
    public void processOutgoingGroupFutureMessage(MessageBag bag) {
        if (bag.isGoodBag()) {
            int e2e = Util.e2e();
            if(bag.gotE2EInBag()){
                try{
                    e2e=bag.getE2e();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            short isSendingCurrentTimeStamp = bag.isSendingCurrentTimeStamp()?(short) 1: (short)0;
            sipProvider.futureMessage(Util.translateNumber(bag.getGroupId()), bag.getMessageData(), bag.getFutureMessageTimeMillis(),true,isSendingCurrentTimeStamp, bag.getBurnTimeInMillies(),e2e);
        }
    }
    /**
     * Runs on the calling thread, with direct repository calls. Each pending message whose
     * destination passes the directory check is marked status 2 and then downloaded. Others are
     * skipped without a status change.
     */
    public static void processAllDataRestrictedPendingDownloadFiles(FileDownloadListener fileDownloadListener,
                                                                    FileDownloadProgressListener fileDownloadProgressListener) {
        List<Message> dataRestrictedMessages = MessageRepo.get().getMessagesWithPendingDataUsageRestrictedFiles();

        for (Message message :
                dataRestrictedMessages) {

            boolean isLongMessage = false;
            // Content containing ,fileType marks a long message. Such messages pass true and 3 as
            // the last two download arguments instead of false and 1.
            if (message.content.contains(",fileType")) {
                isLongMessage = true;
            }
            String serverFilePath = FileTransferViaHTTPHelper.getFilePathFromIncomingMessage(message.content);

            File tempDest = new File(ProfilePicUploadDownloadHelper.getReceivedMediaDirectory(), serverFilePath.toLowerCase());

            if (!isInReceivedMediaDirectory(tempDest)) {
                continue;
            }

            MessageRepo.get().updateMessageDeliveryStatus(message.callerId, 2);

            // Unlike the retry path, the group flag here is true when groupId is empty.
            UploadDownloadApi.downloadFile(serverFilePath,
                    tempDest,
                    message.callerId,
                    TextUtils.isEmpty(message.groupId),
                    fileDownloadListener,
                    fileDownloadProgressListener,
                    isLongMessage,
                    isLongMessage ? 3 : 1);
        }
    }
    /**
     * Reads the pending list first and then runs the repository's bulk update. The loop therefore
     * works on the snapshot taken before that update, and it writes no per-message status.
     */
    public static void processAllUnDownloadedFileLackOfStoragePermission(FileDownloadListener fileDownloadListener,
                                                                    FileDownloadProgressListener fileDownloadProgressListener) {

        List<Message> dataRestrictedMessages = MessageRepo.get().getPendingFileMMessagesLackOfStoragePermission();

        MessageRepo.get().makeUnDownloadedReceivingDownloadLackOfStoragePermission();

        for (Message message :
                dataRestrictedMessages) {

            boolean isLongMessage = false;
            if (message.content.contains(",fileType")) {
                isLongMessage = true;
            }
            String serverFilePath = FileTransferViaHTTPHelper.getFilePathFromIncomingMessage(message.content);

            File tempDest = new File(ProfilePicUploadDownloadHelper.getReceivedMediaDirectory(), serverFilePath.toLowerCase());

            // Destinations outside the received-media directory are skipped.
            if (!isInReceivedMediaDirectory(tempDest)) {
                continue;
            }

            UploadDownloadApi.downloadFile(serverFilePath,
                    tempDest,
                    message.callerId,
                    TextUtils.isEmpty(message.groupId),
                    fileDownloadListener,
                    fileDownloadProgressListener,
                    isLongMessage,
                    isLongMessage ? 3 : 1);
        }
    }
    /**
     * Expects a stored message for callerId. A null result throws NullPointerException at the
     * content check.
     */
    public static void processDataRestrictedPendingDownloadFile(String callerId,
                                                                    FileDownloadListener fileDownloadListener,
                                                                    FileDownloadProgressListener fileDownloadProgressListener) {

        Message dataRestrictedMessages = MessageRepo.get().getMessageWithPendingDataUsageRestrictedFile(callerId);

            boolean isLongMessage = false;

            if (dataRestrictedMessages.content.contains(",fileType")) {
                isLongMessage = true;
            }
            String serverFilePath = FileTransferViaHTTPHelper.getFilePathFromIncomingMessage(dataRestrictedMessages.content);

            File tempDest = new File(ProfilePicUploadDownloadHelper.getReceivedMediaDirectory(), serverFilePath.toLowerCase());

            // Returns before any status change when the destination escapes the directory.
            if (!isInReceivedMediaDirectory(tempDest)) {
                return;
            }

            // Marks status 2 on the calling thread before starting the download.
            MessageRepo.get().updateMessageDeliveryStatus(dataRestrictedMessages.callerId, 2);

            UploadDownloadApi.downloadFile(serverFilePath,
                    tempDest,
                    dataRestrictedMessages.callerId,
                    TextUtils.isEmpty(dataRestrictedMessages.groupId),
                    fileDownloadListener,
                    fileDownloadProgressListener,
                    isLongMessage,
                    isLongMessage ? 3 : 1);
    }

    /**
     * Canonical paths resolve .. and symlinks before the prefix test. The appended separator stops
     * a sibling such as /d/media2 from matching base /d/media. Example: /d/media/../x resolves to
     * /d/x and fails the test. The base directory itself also fails, since /d/media lacks the
     * trailing separator.
     */
    private static boolean isInReceivedMediaDirectory(File target) {
        try {
            String basePath = new File(ProfilePicUploadDownloadHelper.getReceivedMediaDirectory(), "").getCanonicalPath();
            if (!basePath.endsWith(File.separator)) {
                basePath += File.separator;
            }
            return target.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Scheduled edit for one-to-one chats. The bag's own isGroup value is still passed, and the
     * provider call runs on Executor.
     */
    public void processOutgoingEditedFutureMessage(MessageBag bag) {
        if (bag.isGoodBag()) {
            String number = Util.translateNumber(bag.getNumber());
            int e2e = Util.e2e();
            if(bag.gotE2EInBag()){
                e2e=bag.getE2e();
            }
            int finalE2e = e2e;
            if (!number.equals(UserDataManager.getUserName())) {
                Executor.ex(() -> sipProvider.editFutureMessage(number, bag.getMessageData(), bag.getCallId(),bag.getFutureMessageTimeMillis(), bag.getTimeStamp(), bag.getEditCount(),bag.isGroup(), (short)(bag.isSendingCurrentTimeStamp()?1:0),bag.getBurnTimeInMillies(), finalE2e, null));
            } else {
                I.toast(Supplier.getString(R.string.you_shall_not_be_able_send_message_to_yourself));
            }
        }
    }

    /**
     * The group variant has no self-check, passes the raw group id and sets the group flag to
     * true. The timestamp flag is computed before the Executor task.
     */
    public void processOutgoingEditedFutureGroupMessage(MessageBag bag) {
        if (bag.isGoodBag()) {
            int e2e = Util.e2e();
            if(bag.gotE2EInBag()){
                e2e=bag.getE2e();
            }
            int finalE2e = e2e;
            short sendOriginalTimeStamp = bag.isSendingCurrentTimeStamp() ? (short) 1 : (short) 0;
            Executor.ex(() -> sipProvider.editFutureMessage(bag.getGroupId(), bag.getMessageData(), bag.getCallId(),bag.getFutureMessageTimeMillis(), bag.getTimeStamp(), bag.getEditCount(),true, sendOriginalTimeStamp,bag.getBurnTimeInMillies(), finalE2e, null));
        }
    }
}
