package com.elvalio.itelmobiledialer.appDatabase.entities;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;

/**
 * When one recipient got (delivery_time) and saw (seen_time) one message; 0 means not yet. Rows
 * are keyed by message call id and recipient number.
 */
@Entity(tableName = "message_status_table", primaryKeys = {"callerid", "number"})
public class MessageStatus {
    @ColumnInfo(name = "_id")
    public long _id;
    @NonNull
    @ColumnInfo(name = "callerid")
    public String callerId = "";
    @NonNull
    @ColumnInfo(name = "number")
    public String number = "";
    @ColumnInfo(name = "delivery_time")
    public long deliveryTime;
    @ColumnInfo(name = "seen_time")
    public long seenTime;
}
