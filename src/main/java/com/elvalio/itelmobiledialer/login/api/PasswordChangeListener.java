/*
 * Callback for a password change result; PasswordResetApi passes null with true on success.
 */
package com.elvalio.itelmobiledialer.login.api;

public interface PasswordChangeListener{
    void onDone(Exception e,boolean success);
}
