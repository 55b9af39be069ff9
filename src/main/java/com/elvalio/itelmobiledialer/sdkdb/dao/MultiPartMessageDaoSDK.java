package com.elvalio.itelmobiledialer.sdkdb.dao;

import android.database.Cursor;

import androidx.room.Dao;
import androidx.room.Query;

import com.elvalio.itelmobiledialer.sdkdb.entities.MultiPartMessage;

@Dao
public interface MultiPartMessageDaoSDK extends SDKBaseDao<MultiPartMessage> {

    @Query("DELETE FROM MULTIPARTMESSAGES WHERE calleridlocal=:callIDLocal")
    void deleteMultiPartMessage(String callIDLocal);

    @Query("UPDATE MULTIPARTMESSAGES SET messagecontent=:messageContent,is_decrypted=1 WHERE callerid=:callId")
    void updateMultipartMessageContentToDecrypted(String callId, String messageContent);

    @Query("DELETE FROM MULTIPARTMESSAGES WHERE calleridlocal=:callIDLocal AND multipart_number>=:multipartIndex")
    void deleteMultiPartMessage(String callIDLocal, int multipartIndex);

    @Query("SELECT * FROM MULTIPARTMESSAGES WHERE number=:number AND is_decrypted=0 AND is_outgoing=0")
    Cursor getUnDecryptedMultiPartMessagesByNumber(String number);

    @Query("SELECT * FROM MULTIPARTMESSAGES WHERE groupid=:groupID AND is_decrypted=0 AND is_outgoing=0")
    Cursor getUnDecryptedIncomingMultiPartMessagesByGroupID(String groupID);

    @Query("SELECT * FROM MULTIPARTMESSAGES WHERE calleridlocal=:callerIDLocal")
    Cursor getMultiPartMessagesByCallerIDLocal(String callerIDLocal);

    @Query("SELECT calleridlocal FROM MULTIPARTMESSAGES WHERE date=:timeStamp LIMIT 1")
    String getlocalCallIDFromTimeStamp(long timeStamp);

    @Query("SELECT from_tag FROM MULTIPARTMESSAGES WHERE callerid=:callid LIMIT 1")
    String getFromTagFromCallid(String callid);
}
