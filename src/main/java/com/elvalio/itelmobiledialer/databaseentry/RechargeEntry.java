package com.elvalio.itelmobiledialer.databaseentry;

/**
 * One recharge attempt as the recharge flow reports it; status 0 while pending.
 */
public class RechargeEntry {
    public String rechargeAmount;
    public String currencyCode;
    public String transactionId;
    public String paymentMethod;
    public int status;
    public String refundText;

    public RechargeEntry(String rechargeAmount, String currencyCode, String transactionId, String paymentMethod, int status) {
        this(rechargeAmount, currencyCode, transactionId, paymentMethod, status, "");
    }

    public RechargeEntry(String rechargeAmount, String currencyCode, String transactionId, String paymentMethod, int status, String refundText) {
        this.rechargeAmount = rechargeAmount;
        this.currencyCode = currencyCode;
        this.transactionId = transactionId;
        this.paymentMethod = paymentMethod;
        this.status = status;
        this.refundText = refundText;
    }
}
