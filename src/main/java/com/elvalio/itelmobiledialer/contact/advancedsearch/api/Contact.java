package com.elvalio.itelmobiledialer.contact.advancedsearch.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A directory contact found by the advanced search (Gson target of the "contact" list).
 */
public class Contact {
    @Expose
    private String name;
    @Expose
    private String actualPin;
    @Expose
    private String designation;
    @Expose
    private String officeName;
    @Expose
    @SerializedName("Email")
    private String email;
    @Expose
    private String profilePicture;
    @Expose
    @SerializedName("profilePictureHash")
    private String profileHash;

    public String getName() { return name; }

    public String getActualPin() { return actualPin; }

    public String getDesignation() { return designation; }

    public String getOfficeName() { return officeName; }

    public String getEmail() { return email; }

    public String getProfilePicture() { return profilePicture; }

    public String getProfileHash() { return profileHash; }

    @Override
    public String toString() {
        return "Contact{name='" + name + "', actualPin='" + actualPin + "'}";
    }
}
