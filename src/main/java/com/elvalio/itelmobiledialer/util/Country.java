package com.elvalio.itelmobiledialer.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A country with its ISO code, dialing code (digits, no "+") and flag drawable.
 */
public class Country implements Parcelable {
    public final String name;
    public final String isoCode;
    public final String dialingCode;
    public final int flagDrawableId;

    public Country(String name, String isoCode, String dialingCode, int flagDrawableId) {
        this.name = name;
        this.isoCode = isoCode;
        this.dialingCode = dialingCode;
        this.flagDrawableId = flagDrawableId;
    }

    protected Country(Parcel in) {
        name = in.readString();
        isoCode = in.readString();
        dialingCode = in.readString();
        flagDrawableId = in.readInt();
    }

    public static final Creator<Country> CREATOR = new Creator<Country>() {
        @Override
        public Country createFromParcel(Parcel in) {
            return new Country(in);
        }

        @Override
        public Country[] newArray(int size) {
            return new Country[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(isoCode);
        dest.writeString(dialingCode);
        dest.writeInt(flagDrawableId);
    }

    @Override
    public String toString() {
        return name;
    }
}
