/*
 * Callback carrying the password, phone and uid after verification.
 */
package com.elvalio.itelmobiledialer.signup;

public interface OnFirebaseVerifyListener {
    public void onVerifySuccess(String password,String phone,String uid);
}
