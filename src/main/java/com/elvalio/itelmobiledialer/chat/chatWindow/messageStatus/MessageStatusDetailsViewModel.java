/*
 * Builds two LiveData streams for one caller id: a paged list of chat messages converted from
 * database entities, and the list of message status rows from the status repository. Both are
 * created once in the constructor, and the getters only return them. Every observer of this
 * ViewModel therefore shares the same two streams for as long as the ViewModel lives.
 */
package com.elvalio.itelmobiledialer.chat.chatWindow.messageStatus;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.paging.DataSource;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.elvalio.itelmobiledialer.appDatabase.entities.MessageStatus;
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageStatusRepo;
import com.elvalio.itelmobiledialer.chat.chatWindow.Message;

import java.util.ArrayList;
import java.util.List;

public class MessageStatusDetailsViewModel extends ViewModel {

    private LiveData<PagedList<Message>> messageForCallerId;
    private LiveData<List<MessageStatus>> messageStatuses;

    MessageStatusDetailsViewModel(String callerId) {
        messageForCallerId = loadMessageForCallerId(callerId);
        messageStatuses = loadMessageStatusesForCallerId(callerId);
    }

    private LiveData<List<MessageStatus>> loadMessageStatusesForCallerId(String callerId) {
        return MessageStatusRepo.get().getMessageStatusesByCallerId(callerId);
    }

    private LiveData<PagedList<Message>> loadMessageForCallerId(String callerId) {
        DataSource.Factory<Integer, com.elvalio.itelmobiledialer.appDatabase.entities.Message> dataSourceFactory =
                MessageRepo.get().getMessageByCallerId(callerId);

        // mapByPage converts each loaded page of entity rows into chat-window Message objects, one
        // per row and in the same order; an empty page yields an empty list.
        DataSource.Factory<Integer, Message> messageFactory = dataSourceFactory.mapByPage(input -> {
            List<Message> messageList = new ArrayList<>();
            for (com.elvalio.itelmobiledialer.appDatabase.entities.Message message : input) {
                messageList.add(Message.from(message));
            }
            return messageList;
        });

        // 20 is the page size, so the PagedList pulls rows from the converted factory in chunks of
        // that many.
        return new LivePagedListBuilder<>(messageFactory, 20).build();
    }

    public LiveData<PagedList<Message>> getMessageForCallerId() {
        return messageForCallerId;
    }

    public LiveData<List<MessageStatus>> getMessageStatuses() {
        return messageStatuses;
    }
}
