/*
 * Hands the repository's frequent-caller LiveData to the dashboard call fragment.
 */
package com.elvalio.itelmobiledialer.dashboard.shortcut_fragment.call;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.elvalio.itelmobiledialer.appDatabase.repo.CallLogRepo;

import java.util.List;

public class DashboardCallShortCutModel extends ViewModel {

    /**
     * Each call asks CallLogRepo for the LiveData again and returns it unchanged.
     */
    LiveData<List<DashboardCallShortCutItem>> getAllItems() {
        LiveData<List<DashboardCallShortCutItem>> liveData = CallLogRepo.get().getFrequentCaller();
        liveData.getValue();
        return liveData;
    }

}
