/*
 * Fetches the contact name-number LiveData from ContactRepo on the first call and caches it, so
 * later calls return that same object.
 */
package com.elvalio.itelmobiledialer.data;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.elvalio.itelmobiledialer.appDatabase.pojo.ContactNameNumber;
import com.elvalio.itelmobiledialer.appDatabase.repo.ContactRepo;

import java.util.List;

public class NameNumberViewModel extends ViewModel {
   private LiveData<List<ContactNameNumber>> data;

   public LiveData<List<ContactNameNumber>> getNameNumberPair(){
      if(data == null){
         data = ContactRepo.get().getNameNumberPair();
      }
      return data;
   }
}
