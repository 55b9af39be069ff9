/*
 * Carries the text fields of an amount reply. Each starts empty rather than null, so text built
 * from them before a reply is filled in shows blanks.
 */
package com.elvalio.itelmobiledialer.topup;

class AmountResponse {
    public String balanceStatus = "";
    public String statusMessage = "";
    public String orgCost = "";
    public String topUpAmount = "";
    public String systemCurrency = "";
}
