/*
 * A contact record used three ways: as the Room row in "contacts", as a Gson-mapped object through
 * the SerializedName keys, and as a Parcelable passed between Android components. Instances come
 * from the no-arg constructor (Room, Gson) or from the Builder. sanity() then tidies fields after
 * loading. writeToParcel and the Parcel constructor must keep the same field order so a contact
 * survives the round trip.
 */
package com.elvalio.itelmobiledialer.appDatabase.entities;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;
import com.elvalio.itelmobiledialer.Config.DialerType;
import com.elvalio.itelmobiledialer.Config.NatureTypeConfig;

@Entity(tableName = "contacts")
public class Contact implements Parcelable {
    /**
     * Starts as "" so the NonNull column has a value even when only processedNumber is filled;
     * sanity() later overwrites it with processedNumber.
     */
    @NonNull
    public String number = "";
    @SerializedName("name")
    @Nullable
    public String name;
    @ColumnInfo(name = "lookup_key")
    @NonNull
    public String lookupKey = "";
    @ColumnInfo(name = "contact_id")
    @NonNull
    public String contactId = "";
    @ColumnInfo(name = "photo_uri")
    public String photoUri = null;
    /**
     * The primary key, read from the "actualPin" JSON key, so two contacts with the same processed
     * number map to one row.
     */
    @SerializedName("actualPin")
    @PrimaryKey
    @ColumnInfo(name = "processed_number")
    @NonNull
    public String processedNumber = "";
    @ColumnInfo(name = "is_favourite")
    @NonNull
    public boolean isFavorite = false;
    @SerializedName("publicKey")
    @ColumnInfo(name = "publicKey")
    @Nullable
    public String publicKey;
    @SerializedName("seed")
    @ColumnInfo(name = "seed")
    @Nullable
    public String seed;
    @SerializedName("designation")
    @ColumnInfo(name = "designation")
    @Nullable
    public String designation = null;
    @SerializedName("officeName")
    @ColumnInfo(name = "officeName")
    @Nullable
    public String officeName = null;
    @SerializedName("isDeleted")
    @ColumnInfo(name = "isDeleted")
    @Nullable
    public boolean isDeleted = false;
    /**
     * Defaults to true here, but the Builder's field defaults to false, so a built contact is not
     * signed up unless withIsSignedUp(true) is called.
     */
    @SerializedName("isSignedUp")
    @ColumnInfo(name = "isSignedUp")
    @Nullable
    public boolean isSignedUp = true;
    @SerializedName("profilePicture")
    @ColumnInfo(name = "profilePicture")
    @Nullable
    public String profilePicture;
    @SerializedName("profilePictureHash")
    @ColumnInfo(name = "profileHash")
    @Nullable
    public String profileHash;
    @SerializedName("Email")
    @ColumnInfo(name = "email")
    @Nullable
    public String email;
    @SerializedName("phone_number")
    @ColumnInfo(name = "phoneNumber")
    @Nullable
    public String phoneNumber;
    /**
     * Has no SerializedName, so Gson maps it only by its field name, and no builder default
     * besides null.
     */
    @ColumnInfo(name = "sortOrder")
    @Nullable
    public String sortOrder;

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Needed by Room and Gson, which create the object first and then assign the public fields.
     */
    public Contact() {

    }

    /**
     * Copies each builder field one by one. The Builder holds no publicKey or seed, so a built
     * contact leaves both null until they are set directly.
     */
    private Contact(Builder builder) {
        number = builder.number;
        name = builder.name;
        lookupKey = builder.lookUpKey;
        contactId = builder.contact_id;
        photoUri = builder.photoUri;
        processedNumber = builder.processedNumber;
        isFavorite = builder.isFavorite;
        designation = builder.designation;
        officeName = builder.officeName;
        isDeleted = builder.isDeleted;
        isSignedUp = builder.isSignedUp;
        profilePicture = builder.profilePicture;
        profileHash = builder.profileHash;
        email = builder.email;
        phoneNumber = builder.phoneNumber;
        sortOrder = builder.sortOrder;
    }


    /**
     * Unlike Contact, name starts as "" here, so a built contact never has a null name unless
     * withName(null) or setName(null) is called.
     */
    public static class Builder {
        String number = "";
        String name = "";
        String lookUpKey = "";
        String contact_id = "";
        String photoUri = null;
        String processedNumber = "";

        boolean isFavorite = false;

        private String designation;
        private String officeName;
        private boolean isDeleted;
        private boolean isSignedUp;
        private String profilePicture;
        private String profileHash;
        private String email, phoneNumber;
        private String sortOrder;
        private int _id;


        private Builder() {
        }


        /**
         * Same effect as withNumber; both setter styles write the same field, so whichever runs
         * last wins.
         */
        public Builder setNumber(String number) {
            this.number = number;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setLookUpKey(String lookUpKey) {
            this.lookUpKey = lookUpKey;
            return this;
        }

        public Builder setContact_id(String contact_id) {
            this.contact_id = contact_id;
            return this;
        }

        public Builder setPhotoUri(String photoUri) {
            this.photoUri = photoUri;
            return this;
        }


        public Builder withProcessedNumber(String processedNumber) {
            this.processedNumber = processedNumber;
            return this;
        }

        /**
         * Same effect as withIsFavorite.
         */
        public Builder setFavorite(boolean favorite) {
            isFavorite = favorite;
            return this;
        }


        /**
         * Returns a new Contact on each call, filled from the builder's current values.
         */
        public Contact build() {
            return new Contact(this);
        }


        public Builder with_id(int val) {
            _id = val;
            return this;
        }

        public Builder withNumber(String val) {
            number = val;
            return this;
        }

        public Builder withName(String val) {
            name = val;
            return this;
        }

        public Builder withIsFavorite(boolean val) {
            isFavorite = val;
            return this;
        }

        public Builder withDesignation(String val) {
            designation = val;
            return this;
        }

        public Builder withOfficeName(String val) {
            officeName = val;
            return this;
        }

        public Builder withIsDeleted(boolean val) {
            isDeleted = val;
            return this;
        }

        public Builder withIsSignedUp(boolean val) {
            isSignedUp = val;
            return this;
        }

        public Builder withProfilePicture(String val) {
            profilePicture = val;
            return this;
        }

        public Builder withProfileHash(String val) {
            profileHash = val;
            return this;
        }

        public Builder withEmail(String val) {
            email = val;
            return this;
        }

        public Builder withPhoneNumber(String val) {
            phoneNumber = val;
            return this;
        }

        public Builder withSortOrder(String val) {
            sortOrder = val;
            return this;
        }


    }

    /**
     * Normalises a contact after it is loaded, for example from JSON. Each step changes fields in
     * place and none reads another step's result, so the order does not matter.
     */
    public void sanity() {
        // The display number always becomes the processed number, so any earlier value in number
        // is lost.
        number = processedNumber;

        // Only the literal four-letter text "null" is replaced, not a real null. For example,
        // designation "null" becomes "", while designation null stays null.
        if ("null".equals(designation)) {
            designation = "";
        }
        if ("null".equals(officeName)) {
            officeName = "";
        }
        if ("null".equals(profilePicture)) {
            profilePicture = "";
        }
        if ("null".equals(profileHash)) {
            profileHash = "";
        }
        if ("null".equals(phoneNumber)) {
            phoneNumber = "";
        }
        if ("null".equals(email)) {
            email = "";
        }

        // In PBX mode there is no device-contact key, so the processed number also serves as
        // contactId and lookupKey. Example: processedNumber "1001" sets both to "1001".
        if (NatureTypeConfig.getDialerType() == DialerType.Pbx) {
            contactId = processedNumber;
            lookupKey = processedNumber;
        }

        // TextUtils.isEmpty is true for both null and "", so after this step name is never null.
        if (TextUtils.isEmpty(name)){
            name="";
        }
    }

    @Override
    public String toString() {
        return "Contact{" +
                ", number='" + number + '\'' +
                ", name='" + name + '\'' +
                ", lookupKey='" + lookupKey + '\'' +
                ", contactId='" + contactId + '\'' +
                ", photoUri='" + photoUri + '\'' +
                ", processedNumber='" + processedNumber + '\'' +
                ", isFavorite=" + isFavorite +
                ", designation='" + designation + '\'' +
                ", officeName='" + officeName + '\'' +
                ", isDeleted=" + isDeleted +
                ", isSignedUp=" + isSignedUp +
                ", profilePicture='" + profilePicture + '\'' +
                ", profileHash='" + profileHash + '\'' +
                ", email='" + email + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", sortOrder='" + sortOrder + '\'' +
                '}';
    }

    /**
     * Returns 0 because no file descriptors are written to the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 18 values in a fixed order: 15 strings and 3 booleans. Booleans are written as bytes,
     * 1 for true and 0 for false, because the order must match the Parcel constructor exactly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.number);
        dest.writeString(this.name);
        dest.writeString(this.lookupKey);
        dest.writeString(this.contactId);
        dest.writeString(this.photoUri);
        dest.writeString(this.processedNumber);
        dest.writeByte(this.isFavorite ? (byte) 1 : (byte) 0);
        dest.writeString(this.publicKey);
        dest.writeString(this.seed);
        dest.writeString(this.designation);
        dest.writeString(this.officeName);
        dest.writeByte(this.isDeleted ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isSignedUp ? (byte) 1 : (byte) 0);
        dest.writeString(this.profilePicture);
        dest.writeString(this.profileHash);
        dest.writeString(this.email);
        dest.writeString(this.phoneNumber);
        dest.writeString(this.sortOrder);
    }

    /**
     * Reads the values back in the same order writeToParcel wrote them. Any byte other than 0
     * counts as true, so 1 gives true.
     */
    protected Contact(Parcel in) {
        this.number = in.readString();
        this.name = in.readString();
        this.lookupKey = in.readString();
        this.contactId = in.readString();
        this.photoUri = in.readString();
        this.processedNumber = in.readString();
        this.isFavorite = in.readByte() != 0;
        this.publicKey = in.readString();
        this.seed = in.readString();
        this.designation = in.readString();
        this.officeName = in.readString();
        this.isDeleted = in.readByte() != 0;
        this.isSignedUp = in.readByte() != 0;
        this.profilePicture = in.readString();
        this.profileHash = in.readString();
        this.email = in.readString();
        this.phoneNumber = in.readString();
        this.sortOrder = in.readString();
    }

    /**
     * Android uses this to rebuild a Contact from a parcel through the protected constructor, and
     * to allocate arrays of contacts.
     */
    public static final Parcelable.Creator<Contact> CREATOR = new Parcelable.Creator<Contact>() {
        @Override
        public Contact createFromParcel(Parcel source) {
            return new Contact(source);
        }

        @Override
        public Contact[] newArray(int size) {
            return new Contact[size];
        }
    };
}
