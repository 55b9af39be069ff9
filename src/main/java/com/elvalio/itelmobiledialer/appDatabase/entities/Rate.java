package com.elvalio.itelmobiledialer.appDatabase.entities;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One stored call rate, as the rate list shows it (see rates.Rate for the rate read from the
 * server).
 */
@Entity(tableName = "rate_table")
public class Rate {
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    public long _id;
    @ColumnInfo(name = "country")
    public String country;
    @ColumnInfo(name = "operator")
    public String operator;
    @ColumnInfo(name = "call_rate")
    public String callRate;
}
