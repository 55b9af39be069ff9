/*
 * Exposes one caller's or number's call log entries as LiveData of detail items. The constructor
 * maps the repository's live query once, converting each CallLog to a CallLogDetailsCallItem in
 * the same order. Observers of getData then get a freshly converted list whenever the query emits.
 * getSimpleCallLog returns the unconverted live query for any number.
 */
package com.elvalio.itelmobiledialer.callog.callLogDetails;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import com.elvalio.itelmobiledialer.appDatabase.entities.CallLog;
import com.elvalio.itelmobiledialer.appDatabase.repo.CallLogRepo;

import java.util.ArrayList;
import java.util.List;

public class CallLogDetailsViewModel extends ViewModel {
    private LiveData<List<CallLogDetailsCallItem>> data;

    CallLogDetailsViewModel(String callerOrNum) {
        data = Transformations.map(CallLogRepo.get().getAllLiveByNumber(callerOrNum),
                me -> {
                    // Sized to the source list, since exactly one item is made per entry.
                    List<CallLogDetailsCallItem> list = new ArrayList<>(me.size());
                    for (CallLog ms : me) {
                        list.add(CallLogDetailsCallItem.from(ms));
                    }
                    return list;
                });
    }

    /**
     * Starts a new repository query on each call rather than reusing the mapped data.
     */
    public LiveData<List<CallLog>> getSimpleCallLog(String callerOrNum) {
        return CallLogRepo.get().getAllLiveByNumber(callerOrNum);
    }

    public LiveData<List<CallLogDetailsCallItem>> getData() {
        return data;
    }
}
