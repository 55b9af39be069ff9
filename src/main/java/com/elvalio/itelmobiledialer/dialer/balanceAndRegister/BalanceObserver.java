/*
 * Callback run when the balance changes, so that listeners can refresh it.
 */
package com.elvalio.itelmobiledialer.dialer.balanceAndRegister;

public interface BalanceObserver {

    void onBalanceChange();
}
