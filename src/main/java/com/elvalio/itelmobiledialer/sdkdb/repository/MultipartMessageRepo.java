/*
 * Singleton repository that turns a MultipartMessage into a MultiPartMessage row and forwards
 * every read, update and delete to the multipart DAO. Each row carries one part, identified by
 * part number and total part count, along with caller IDs, number or group ID, content and flags.
 * Incoming int flags are stored as booleans. The query methods hand back raw Cursors or single
 * strings from the DAO, and rows are removed by local call ID, optionally narrowed to one part
 * number.
 */
package com.elvalio.itelmobiledialer.sdkdb.repository;

import android.database.Cursor;

import com.elvalio.itelmobiledialer.sdkdb.SDKDatabase;
import com.elvalio.itelmobiledialer.sdkdb.entities.MultiPartMessage;
import com.elvalio.itelmobiledialer.signalling.newMessaging.MultipartMessage;

import java.util.Date;

public class MultipartMessageRepo {

    private static final MultipartMessageRepo ourInstance = new MultipartMessageRepo();

    private MultipartMessageRepo() {
    }

    public static MultipartMessageRepo get() {
        return ourInstance;
    }

    public void createMultipartMessagesEntry(MultipartMessage multipartMessage) {

        // Maps the message to the entity and inserts it, the same way createMultiPartMessageEntry
        // does.
        MultiPartMessage data = MultiPartMessage.newBuilder()
                .withCallerId(multipartMessage.getCallerID())
                .withCallerIdLocal(multipartMessage.getCallerIDLocal())
                .withNumber(multipartMessage.getNumber())
                .withDate(new Date(multipartMessage.getDate()))
                .withGroupId(multipartMessage.getGroupID())
                .withMultipartNumber(multipartMessage.getMultipartNumber())
                .withMessageContent(multipartMessage.getContent())
                .withTotalParts(multipartMessage.getTotalParts())
                .withIsDecrypted(multipartMessage.getIsDeCrypted() == 1)
                .withIsOutgoing(multipartMessage.getIsOutgoing() == 1)
                .withFromTag(multipartMessage.getFromTag())
                .build();

        SDKDatabase.get().multiPartMessageDao().insert(data);
    }

    public void createMultiPartMessageEntry(MultipartMessage multipartMessage) {

        // Field-for-field the same mapping as createMultipartMessagesEntry.
        MultiPartMessage data = MultiPartMessage.newBuilder()
                .withCallerId(multipartMessage.getCallerID())
                .withCallerIdLocal(multipartMessage.getCallerIDLocal())
                .withNumber(multipartMessage.getNumber())
                .withDate(new Date(multipartMessage.getDate()))
                .withGroupId(multipartMessage.getGroupID())
                .withMultipartNumber(multipartMessage.getMultipartNumber())
                .withMessageContent(multipartMessage.getContent())
                .withTotalParts(multipartMessage.getTotalParts())
                .withIsDecrypted(multipartMessage.getIsDeCrypted() == 1)
                .withIsOutgoing(multipartMessage.getIsOutgoing() == 1)
                .withFromTag(multipartMessage.getFromTag())
                .build();
        SDKDatabase.get().multiPartMessageDao().insert(data);
    }

    public Cursor getUnDecryptedMultiPartMessagesByNumber(String phoneNumber) {

        // Returns an open Cursor, which the caller must close. The same holds for the two Cursor
        // queries below.
        return SDKDatabase.get().multiPartMessageDao().getUnDecryptedMultiPartMessagesByNumber(phoneNumber);

    }

    public Cursor getUnDecryptedIncomingMultiPartMessagesByGroupID(String groupID) {

        return SDKDatabase.get().multiPartMessageDao().getUnDecryptedIncomingMultiPartMessagesByGroupID(groupID);

    }

    public Cursor getMultiPartMessagesByCallerIDLocal(String callerIDLocal){

        return SDKDatabase.get().multiPartMessageDao().getMultiPartMessagesByCallerIDLocal(callerIDLocal);

    }




    /**
     * Deletes by local call ID alone. The overload below also matches the part number.
     */
    public void deleteMultiPartMessage(String callIDLocal) {
        SDKDatabase.get().multiPartMessageDao().deleteMultiPartMessage(callIDLocal);
    }

    public void updateMultipartMessageContentToDecrypted(String callId, String content) {
        // Passes the call ID and new content to the DAO, which decides which rows change.
        SDKDatabase.get().multiPartMessageDao().updateMultipartMessageContentToDecrypted(callId, content);
    }

    public void deleteMultiPartMessage(String callIDLocal, int multiPartMsgNumber) {
        SDKDatabase.get().multiPartMessageDao().deleteMultiPartMessage(callIDLocal, multiPartMsgNumber);
    }

    public String getlocalCallIDFromTimeStamp(long maskedIncomingDate){
        // The timestamp is passed to the DAO as given, and the result is whatever local call ID
        // that query returns.
        return SDKDatabase.get().multiPartMessageDao().getlocalCallIDFromTimeStamp(maskedIncomingDate);
    }


    public String getFromTagFromCallid(String callid){
        return SDKDatabase.get().multiPartMessageDao().getFromTagFromCallid(callid);
    }
}
