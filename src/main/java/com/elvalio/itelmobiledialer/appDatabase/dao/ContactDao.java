package com.elvalio.itelmobiledialer.appDatabase.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.room.Dao;
import androidx.room.Query;

import com.elvalio.itelmobiledialer.appDatabase.entities.Contact;
import com.elvalio.itelmobiledialer.appDatabase.pojo.ContactNameNumber;

import java.util.List;

/**
 * Contacts keyed by processed number. "App" contacts are the ones whose number is a subscriber,
 * "blocked" the ones listed in the block table. The filtered lists match the filter anywhere in
 * the name or number and leave out the processed numbers in except.
 */
@Dao
public interface ContactDao extends BaseDao<Contact> {
    String ORDER = " ORDER BY CASE WHEN name IS NULL OR name='' THEN 1 ELSE 0 END, name COLLATE NOCASE, processed_number";
    String FILTER = " (name LIKE '%' || :filter || '%' OR number LIKE '%' || :filter || '%' OR processed_number LIKE '%' || :filter || '%') AND processed_number NOT IN (:except)";
    String APP = " AND processed_number IN (SELECT number FROM subscriber)";
    String BLOCKED = " AND processed_number IN (SELECT number FROM block)";
    String NOT_BLOCKED = " AND processed_number NOT IN (SELECT number FROM block)";
    String FAVORITE = " AND is_favourite=1";

    @Query("SELECT contact_id FROM contacts")
    List<String> getAllContactIdList();

    @Query("DELETE FROM contacts WHERE contact_id IN (:contactIds)")
    void deleteContactByContactIdList(List<String> contactIds);

    @Query("DELETE FROM contacts WHERE processed_number NOT IN (:numbersToKeep)")
    void deleteOtherContacts(List<String> numbersToKeep);

    @Query("SELECT * FROM contacts" + ORDER)
    List<Contact> getAll();

    @Query("SELECT * FROM contacts" + ORDER)
    LiveData<List<Contact>> getAllLive();

    @Query("SELECT * FROM contacts WHERE is_favourite=1" + ORDER)
    LiveData<List<Contact>> getFavoriteLive();

    @Query("SELECT name FROM contacts WHERE processed_number=:number AND name IS NOT NULL AND name<>'' LIMIT 1")
    String getNameByNumber(String number);

    @Query("SELECT * FROM contacts WHERE processed_number=:number LIMIT 1")
    Contact getByProcessedNumber(String number);

    @Query("SELECT * FROM contacts WHERE contact_id=:contactId")
    List<Contact> getContactsById(String contactId);

    @Query("SELECT * FROM contacts WHERE processed_number IN (:numbers)")
    Cursor byProcessedNumbers(String[] numbers);

    @Query("SELECT COALESCE((SELECT contact_id FROM contacts WHERE processed_number=:number OR number=:number LIMIT 1), '-1')")
    String getContactIdByFlatNumber(String number);

    @Query("UPDATE contacts SET is_favourite=:favorite WHERE processed_number=:number OR lookup_key=:lookUpKey")
    void updateFavStatus(String number, String lookUpKey, int favorite);

    @Query("SELECT name, processed_number AS number FROM contacts" + ORDER)
    LiveData<List<ContactNameNumber>> getNameNumberPair();

    @Query("SELECT * FROM contacts WHERE" + FILTER + ORDER)
    DataSource.Factory<Integer, Contact> getAllPagedFiltered(String filter, List<String> except);

    @Query("SELECT * FROM contacts WHERE" + FILTER + APP + ORDER)
    DataSource.Factory<Integer, Contact> getAppPagedFiltered(String filter, List<String> except);

    @Query("SELECT * FROM contacts WHERE" + FILTER + BLOCKED + ORDER)
    DataSource.Factory<Integer, Contact> getBlockedPagedFiltered(String filter, List<String> except);

    @Query("SELECT * FROM contacts WHERE" + FILTER + NOT_BLOCKED + ORDER)
    DataSource.Factory<Integer, Contact> getNotBlockedPagedFiltered(String filter, List<String> except);

    @Query("SELECT * FROM contacts WHERE" + FILTER + FAVORITE + ORDER)
    DataSource.Factory<Integer, Contact> getFavoritePagedFiltered(String filter, List<String> except);

    @Query("SELECT name FROM contacts WHERE" + FILTER + ORDER)
    LiveData<List<String>> getAllNameFiltered(String filter, List<String> except);

    @Query("SELECT name FROM contacts WHERE" + FILTER + APP + ORDER)
    LiveData<List<String>> getAppNameFiltered(String filter, List<String> except);

    @Query("SELECT name FROM contacts WHERE" + FILTER + BLOCKED + ORDER)
    LiveData<List<String>> getBlockedNameFiltered(String filter, List<String> except);

    @Query("SELECT name FROM contacts WHERE" + FILTER + NOT_BLOCKED + ORDER)
    LiveData<List<String>> getNotBlockedNameFiltered(String filter, List<String> except);

    @Query("SELECT name FROM contacts WHERE" + FILTER + FAVORITE + ORDER)
    LiveData<List<String>> getFavoriteNameFiltered(String filter, List<String> except);
}
