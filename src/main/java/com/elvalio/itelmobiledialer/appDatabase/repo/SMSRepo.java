package com.elvalio.itelmobiledialer.appDatabase.repo;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.appDatabase.dao.MessageDao;
import com.elvalio.itelmobiledialer.appDatabase.entities.Message;
import com.elvalio.itelmobiledialer.chat.mimeType.MimeTypeUtil;
import com.elvalio.itelmobiledialer.sms.SmsLogEntry;

/**
 * SMS sent through the app, kept in the messages table (messagetype 3): the call id is the
 * request id, query_id the SMS server's id. Status 100 sending, 1 sent, 0 failed.
 */
public class SMSRepo {
    private static final SMSRepo ourInstance = new SMSRepo();

    public static SMSRepo get() {
        return ourInstance;
    }

    private SMSRepo() {
    }

    private static MessageDao dao() {
        return AppDatabase.get().messageDao();
    }

    public long createSMSLog(SmsLogEntry entry) {
        Message m = new Message();
        m.callerId = entry.request_id != null ? entry.request_id : "sms_" + entry.number + "_" + entry.time;
        m.queryId = entry.query_id;
        m.number = entry.number;
        m.groupId = entry.groupId == null ? "" : entry.groupId;
        m.content = entry.content;
        m.mimeType = MimeTypeUtil.getMimeType(entry.content);
        m.date = entry.time;
        m.futureSendTime = entry.futureTime;
        m.messageType = MessageRepo.SMS;
        m.deliveryStatus = entry.status;
        return dao().insert(m);
    }

    /** Rewrites an edited SMS, found by its server id. */
    public void updateSMS(SmsLogEntry entry, int editCount) {
        dao().updateSms(entry.query_id, entry.content, entry.status, entry.time, entry.futureTime, editCount);
    }

    public void deleteSMSByQueryId(String queryId) {
        dao().deleteByQueryId(queryId);
    }

    public void updateQueryIdByRequestId(String requestId, String queryId) {
        dao().updateQueryId(requestId, queryId);
    }

    public void updateSMSDeliveryStatusByRequestId(String requestId, int status) {
        dao().updateDeliveryStatus(requestId, status);
    }

    public void updateSMSDeliveryStatusByQueryId(String queryId, int status) {
        dao().updateDeliveryStatusByQueryId(queryId, status);
    }

    /** The group the SMS of this request went to ("" for a single number). */
    public String getGroupIDByRequestId(String requestId) {
        Message m = dao().getByCallId(requestId);
        return m == null ? "" : m.groupId;
    }

    /** True once a success reply for the group SMS of this request was recorded. */
    public boolean isGroupMessageSuccessful(String requestId) {
        Message m = dao().getByCallId(requestId);
        return m != null && m.deliveryStatus == 1;
    }
}
