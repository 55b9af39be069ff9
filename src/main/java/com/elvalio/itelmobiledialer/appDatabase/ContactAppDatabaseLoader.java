/*
 * Keeps the app's contact table in step with rows read from the device's phone-contacts cursor.
 * One entry point deletes stored contacts whose contact id no longer appears in the cursor. The
 * other deletes every stored row for the contact ids in the cursor and inserts fresh Contact rows
 * built from the same rows. Both public methods are synchronized on the class, so they never
 * interleave, and neither closes the cursor, which stays with the caller.
 */
package com.elvalio.itelmobiledialer.appDatabase;

import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.elvalio.itelmobiledialer.appDatabase.entities.Contact;
import com.elvalio.itelmobiledialer.appDatabase.repo.ContactRepo;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.util.SOUT;
import com.elvalio.itelmobiledialer.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ContactAppDatabaseLoader {

    /**
     * Starts from every stored contact id and strikes out each id seen in the cursor, so what is
     * left are contacts gone from the device. Reading uses moveToNext from the cursor's current
     * position, so a cursor that has not yet been moved is expected.
     */
    public synchronized static void deleteContactIdByContactIdNotFound(@NotNull Cursor cursor) {
        List<String> notFoundContactIdList = ContactRepo.get().getAllContactIdList();

        if (cursor.moveToNext()) {
            do {
                String contact_id = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                // Removes one occurrence per row, e.g. stored [1, 2, 3] and cursor ids 1 and 3
                // leave [2], which is then deleted.
                notFoundContactIdList.remove(contact_id);
            } while (cursor.moveToNext());
        }
        // When every stored id was seen, no delete is issued.
        if (notFoundContactIdList.size()>0) {
            SOUT.pnt("Delete Contacts Command for native delete:" + notFoundContactIdList.size());
            deleteContactsByContactIdList(notFoundContactIdList);
        }
    }

    private static void deleteContactsByContactIdList(List<String> notFoundContactIdList) {
        SOUT.pnt("Delete Contacts:" + notFoundContactIdList.size());
        ContactRepo.get().deleteContactByContactIdList(notFoundContactIdList);
    }

    /**
     * Works in two passes over the cursor: first it collects and deletes the ids, then it rebuilds
     * rows, so stale numbers of an edited contact do not survive.
     */
    public synchronized static void updateModifiedContact(@NotNull Cursor cursor) {
        List<String> contactIdList=new ArrayList<>();
        // moveToFirst rewinds the cursor, so earlier reads of it do not skip rows here.
        if (cursor.moveToFirst()) {
            do {
                String contact_id = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                contactIdList.add(contact_id);
            } while (cursor.moveToNext());
        }

        SOUT.pnt("Delete Contacts Command for native modify:" + contactIdList.size());

        deleteContactsByContactIdList(contactIdList);

        String userName = UserDataManager.getUserName();
        int userCountryCode = UserDataManager.getUserCountryCode();


        List<Contact> newContactList=new ArrayList<>();
        // Rewinds again because the first pass left the cursor at its end.
        if (cursor.moveToFirst()) {
            do {

                // A row that throws, such as one with a null number, is skipped without stopping
                // the other rows.
                try {

                    String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    String lookup_key = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY));
                    String contact_id = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                    // A STARRED value of 1 becomes a favourite, and any other value does not.
                    int is_favourite = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts.STARRED));

                    String photoUriAsString = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI));
                    Uri photoUri = null;
                    if (photoUriAsString != null) {
                        photoUri = Uri.parse(photoUriAsString);
                    }
                    // A missing photo is stored as an empty string rather than null.
                    String photoUriInString = photoUri == null ? "" : photoUri.toString();
                    // With a stored user name the number is translated using the country code;
                    // otherwise every non-digit is stripped, e.g. "+1 (555) 010-2030" becomes
                    // "15550102030".
                    String processed_number = userName.length() > 0 ?
                            Util.translateNumber(number, userCountryCode) : number.replaceAll("\\D", "");


                    Contact contact = Contact.newBuilder()
                            .setContact_id(contact_id)
                            .setFavorite(is_favourite == 1)
                            .setLookUpKey(lookup_key)
                            .setName(name)
                            .setNumber(number)
                            .setPhotoUri(photoUriInString)
                            .withProcessedNumber(processed_number)
                            .build();

                    newContactList.add(contact);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } while (cursor.moveToNext());
        }

        // The deletes above have already run, so a failed insert leaves those contacts absent
        // until the next load.
        try{
            AppDatabase.get().contactDao().insertAll(newContactList);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
