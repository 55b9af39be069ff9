package com.elvalio.itelmobiledialer.appDatabase.entities;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A number known to use the app, with its presence and end-to-end keys.
 */
@Entity(tableName = "subscriber")
public class Subscriber {
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "number")
    public String number = "";
    @ColumnInfo(name = "name")
    public String name;
    @ColumnInfo(name = "subscriptionstate")
    public int subscriptionState;
    @ColumnInfo(name = "presencestate")
    public int presenceState;
    @ColumnInfo(name = "presencenote")
    public String presenceNote;
    @ColumnInfo(name = "lookup_key")
    public String lookUpKey;
    @ColumnInfo(name = "subscriberimagehash")
    public String imageHash;
    @ColumnInfo(name = "last_online_time")
    public long lastOnlineTime;
    @ColumnInfo(name = "buddy_public_key")
    public String buddyPublicKey;
    @ColumnInfo(name = "buddy_seed")
    public String buddySeed;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final Subscriber s = new Subscriber();

        private Builder() {
        }

        public Builder number(String val) {
            s.number = val;
            return this;
        }

        public Builder name(String val) {
            s.name = val;
            return this;
        }

        public Builder presenceNote(String val) {
            s.presenceNote = val;
            return this;
        }

        public Builder buddyPublicKey(String val) {
            s.buddyPublicKey = val;
            return this;
        }

        public Builder buddySeed(String val) {
            s.buddySeed = val;
            return this;
        }

        public Builder lookUpKey(String val) {
            s.lookUpKey = val;
            return this;
        }

        public Subscriber build() {
            return s;
        }
    }
}
