/*
 * Holds one contact-sync reply as Gson fills it from JSON, mapping each server key to a field
 * through @SerializedName; the setters let code build or change a reply by hand.
 */
package com.elvalio.itelmobiledialer.contact.sync;

import com.google.gson.annotations.SerializedName;
import com.elvalio.itelmobiledialer.appDatabase.entities.Contact;

import java.util.List;

public class ContactSyncResponse {

    /**
     * Keys must match the server's JSON exactly, including the capitalised "Total" below; a key
     * missing from the reply leaves its field null.
     */
    @SerializedName("contacts")
    private List<Contact> mContacts;
    /**
     * The numeric fields are boxed Long, so an absent value stays null instead of 0, and callers
     * must check before unboxing to avoid a NullPointerException.
     */
    @SerializedName("currentPage")
    private Long mCurrentPage;
    @SerializedName("lastID")
    private String mLastID;
    @SerializedName("pageSize")
    private Long mPageSize;
    @SerializedName("statusCode")
    private Long mStatusCode;
    @SerializedName("syncTime")
    private Long mSyncTime;
    @SerializedName("Total")
    private Long mTotal;

    public List<Contact> getContacts() {
        return mContacts;
    }

    public void setContacts(List<Contact> contacts) {
        mContacts = contacts;
    }

    public Long getCurrentPage() {
        return mCurrentPage;
    }

    public void setCurrentPage(Long currentPage) {
        mCurrentPage = currentPage;
    }

    /**
     * lastID is kept as a String, so it is passed through exactly as the server's JSON gives it.
     */
    public String getLastID() {
        return mLastID;
    }

    public void setLastID(String lastID) {
        mLastID = lastID;
    }

    public Long getPageSize() {
        return mPageSize;
    }

    public void setPageSize(Long pageSize) {
        mPageSize = pageSize;
    }

    public Long getStatusCode() {
        return mStatusCode;
    }

    public void setStatusCode(Long statusCode) {
        mStatusCode = statusCode;
    }

    public Long getSyncTime() {
        return mSyncTime;
    }

    public void setSyncTime(Long syncTime) {
        mSyncTime = syncTime;
    }

    public Long getTotal() {
        return mTotal;
    }

    public void setTotal(Long total) {
        mTotal = total;
    }

}
