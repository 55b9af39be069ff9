package com.elvalio.itelmobiledialer.recharge.authorizeNet;

import com.elvalio.itelmobiledialer.packageselection.PackageUtils.PackageSelectionObject;

/**
 * Password digest for the card server: the same nonce + user + password MD5 the package API uses.
 */
public class MD5CreditCard {
    public static String getMD5Password(String userName, String password, String nonce) {
        return PackageSelectionObject.createMD5Password(nonce, userName, password);
    }
}
