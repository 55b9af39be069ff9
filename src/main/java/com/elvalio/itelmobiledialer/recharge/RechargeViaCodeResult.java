package com.elvalio.itelmobiledialer.recharge;

/**
 * Outcome of a recharge request handed to RechargeViaCodeListener: the server's status code and
 * its message.
 */
public class RechargeViaCodeResult {
    public final int statusCode;
    public final String message;

    public RechargeViaCodeResult(int statusCode, String message) {
        this.statusCode = statusCode;
        this.message = message;
    }
}
