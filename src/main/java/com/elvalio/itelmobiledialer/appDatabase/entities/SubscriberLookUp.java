package com.elvalio.itelmobiledialer.appDatabase.entities;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A native contact (lookup key) already marked as an app user.
 */
@Entity(tableName = "subscriber_lookup_table")
public class SubscriberLookUp {
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    public long _id;
    @ColumnInfo(name = "number")
    public String number;
    @ColumnInfo(name = "lookup_key")
    public String lookUpKey;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String number;
        private String lookUpKey;

        private Builder() {
        }

        public Builder number(String val) {
            number = val;
            return this;
        }

        public Builder lookUpKey(String val) {
            lookUpKey = val;
            return this;
        }

        public SubscriberLookUp build() {
            SubscriberLookUp s = new SubscriberLookUp();
            s.number = number;
            s.lookUpKey = lookUpKey;
            return s;
        }
    }
}
