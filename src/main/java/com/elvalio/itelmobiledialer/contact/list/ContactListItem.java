package com.elvalio.itelmobiledialer.contact.list;

import android.text.TextUtils;
import android.view.View;

import com.elvalio.itelmobiledialer.appDatabase.entities.Contact;
import com.elvalio.itelmobiledialer.data.CommonData;
import com.elvalio.itelmobiledialer.util.Util;

/**
 * One row of a contact list: what the row shows, built from a stored Contact. A header row shows
 * the first letter of its name above it.
 */
public class ContactListItem {
    private String contactId;
    private String name;
    private String number;
    private String processedNumber;
    private String email;
    private String designation;
    private String officeName;
    private String imagePath;
    private boolean isHeader;
    public boolean isSubscribedNumber;

    public static ContactListItem from(Contact contact, boolean isHeader) {
        ContactListItem item = new ContactListItem();
        item.contactId = contact.contactId;
        item.name = TextUtils.isEmpty(contact.name) ? contact.number : contact.name;
        if (TextUtils.isEmpty(item.name)) item.name = contact.processedNumber;
        item.number = TextUtils.isEmpty(contact.number) ? contact.processedNumber : contact.number;
        item.processedNumber = contact.processedNumber;
        item.email = contact.email;
        item.designation = contact.designation;
        item.officeName = contact.officeName;
        item.imagePath = TextUtils.isEmpty(contact.profilePicture) ? contact.photoUri : contact.profilePicture;
        item.isHeader = isHeader;
        item.isSubscribedNumber = CommonData.subscriberPhoneNumberToLookUpKey.containsKey(Util.translateNumber(contact.processedNumber));
        return item;
    }

    public String getContactId() { return contactId; }

    public String getName() { return name; }

    public String getNumber() { return number; }

    public String getProcessedNumber() { return processedNumber; }

    public String getEmail() { return email; }

    public String getDesignation() { return designation; }

    public String getOfficeName() { return officeName; }

    public String getImagePath() { return imagePath; }

    public String getHeadingLetter() {
        return TextUtils.isEmpty(name) ? "#" : name.substring(0, 1).toUpperCase();
    }

    public int getHeaderTextVisibility() {
        return isHeader ? View.VISIBLE : View.GONE;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ContactListItem)) return false;
        ContactListItem other = (ContactListItem) o;
        return TextUtils.equals(processedNumber, other.processedNumber) && TextUtils.equals(name, other.name)
                && TextUtils.equals(imagePath, other.imagePath) && isHeader == other.isHeader
                && isSubscribedNumber == other.isSubscribedNumber;
    }

    @Override
    public int hashCode() {
        return processedNumber == null ? 0 : processedNumber.hashCode();
    }
}
