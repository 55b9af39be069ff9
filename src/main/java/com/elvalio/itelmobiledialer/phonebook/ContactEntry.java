/*
 * Plain holder for one contact record of eight strings that can travel between Android components
 * as a Parcelable. writeToParcel and the Parcel constructor must write and read the strings in the
 * same order. Changing one without the other shifts every later field.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.os.Parcel;
import android.os.Parcelable;

public class ContactEntry implements Parcelable {
    /**
     * Fields start as empty strings, so an entry built with the no-argument constructor has no
     * null fields.
     */
    public String officerId = "";
    public String name = "";
    public String phoneNumber = "";
    public String designation = "";
    public String officeName = "";
    public String actualPin= "";
    public String profilePicture= "";
    public String profileHash= "";

    public ContactEntry() {
    }

    /**
     * Note the argument order: phoneNumber comes before name, unlike the field order.
     */
    public ContactEntry(String officerId, String phoneNumber, String name, String designation, String officeName, String actualPin, String profilePicture, String profileHash) {
        this.officerId = officerId;
        this.name = name;
        this.phoneNumber = phoneNumber;
        this.designation = designation;
        this.officeName = officeName;
        this.actualPin = actualPin;
        this.profilePicture = profilePicture;
        this.profileHash = profileHash;
    }


    /**
     * Reads the fields in exactly the order writeToParcel writes them.
     */
    protected ContactEntry(Parcel in) {
        officerId = in.readString();
        name = in.readString();
        phoneNumber = in.readString();
        designation = in.readString();
        officeName = in.readString();
        actualPin = in.readString();
        profilePicture = in.readString();
        profileHash = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(officerId);
        dest.writeString(name);
        dest.writeString(phoneNumber);
        dest.writeString(designation);
        dest.writeString(officeName);
        dest.writeString(actualPin);
        dest.writeString(profilePicture);
        dest.writeString(profileHash);
    }

    /**
     * Required by Parcelable; Android uses it to rebuild single entries and arrays of entries from
     * a Parcel.
     */
    public static final Creator<ContactEntry> CREATOR = new Creator<ContactEntry>() {
        @Override
        public ContactEntry createFromParcel(Parcel in) {
            return new ContactEntry(in);
        }

        @Override
        public ContactEntry[] newArray(int size) {
            return new ContactEntry[size];
        }
    };
}
