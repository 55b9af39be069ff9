/*
 * Callback receiving the verification code each time it changes.
 */
package com.elvalio.itelmobiledialer.customview.editcodeview;

public interface EditCodeWatcher {
    void onCodeChanged(String verificationCode);
}
