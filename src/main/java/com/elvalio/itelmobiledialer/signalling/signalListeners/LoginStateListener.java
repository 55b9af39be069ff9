/*
 * Reports only the success or failure of a login attempt.
 */
package com.elvalio.itelmobiledialer.signalling.signalListeners;

public interface LoginStateListener extends BaseSipInterface {
    void onLoginSuccess();

    void onLoginFailed();
}
