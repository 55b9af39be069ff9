package com.elvalio.itelmobiledialer.appDatabase.repo;

import android.database.Cursor;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.appDatabase.dao.ContactDao;
import com.elvalio.itelmobiledialer.appDatabase.entities.Contact;
import com.elvalio.itelmobiledialer.appDatabase.pojo.ContactNameNumber;

import java.util.List;

/**
 * Eagerly created singleton over the contact DAO; every call runs on the calling thread.
 */
public class ContactRepo {
    private static final ContactRepo ourInstance = new ContactRepo();

    public static ContactRepo get() {
        return ourInstance;
    }

    private ContactRepo() {
    }

    private static ContactDao dao() {
        return AppDatabase.get().contactDao();
    }

    public long insert(Contact contact) {
        return dao().insert(contact);
    }

    public List<Long> insertAll(List<Contact> contacts) {
        return dao().insertAll(contacts);
    }

    public List<Contact> getAll() {
        return dao().getAll();
    }

    public List<Contact> getAllContacts() {
        return dao().getAll();
    }

    public LiveData<List<Contact>> getAllContactsLive() {
        return dao().getAllLive();
    }

    public LiveData<List<Contact>> getFavContactLiveData() {
        return dao().getFavoriteLive();
    }

    public List<String> getAllContactIdList() {
        return dao().getAllContactIdList();
    }

    public void deleteContactByContactIdList(List<String> contactIds) {
        dao().deleteContactByContactIdList(contactIds);
    }

    /**
     * Deletes every contact whose processed number is not in the list.
     */
    public void deleteOtherContacts(List<String> numbersToKeep) {
        dao().deleteOtherContacts(numbersToKeep);
    }

    /**
     * The stored name for the number; null when no contact has a name for it.
     */
    public String getNameByNumber(String number) {
        if (TextUtils.isEmpty(number)) return null;
        return dao().getNameByNumber(number);
    }

    public Contact getByProcessedNumber(String number) {
        return dao().getByProcessedNumber(number);
    }

    public List<Contact> getContactsById(String contactId) {
        return dao().getContactsById(contactId);
    }

    /** The caller closes the cursor. */
    public Cursor byProcessedNumbers(String[] numbers) {
        return dao().byProcessedNumbers(numbers);
    }

    public void updateFavStatus(String processedNumber, String lookUpKey, int status) {
        dao().updateFavStatus(processedNumber, lookUpKey, status);
    }

    public void addToFavoriteByProcessedNumber(String processedNumber) {
        dao().updateFavStatus(processedNumber, null, 1);
    }

    public void removeFromFavoriteByProcessedNumber(String processedNumber) {
        dao().updateFavStatus(processedNumber, null, 0);
    }

    public LiveData<List<ContactNameNumber>> getNameNumberPair() {
        return dao().getNameNumberPair();
    }

    public DataSource.Factory<Integer, Contact> getAllLivePagedFiltered(String filter, List<String> except) {
        return dao().getAllPagedFiltered(filter, except);
    }

    public DataSource.Factory<Integer, Contact> getAppLivePagedFiltered(String filter, List<String> except) {
        return dao().getAppPagedFiltered(filter, except);
    }

    public DataSource.Factory<Integer, Contact> getBlockedLivePagedFiltered(String filter, List<String> except) {
        return dao().getBlockedPagedFiltered(filter, except);
    }

    public DataSource.Factory<Integer, Contact> getNotBlockedLivePagedFiltered(String filter, List<String> except) {
        return dao().getNotBlockedPagedFiltered(filter, except);
    }

    public DataSource.Factory<Integer, Contact> getFavoriteLivePagedFiltered(String filter, List<String> except) {
        return dao().getFavoritePagedFiltered(filter, except);
    }

    public LiveData<List<String>> getAllContactNameFiltered(String filter, List<String> except) {
        return dao().getAllNameFiltered(filter, except);
    }

    public LiveData<List<String>> getAppContactNameFiltered(String filter, List<String> except) {
        return dao().getAppNameFiltered(filter, except);
    }

    public LiveData<List<String>> getBlockedContactNameFiltered(String filter, List<String> except) {
        return dao().getBlockedNameFiltered(filter, except);
    }

    public LiveData<List<String>> getNotBlockedContactNameFiltered(String filter, List<String> except) {
        return dao().getNotBlockedNameFiltered(filter, except);
    }

    public LiveData<List<String>> getFavoriteContactNameFiltered(String filter, List<String> except) {
        return dao().getFavoriteNameFiltered(filter, except);
    }
}
