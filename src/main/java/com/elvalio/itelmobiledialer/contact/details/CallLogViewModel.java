/*
 * Holds no state; each getCallLogsByNumber call returns the repository's LiveData list of call
 * logs for that number, which the details screen observes.
 */
package com.elvalio.itelmobiledialer.contact.details;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.elvalio.itelmobiledialer.appDatabase.entities.CallLog;
import com.elvalio.itelmobiledialer.appDatabase.repo.CallLogRepo;

import java.util.List;

public class CallLogViewModel extends ViewModel {
    public LiveData<List<CallLog>> getCallLogsByNumber(String number) {
        return CallLogRepo.get().getAllLiveByNumber(number);
    }
}
