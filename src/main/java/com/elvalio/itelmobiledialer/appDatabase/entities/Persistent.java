package com.elvalio.itelmobiledialer.appDatabase.entities;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A stored key/value pair.
 */
@Entity(tableName = "persistent")
public class Persistent {
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "key")
    public String key = "";
    @ColumnInfo(name = "value")
    public String value;
}
