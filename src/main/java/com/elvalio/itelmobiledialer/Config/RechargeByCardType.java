/*
 * Lists card recharge methods; NatureTypeConfig's builder defaults to PayPal.
 */
package com.elvalio.itelmobiledialer.Config;

public enum RechargeByCardType {
    PayPal, iTelSwitchBalanceApi, RechargeFromWebPage
}
