/*
 * Builds a paged, lifecycle-aware list of the messages marked important for one contact or group.
 * The repository factory for the chosen kind is wrapped so that each loaded page of database
 * entities becomes chat-window Message objects before it reaches the list.
 */
package com.elvalio.itelmobiledialer.chat.importantMessages;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.paging.DataSource;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo;
import com.elvalio.itelmobiledialer.chat.chatWindow.Message;

import java.util.ArrayList;
import java.util.List;

public class ImportantChatViewModel extends ViewModel {

    /**
     * Number of items each page loads in the list built by loadImportantMessage.
     */
    private static int PAGE_SIZE = 20;

    public LiveData<PagedList<Message>> loadImportantMessage(String target,boolean isGroup) {

        DataSource.Factory<Integer, com.elvalio.itelmobiledialer.appDatabase.entities.Message> dataSourceFactory;

        if (isGroup) {
            dataSourceFactory = MessageRepo.get().getAllImportantLivedPagedGroupMessage(target);
        } else {
            dataSourceFactory = MessageRepo.get().getAllImportantLivedPagedSingleMessage(target);
        }

        // mapByPage converts a whole page at once and keeps order and count, so a page of 20
        // entities yields 20 Message objects at the same positions.
        DataSource.Factory<Integer, Message> messageFactory = dataSourceFactory
                .mapByPage(entities -> {
                    List<Message> messageList = new ArrayList<>();
                    for (com.elvalio.itelmobiledialer.appDatabase.entities.Message message : entities) {
                        messageList.add(Message.from(message));
                    }
                    return messageList;
                });

        // Each call builds a separate LiveData with its own data source.
        return new LivePagedListBuilder<>(messageFactory, PAGE_SIZE).build();
    }
}
