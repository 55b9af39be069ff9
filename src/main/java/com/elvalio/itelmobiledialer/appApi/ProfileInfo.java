/*
 * Gson data holder for a user profile record, filled by reflection from JSON and found nested
 * inside ProfileInfoResponse. Each field is bound to a JSON key by @SerializedName, so the
 * m-prefixed Java names never appear on the wire. The getters and setters only read and write
 * those fields, with no checks or conversion. Every field is a reference or boxed type, so a key
 * that is missing from the JSON leaves its field null.
 */
package com.elvalio.itelmobiledialer.appApi;

import com.google.gson.annotations.SerializedName;

/**
 * Gson sets the private fields by reflection, so static analysis would otherwise flag them as
 * never written.
 */
@SuppressWarnings("unused")
public class ProfileInfo
{

    /**
     * The string in each annotation must match the JSON key exactly; if it differs, Gson raises no
     * error and the field stays null.
     */
    @SerializedName("address")
    private String mAddress;
    @SerializedName("billingAddress")
    private String mBillingAddress;
    @SerializedName("city")
    private String mCity;
    @SerializedName("company")
    private String mCompany;
    /**
     * Kept as raw text; no date parsing happens here, so the format is whatever the JSON holds.
     */
    @SerializedName("dateOfBirth")
    private String mDateOfBirth;
    @SerializedName("designation")
    private String mDesignation;
    @SerializedName("districtID")
    private String mDistrictID;
    @SerializedName("divisionID")
    private String mDivisionID;
    @SerializedName("emailID")
    private String mEmailID;
    @SerializedName("gender")
    private String mGender;
    @SerializedName("mobileNumber")
    private String mMobileNumber;
    @SerializedName("name")
    private String mName;
    @SerializedName("nationalOrPassportID")
    private String mNationalOrPassportID;
    @SerializedName("nationality")
    private String mNationality;
    /**
     * Boxed Long, so an absent hash stays null rather than 0; unboxing it without a null check
     * throws.
     */
    @SerializedName("nidPictureHash")
    private Long mNidPictureHash;
    @SerializedName("nidPictureName")
    private String mNidPictureName;
    /**
     * Declared as Object, so Gson picks the runtime type from the JSON value: a string stays
     * String, a number becomes Double and an object becomes a map. For example, 8801711000000
     * arrives as the Double 8.801711E12, so callers must check the type before use.
     */
    @SerializedName("phone")
    private Object mPhone;
    @SerializedName("postalCode")
    private String mPostalCode;
    /**
     * Typed like phone, as Object, while secondaryNumber below is a String, so the two numbers
     * need different handling.
     */
    @SerializedName("primaryNumber")
    private Object mPrimaryNumber;
    @SerializedName("profilePictureHash")
    private Long mProfilePictureHash;
    @SerializedName("profilePictureName")
    private String mProfilePictureName;
    @SerializedName("secondaryNumber")
    private String mSecondaryNumber;
    @SerializedName("state")
    private String mState;
    /**
     * Object here, while districtID and divisionID are Strings, so the same Gson type rules as for
     * phone apply.
     */
    @SerializedName("thanaID")
    private Object mThanaID;

    public String getAddress() {
        return mAddress;
    }

    /**
     * Stores the argument as given, null included. By default Gson leaves null fields out of the
     * JSON it writes.
     */
    public void setAddress(String address) {
        mAddress = address;
    }

    public String getBillingAddress() {
        return mBillingAddress;
    }

    public void setBillingAddress(String billingAddress) {
        mBillingAddress = billingAddress;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        mCity = city;
    }

    public String getCompany() {
        return mCompany;
    }

    public void setCompany(String company) {
        mCompany = company;
    }

    public String getDateOfBirth() {
        return mDateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        mDateOfBirth = dateOfBirth;
    }

    public String getDesignation() {
        return mDesignation;
    }

    public void setDesignation(String designation) {
        mDesignation = designation;
    }

    public String getDistrictID() {
        return mDistrictID;
    }

    public void setDistrictID(String districtID) {
        mDistrictID = districtID;
    }

    public String getDivisionID() {
        return mDivisionID;
    }

    public void setDivisionID(String divisionID) {
        mDivisionID = divisionID;
    }

    public String getEmailID() {
        return mEmailID;
    }

    public void setEmailID(String emailID) {
        mEmailID = emailID;
    }

    public String getGender() {
        return mGender;
    }

    public void setGender(String gender) {
        mGender = gender;
    }

    public String getMobileNumber() {
        return mMobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        mMobileNumber = mobileNumber;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getNationalOrPassportID() {
        return mNationalOrPassportID;
    }

    public void setNationalOrPassportID(String nationalOrPassportID) {
        mNationalOrPassportID = nationalOrPassportID;
    }

    public String getNationality() {
        return mNationality;
    }

    public void setNationality(String nationality) {
        mNationality = nationality;
    }

    /**
     * Returns null when the JSON had no nidPictureHash key or gave it as null.
     */
    public Long getNidPictureHash() {
        return mNidPictureHash;
    }

    public void setNidPictureHash(Long nidPictureHash) {
        mNidPictureHash = nidPictureHash;
    }

    public String getNidPictureName() {
        return mNidPictureName;
    }

    public void setNidPictureName(String nidPictureName) {
        mNidPictureName = nidPictureName;
    }

    /**
     * Returns the raw Gson-chosen object; its runtime type depends on the JSON received.
     */
    public Object getPhone() {
        return mPhone;
    }

    public void setPhone(Object phone) {
        mPhone = phone;
    }

    public String getPostalCode() {
        return mPostalCode;
    }

    public void setPostalCode(String postalCode) {
        mPostalCode = postalCode;
    }

    public Object getPrimaryNumber() {
        return mPrimaryNumber;
    }

    public void setPrimaryNumber(Object primaryNumber) {
        mPrimaryNumber = primaryNumber;
    }

    public Long getProfilePictureHash() {
        return mProfilePictureHash;
    }

    public void setProfilePictureHash(Long profilePictureHash) {
        mProfilePictureHash = profilePictureHash;
    }

    public String getProfilePictureName() {
        return mProfilePictureName;
    }

    public void setProfilePictureName(String profilePictureName) {
        mProfilePictureName = profilePictureName;
    }

    public String getSecondaryNumber() {
        return mSecondaryNumber;
    }

    public void setSecondaryNumber(String secondaryNumber) {
        mSecondaryNumber = secondaryNumber;
    }

    public String getState() {
        return mState;
    }

    public void setState(String state) {
        mState = state;
    }

    public Object getThanaID() {
        return mThanaID;
    }

    public void setThanaID(Object thanaID) {
        mThanaID = thanaID;
    }

}
