/*
 * Wraps one row of a contacts cursor. The constructor copies the row's columns into fields and
 * decides whether the row starts a new first-letter section by peeking at the previous row. It
 * marks the contact as a subscriber when the Util.translateNumber form of its processed number is
 * a key in CommonData.subscriberPhoneNumberToLookUpKey. Equality and hashing use only contactId,
 * so two rows sharing that id count as the same contact in sets and lists.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.database.Cursor;
import android.text.TextUtils;

import com.elvalio.itelmobiledialer.data.CommonData;
import com.elvalio.itelmobiledialer.util.Util;

public class Contact {
    int id;
    long contactId;
    public String phoneNumberOrEmail;
    public String name;
    String lookupKey;
    public String photoUri;
    public String processedNumber;
    boolean isFavourite;
    boolean isHeader;

    public int getId() {
        return id;
    }

    public long getContactId() {
        return contactId;
    }

    public String getPhoneNumberOrEmail() {
        return phoneNumberOrEmail;
    }

    public String getName() {
        return name;
    }

    public String getLookupKey() {
        return lookupKey;
    }

    public String getPhotoUri() {
        return photoUri;
    }

    public String getProcessedNumber() {
        return processedNumber;
    }

    public boolean isFavourite() {
        return isFavourite;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public boolean isSubscriber() {
        return isSubscriber;
    }

    /**
     * The field initialiser runs before the constructor body, which then overwrites this false
     * with the lookup result.
     */
    boolean isSubscriber = false;
    /**
     * The cursor must already sit on the row to read and contain every named column; it is left on
     * that same row afterwards.
     */
    public Contact(Cursor cursor) {
        id = cursor.getInt(cursor.getColumnIndex("_id"));
        contactId = cursor.getLong(cursor.getColumnIndex("contact_id"));
        phoneNumberOrEmail = cursor.getString(cursor.getColumnIndex("number"));
        name = cursor.getString(cursor.getColumnIndex("name"));
        lookupKey = cursor.getString(cursor.getColumnIndex("lookup_key"));
        photoUri = cursor.getString(cursor.getColumnIndex("photo_uri"));
        processedNumber = cursor.getString(cursor.getColumnIndex("processed_number"));
        // Only the stored value 1 counts as favourite; any other integer gives false.
        isFavourite = cursor.getInt(cursor.getColumnIndex("is_favourite")) == 1 ? true : false;
        isHeader = isHeader(name, cursor);
        isSubscriber = CommonData.subscriberPhoneNumberToLookUpKey.containsKey(Util.translateNumber(processedNumber));
    }

    /**
     * Position 0 is always a header. Otherwise it steps back one row, reads that name and steps
     * forward again, so the caller's cursor position is unchanged. Example: previous "alice" and
     * current "Bob" gives a header, because "alice" does not start with "b". A missing current
     * name after a named row is a header; an empty previous name or a failed step back gives
     * false.
     */
    private boolean isHeader(String currentName, Cursor cursor) {
        if (cursor.getPosition() == 0) {
            return true;
        } else {
            if (cursor.moveToPrevious()) {
                String previousName = cursor.getString(cursor.getColumnIndex("name"));
                cursor.moveToNext();
                if (!TextUtils.isEmpty(previousName) && !TextUtils.isEmpty(currentName)) {
                    return !previousName.toLowerCase().startsWith(currentName.toLowerCase().substring(0, 1));
                } else if (!TextUtils.isEmpty(previousName) && TextUtils.isEmpty(currentName)) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Contact) {
            Contact comparingContact = (Contact) obj;
            return comparingContact.contactId == contactId;
        }
        // For a non-Contact argument this compares identity, which can only be false here because
        // this object is a Contact.
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int the same way Long.hashCode does, so equal contactIds
        // always give equal hashes, matching equals.
        return (int) (contactId ^ (contactId >>> 32));
    }
}
