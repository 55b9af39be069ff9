package com.elvalio.itelmobiledialer.packageselection.PackageUtils;

/**
 * One "Global Calling Credits" amount offered by the package API (id and amount as sent).
 */
public class GlobalCallingCreditAmount {
    private String id;
    private String amount;

    public GlobalCallingCreditAmount(String id, String amount) {
        this.id = id;
        this.amount = amount;
    }

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    public String getAmount() { return amount; }

    public void setAmount(String amount) { this.amount = amount; }
}
