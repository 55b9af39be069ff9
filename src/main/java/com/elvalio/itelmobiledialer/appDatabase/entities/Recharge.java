package com.elvalio.itelmobiledialer.appDatabase.entities;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One recharge attempt and its state.
 */
@Entity(tableName = "recharge_table")
public class Recharge {
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    public long _id;
    @ColumnInfo(name = "amount")
    public String amount;
    @ColumnInfo(name = "currency_code")
    public String currencyCode;
    @ColumnInfo(name = "transaction_id")
    public String transactionId;
    @ColumnInfo(name = "payment_method")
    public String paymentMethod;
    @ColumnInfo(name = "status")
    public long status;
    @ColumnInfo(name = "refund_text")
    public String refundText;

    public Recharge(String amount, String currencyCode, String transactionId, String paymentMethod, int status) {
        this.amount = amount;
        this.currencyCode = currencyCode;
        this.transactionId = transactionId;
        this.paymentMethod = paymentMethod;
        this.status = status;
    }
}
