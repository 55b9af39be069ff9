package com.elvalio.itelmobiledialer.appDatabase.entities;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A message whose burn timer runs: when it was entered, how long it lives and which timer choice
 * set it. Rows are keyed by number, as the generated DAO deletes and updates by number.
 */
@Entity(tableName = "burn_message_info")
public class BurnMessageInfo {
    @ColumnInfo(name = "callerid")
    public String callerId;
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "number")
    public String number = "";
    @ColumnInfo(name = "entry_type")
    public long entryType;
    @ColumnInfo(name = "burn_entry_time")
    public long burnEntryTime;
    @ColumnInfo(name = "burn_time")
    public long burnTime;
    @ColumnInfo(name = "burn_timer_index")
    public long burnTimeIndex;
    @ColumnInfo(name = "messagetype")
    public long messageType;
}
