package com.elvalio.itelmobiledialer.Config;

import android.text.TextUtils;

public class Config {

    private static String OP_CODE = "18692";
    private static String BILLING_URL = com.elvalio.api.ServerAddress.url("http://203.0.113.10/billing");
    private static String DEFAULT_COUNTRY = "bd";


    public static String getOpCode() {
        return OP_CODE;
    }

    public static String getBillingUrl() {
        return BILLING_URL;
    }

    public static String getDefaultCountry() {
        return DEFAULT_COUNTRY;
    }

    /**
     * A null or empty argument leaves that value unchanged. The billing URL is not set here: it is
     * read through ServerAddress (a system property may point it elsewhere) when the class loads.
     */
    public static void setConfig(String opCode, String defaultCountry) {
        if (!TextUtils.isEmpty(opCode)) {
            OP_CODE = opCode;
        }
        if (!TextUtils.isEmpty(defaultCountry)) {
            DEFAULT_COUNTRY = defaultCountry;
        }
    }
}
