/*
 * Hands the dashboard card the favourite-contacts LiveData from ContactRepo; it keeps no field, so
 * every getAllItems call asks the repository again.
 */
package com.elvalio.itelmobiledialer.dashboard.shortcut_fragment.contact;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.elvalio.itelmobiledialer.appDatabase.entities.Contact;
import com.elvalio.itelmobiledialer.appDatabase.repo.ContactRepo;

import java.util.List;

public class DashboardContactShortCutModel extends ViewModel {
   LiveData<List<Contact>> getAllItems(){
      LiveData<List<Contact>> recentLiveData = ContactRepo.get().getFavContactLiveData();
      recentLiveData.getValue();
      return recentLiveData;
   }
}
