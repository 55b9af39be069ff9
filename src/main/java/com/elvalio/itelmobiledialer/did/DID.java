package com.elvalio.itelmobiledialer.did;

import com.google.gson.annotations.Expose;

/**
 * A DID (direct inward dialling) number the user holds, as the DID API lists it. expireDate is
 * "dd-MM-yyyy HH:mm:ss"; expireAfterInSec is what is left of it when the list was sent.
 */
public class DID {
    @Expose
    private String didID;
    @Expose
    private String didNumber;
    @Expose
    private String didOwner;
    @Expose
    private String expireDate;
    @Expose
    private long expireAfterInSec;
    @Expose
    private String forwardedNumber;

    public String getDidID() { return didID; }

    public String getDidNumber() { return didNumber; }

    public String getDidOwner() { return didOwner; }

    public String getExpireDate() { return expireDate; }

    public long getExpireAfterInSec() { return expireAfterInSec; }

    public String getForwardedNumber() { return forwardedNumber; }
}
