package com.elvalio.itelmobiledialer.appDatabase.entities;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A direct inward number the user owns.
 */
@Entity(tableName = "did_table")
public class DID {
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "did_id")
    public String didId = "";
    @ColumnInfo(name = "didOwner")
    public String didOwner;
    @ColumnInfo(name = "didNumber")
    public String didNumber;
    @ColumnInfo(name = "forwardedNumber")
    public String forwardedNumber;
    @ColumnInfo(name = "expiredDate")
    public String expiredDate;
}
