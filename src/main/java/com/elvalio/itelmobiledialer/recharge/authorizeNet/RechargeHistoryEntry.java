/*
 * Holds one recharge record: amount and time as strings, a status from Status, and a payment type
 * from RechargeType, with the store and PayPal identifiers defaulting to empty strings.
 */
package com.elvalio.itelmobiledialer.recharge.authorizeNet;

public class RechargeHistoryEntry
{
    public long   id;
    public String amount;
    public String time;
    public int    status;
    public int    type;
    public String inapp_token = "";
    public String inapp_product_id = "";
    public String paypal_product_id = "";
    public boolean isSwiped = false;

    public interface Status {
        int SUCCESSFUL = 0;
        int FAILED     = 1;
        int PENDING    = 2;
    }

    public interface RechargeType {
        int PAYPAL      = 0;
        int INAPP       = 1;
        int CREDIT_CARD = 2;
    }
}
