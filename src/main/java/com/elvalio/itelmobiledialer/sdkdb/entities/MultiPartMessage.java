package com.elvalio.itelmobiledialer.sdkdb.entities;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Date;

/**
 * One part of a message that was split into several SIP messages; parts share calleridlocal and
 * are told apart by multipart_number (1..total_parts).
 */
@Entity(tableName = "multipartmessages")
public class MultiPartMessage {
    @ColumnInfo(name = "_id")
    public long _id;

    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "callerid")
    public String callerId = "";

    @ColumnInfo(name = "calleridlocal")
    public String callerIdLocal;

    @NonNull
    @ColumnInfo(name = "number")
    public String number = "";

    @NonNull
    @ColumnInfo(name = "groupid")
    public String groupId = "";

    @ColumnInfo(name = "from_tag")
    public String fromTag;

    @NonNull
    @ColumnInfo(name = "date")
    public Date date = new Date();

    @ColumnInfo(name = "multipart_number")
    public long multipartNumber;

    @ColumnInfo(name = "is_decrypted")
    public boolean isDecrypted;

    @ColumnInfo(name = "total_parts")
    public long totalParts;

    @ColumnInfo(name = "is_outgoing")
    public boolean isOutgoing;

    @NonNull
    @ColumnInfo(name = "messagecontent")
    public String messageContent = "";

    public MultiPartMessage() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final MultiPartMessage m = new MultiPartMessage();

        private Builder() {
        }

        public Builder withCallerId(String val) {
            m.callerId = val;
            return this;
        }

        public Builder withCallerIdLocal(String val) {
            m.callerIdLocal = val;
            return this;
        }

        public Builder withNumber(String val) {
            m.number = val;
            return this;
        }

        public Builder withGroupId(String val) {
            m.groupId = val;
            return this;
        }

        public Builder withFromTag(String val) {
            m.fromTag = val;
            return this;
        }

        public Builder withDate(Date val) {
            m.date = val;
            return this;
        }

        public Builder withMultipartNumber(long val) {
            m.multipartNumber = val;
            return this;
        }

        public Builder withIsDecrypted(boolean val) {
            m.isDecrypted = val;
            return this;
        }

        public Builder withTotalParts(long val) {
            m.totalParts = val;
            return this;
        }

        public Builder withIsOutgoing(boolean val) {
            m.isOutgoing = val;
            return this;
        }

        public Builder withMessageContent(String val) {
            m.messageContent = val;
            return this;
        }

        public MultiPartMessage build() {
            return m;
        }
    }
}
