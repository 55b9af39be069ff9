package com.elvalio.itelmobiledialer.model;

import android.database.Cursor;
import android.database.SQLException;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.elvalio.itelmobiledialer.data.CommonData;
import com.elvalio.itelmobiledialer.data.UserDataManager;

import java.io.Serializable;

/**
 * Serializable so a contact can be passed whole; every field is a String or an enum.
 */
public class Contact implements Serializable
{

    private ContactType contactType;

    public enum ContactType
    {
        CONTACTS_CONTACTS_CONTACT, DATABASE_CONTACT_APP, DATABASE_CONTACT_NON_APP, ONLY_NUMBER
    }

    public String name;
    public String phoneNumber;
    public String imageUri;
    public String lookUpKey = null;
    public String processedNumber;

    /**
     * A null cursor leaves every field null, contactType included. Only DATABASE_CONTACT_APP and
     * CONTACTS_CONTACTS_CONTACT read the cursor; the other two types set contactType only.
     */
    public Contact(ContactType contactType, Cursor cursor)
    {
        if(cursor == null) return;
        this.contactType = contactType;
        if(contactType == ContactType.DATABASE_CONTACT_APP)
        {
            try {
                phoneNumber = cursor.getString(cursor.getColumnIndex("processed_number"));
                // A name cached in CommonData for this number wins over the row's name column; if
                // both are empty the number itself is shown.
                if(CommonData.contactNumberToContactName.containsKey(phoneNumber)){
                    name = CommonData.contactNumberToContactName.get(phoneNumber);
                } else{
                    name  = cursor.getString(cursor.getColumnIndex("name"));
                }
                if(TextUtils.isEmpty(name)) name = phoneNumber;
                imageUri = cursor.getString(cursor.getColumnIndex("photo_uri"));
                lookUpKey = cursor.getString(cursor.getColumnIndex("lookup_key"));
                processedNumber = cursor.getString(
                        cursor.getColumnIndex("processed_number"));
            } catch (SQLException e)
            {
                e.printStackTrace();
            }
        } else if(contactType == ContactType.CONTACTS_CONTACTS_CONTACT)
        {
            // Device-contact rows carry no number; equals ignores numbers whenever either side has
            // this type.
            phoneNumber = "";
            name = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
            imageUri = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.PHOTO_URI));
            lookUpKey = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.LOOKUP_KEY));
        }
    }

    /**
     * number must not be null. The logged-in user's own number shows as "Myself". lookUpKey stays
     * null, so equals is false for any pair that includes this contact.
     */
    public Contact(String number)
    {
        if(number.equals(UserDataManager.getUserName())) name = "Myself";
        else name = number;
        this.phoneNumber = number;
        this.imageUri = null;
        this.lookUpKey = null;
    }

    /**
     * Equal only when both lookup keys are present and match and, unless either side is a device
     * contact, both processed numbers are present and match.
     */
    @Override
    public boolean equals(Object obj)
    {
        if(obj instanceof Contact)
        {
            Contact otherGuy = (Contact) obj;
            boolean isLookUpKeySame = lookUpKey != null && otherGuy.lookUpKey != null && lookUpKey.equals(otherGuy.lookUpKey);
            boolean isNumberSame = processedNumber != null && otherGuy.processedNumber != null && processedNumber
                    .equals(otherGuy.processedNumber);
            if(contactType == ContactType.CONTACTS_CONTACTS_CONTACT
                    || otherGuy.contactType==ContactType.CONTACTS_CONTACTS_CONTACT)
            {
                isNumberSame = true;
            }

            return isLookUpKeySame & isNumberSame;
        }

        return false;
    }

    @Override
    public String toString()
    {
        return "Name : "+name+"\nPhone No : "+phoneNumber+"\nLook Up Key : "+lookUpKey+"\nImage Uri : "+imageUri;
    }
}
