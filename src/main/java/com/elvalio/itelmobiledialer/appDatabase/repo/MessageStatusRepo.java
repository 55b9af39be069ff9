package com.elvalio.itelmobiledialer.appDatabase.repo;

import androidx.lifecycle.LiveData;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.appDatabase.dao.MessageStatusDao;
import com.elvalio.itelmobiledialer.appDatabase.entities.MessageStatus;

import java.util.List;

/**
 * Per-recipient delivery and seen times of sent messages.
 */
public class MessageStatusRepo {
    private static final MessageStatusRepo ourInstance = new MessageStatusRepo();

    public static MessageStatusRepo get() {
        return ourInstance;
    }

    private MessageStatusRepo() {
    }

    private static MessageStatusDao dao() {
        return AppDatabase.get().messageStatusDao();
    }

    private static MessageStatus getOrNew(String callerId, String number) {
        MessageStatus status = dao().getMessageStatusByCallerIdAndNumber(callerId, number);
        if (status == null) {
            status = new MessageStatus();
            status.callerId = callerId;
            status.number = number;
        }
        return status;
    }

    /** Records when the recipient got the message. */
    public void delivered(String callerId, String number, long time) {
        MessageStatus status = getOrNew(callerId, number);
        status.deliveryTime = time;
        dao().insert(status);
    }

    /** Records when the recipient saw the message; a seen message counts as delivered too. */
    public void seen(String callerId, String number, long time) {
        MessageStatus status = getOrNew(callerId, number);
        status.seenTime = time;
        if (status.deliveryTime == 0) status.deliveryTime = time;
        dao().insert(status);
    }

    public int getMessageSeenCountByCallerId(String callerId) {
        return dao().getMessageSeenCountByCallerId(callerId);
    }

    public int getMessageDeliverCountByCallerId(String callerId) {
        return dao().getMessageDeliverCountByCallerId(callerId);
    }

    public LiveData<List<MessageStatus>> getMessageStatusesByCallerId(String callerId) {
        return dao().getMessageStatusesByCallerId(callerId);
    }
}
