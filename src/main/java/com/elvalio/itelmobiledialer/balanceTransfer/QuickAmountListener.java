/*
 * Callback that hands a chosen whole-number amount to its listener.
 */
package com.elvalio.itelmobiledialer.balanceTransfer;

public interface QuickAmountListener {
    void requestAmount(int amount);
}
