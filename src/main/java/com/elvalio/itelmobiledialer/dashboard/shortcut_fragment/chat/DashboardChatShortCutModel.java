/*
 * Hands the repository's frequent-messenger LiveData to the dashboard chat fragment.
 */
package com.elvalio.itelmobiledialer.dashboard.shortcut_fragment.chat;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo;

import java.util.List;

public class DashboardChatShortCutModel extends ViewModel {

    /**
     * Each call fetches the LiveData from MessageRepo again and returns it unchanged.
     */
    LiveData<List<DashboardChatShortCutItem>> getAllItems() {
        LiveData<List<DashboardChatShortCutItem>> liveData = MessageRepo.get().getFrequentMessenger();
        liveData.getValue();
        return liveData;
    }

}
