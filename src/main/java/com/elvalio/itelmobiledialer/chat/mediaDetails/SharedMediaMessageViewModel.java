/*
 * Picks the repository query for shared links, documents or media in one chat. The isGroup flag
 * decides whether target is looked up as a group id or as a number. Each call returns the
 * repository's LiveData as it is, with no caching in this view model.
 */
package com.elvalio.itelmobiledialer.chat.mediaDetails;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.elvalio.itelmobiledialer.appDatabase.entities.Message;
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo;

import java.util.List;

public class SharedMediaMessageViewModel extends ViewModel {

    /**
     * Called by the links fragment, which observes the result for the lifetime of its view.
     */
    LiveData<List<Message>> getSharedLinkedMessages(boolean isGroup, String target) {
        if (isGroup) {
           return MessageRepo.get().getSharedLinkedMessagesByGroupId(target);
        } else {
          return MessageRepo.get().getSharedLinkedMessagesByNumber(target);
        }
    }
    LiveData<List<Message>> getSharedDocumentMessages(boolean isGroup, String target) {
        if (isGroup) {
            return MessageRepo.get().getSharedDocumentMessagesByGroupId(target);
        } else {
            return MessageRepo.get().getSharedDocumentMessagesByNumber(target);
        }
    }

    LiveData<List<Message>> getSharedMediaMessages(boolean isGroup, String target) {
        if (isGroup) {
           return MessageRepo.get().getSharedMediaMessagesByGroupId(target);
        } else {
           return MessageRepo.get().getSharedMediaMessagesByNumber(target);
        }
    }

}
