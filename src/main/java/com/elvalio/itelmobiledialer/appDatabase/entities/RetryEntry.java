package com.elvalio.itelmobiledialer.appDatabase.entities;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Date;

/**
 * A send to try again: after retry_time seconds (due at exact_retry_time), counting the tries.
 */
@Entity(tableName = "retry")
public class RetryEntry {
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "callerid")
    public String callerId = "";
    @ColumnInfo(name = "number")
    public String number;
    @ColumnInfo(name = "exact_retry_time")
    public Date exactRetryTime;
    @ColumnInfo(name = "retry_time")
    public long retryTime;
    @ColumnInfo(name = "retry_count")
    public long retryCount;
    /** 1 for a group target, 0 for a single number. */
    @ColumnInfo(name = "type")
    public long type;
    @ColumnInfo(name = "id")
    public String id;
}
