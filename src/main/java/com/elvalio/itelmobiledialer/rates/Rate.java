/*
 * Holds one set of phone, mobile and SMS rates with a country code as four strings, set once by
 * the constructor and kept private.
 */
package com.elvalio.itelmobiledialer.rates;

public class Rate {
    private String phoneCallRate;
    private String mobileCallRate;
    private String smsRate;
    private String countryCode;

    public Rate(String phoneCallRate, String mobileCallRate, String smsRate, String countryCode) {
        this.phoneCallRate = phoneCallRate;
        this.mobileCallRate = mobileCallRate;
        this.smsRate = smsRate;
        this.countryCode = countryCode;
    }
}
