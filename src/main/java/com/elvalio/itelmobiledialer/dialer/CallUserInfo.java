/*
 * Turns a semicolon-separated caller string into name, designation, office, coordinates and an sdp
 * value, and carries the result between Android components as a Parcelable. The string constructor
 * strips surrounding quotes, pads a missing sdp part, and fills the fields only when six parts
 * result. The Parcel constructor must read fields in the same order that writeToParcel writes
 * them.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.os.Parcel;
import android.os.Parcelable;

public class CallUserInfo implements Parcelable {
    private String fullName;
    private String designation;
    private String officeName;
    private String locationInfo = "Dhaka";
    private long lat;
    private long lon;
    private String sdp;

    // Expects "fullName;designation;officeName;lat;lon;sdp"; a missing sdp part is padded with ";sdp="
    public CallUserInfo(String userInfo) {
        userInfo = getRawInfo(userInfo);
        String userInfoArr[] = userInfo.split(";");

        // A string with more than six parts is padded too and still splits to more than six, so
        // its fields stay null.
        if (userInfoArr.length != 6)
            userInfo = userInfo + (userInfo.endsWith(";") ? "sdp=" : ";sdp=");

        userInfoArr = userInfo.split(";");
        // Fields stay null and locationInfo stays "Dhaka" unless exactly six parts remain. split
        // drops trailing empty strings, so "a;b;c;1;2;" gives five parts, is padded to
        // "a;b;c;1;2;sdp=", and then splits into six.
        if (userInfoArr.length == 6) {
            fullName = userInfoArr[0];
            designation = userInfoArr[1];
            officeName = userInfoArr[2];
            sdp = userInfoArr[5];
            try {
                lat = Long.parseLong(userInfoArr[3]);
                lon = Long.parseLong(userInfoArr[4]);
            } catch (Exception e) {
                e.printStackTrace();
                locationInfo = "";
            }
        }
    }

    private String getRawInfo(String userInfo) {
        // Removes at most one quote from each end; a lone quote becomes an empty string after the
        // first check, so the second check does nothing.
        if (userInfo.startsWith("\""))
            userInfo = userInfo.substring(1);
        if (userInfo.endsWith("\""))
            userInfo = userInfo.substring(0, userInfo.length() - 1);
        return userInfo;
    }

    public String getFullName() {
        return fullName;
    }

    public String getDesignation() {
        return designation;
    }

    public String getOfficeName() {
        return officeName;
    }

    public String getLocationInfo() {
        return locationInfo;
    }

    public String getSdp() {
        return sdp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor field for field, or values land in the
        // wrong fields on read.
        dest.writeString(this.fullName);
        dest.writeString(this.designation);
        dest.writeString(this.officeName);
        dest.writeString(this.locationInfo);
        dest.writeLong(this.lat);
        dest.writeLong(this.lon);
        dest.writeString(this.sdp);
    }

    protected CallUserInfo(Parcel in) {
        this.fullName = in.readString();
        this.designation = in.readString();
        this.officeName = in.readString();
        this.locationInfo = in.readString();
        this.lat = in.readLong();
        this.lon = in.readLong();
        this.sdp = in.readString();
    }

    /**
     * Parcel rebuilds instances through this creator, which calls the protected Parcel
     * constructor.
     */
    public static final Creator<CallUserInfo> CREATOR = new Creator<CallUserInfo>() {
        @Override
        public CallUserInfo createFromParcel(Parcel source) {
            return new CallUserInfo(source);
        }

        @Override
        public CallUserInfo[] newArray(int size) {
            return new CallUserInfo[size];
        }
    };
}
