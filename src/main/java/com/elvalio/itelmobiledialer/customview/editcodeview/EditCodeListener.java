/*
 * Callback receiving a verification code when it is reported ready.
 */
package com.elvalio.itelmobiledialer.customview.editcodeview;

public interface EditCodeListener {
    void onCodeReady(String verificationCode);
}
