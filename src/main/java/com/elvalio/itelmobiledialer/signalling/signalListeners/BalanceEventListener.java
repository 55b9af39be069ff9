/*
 * Callback contract for account balance: a trigger to request it, an update carrying the balance
 * string with its SIPProvider.BalanceSource, and a hook for rate and talk-time data.
 */
package com.elvalio.itelmobiledialer.signalling.signalListeners;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;

public interface BalanceEventListener extends BaseSipInterface {
    void sendBalanceHttpRequest();

    void updateBalance(String balance, SIPProvider.BalanceSource balanceSource);

    void processRateTalkTime(String data);
}
