/*
 * Holds three LiveData streams, for all contacts, subscribers and groups, taken from their
 * repositories when the ViewModel is constructed. Every caller that gets the same ViewModel
 * instance shares these same LiveData objects. The contact and subscriber getters are
 * package-private, while the group getter is public.
 */
package com.elvalio.itelmobiledialer.data;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.elvalio.itelmobiledialer.appDatabase.entities.Contact;
import com.elvalio.itelmobiledialer.appDatabase.entities.Group;
import com.elvalio.itelmobiledialer.appDatabase.entities.Subscriber;
import com.elvalio.itelmobiledialer.appDatabase.repo.ContactRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.GroupRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.SubscriberRepo;

import java.util.List;

public class CommonDataViewModel extends ViewModel {

   /**
    * Field initializers call the three repository singletons during construction, so ContactRepo,
    * SubscriberRepo and GroupRepo are all reached before any getter is used.
    */
   private LiveData<List<Contact>> contactsLiveData = ContactRepo.get().getAllContactsLive();
   private LiveData<List<Subscriber>> subscriberLiveData = SubscriberRepo.get().getSubscriberLive();
   private LiveData<List<Group>> groupLiveData = GroupRepo.get().getAllGroupLive();

   LiveData<List<Contact>> getContactsLiveData() {
      return contactsLiveData;
   }

   LiveData<List<Subscriber>> getSubscriberLiveData() {
      return subscriberLiveData;
   }

   public LiveData<List<Group>> getGroupLiveData() {
      return groupLiveData;
   }
}
