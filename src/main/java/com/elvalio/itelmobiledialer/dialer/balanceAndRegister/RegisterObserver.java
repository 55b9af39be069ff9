/*
 * Callback that reports a new registration status to its listeners.
 */
package com.elvalio.itelmobiledialer.dialer.balanceAndRegister;

public interface RegisterObserver {

    void onRegistrationStatusChange(boolean status);
}
