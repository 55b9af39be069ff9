package com.elvalio.itelmobiledialer.appDatabase.pojo;

import androidx.room.ColumnInfo;

/**
 * A contact's display name with its processed number.
 */
public class ContactNameNumber {
    @ColumnInfo(name = "name")
    public String name;
    @ColumnInfo(name = "number")
    public String number;
}
