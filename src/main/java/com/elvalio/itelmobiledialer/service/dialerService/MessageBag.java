/*
 * Carries the data of one outgoing message or group action between components as an Android
 * Parcelable. Instances are made only through newBuilder(), which copies every builder field into
 * a bag that has getters and no setters. writeToParcel and the Parcel constructor must write and
 * read the fields in exactly the same order and types, because a Parcel has no field names. A new
 * field must therefore go at the same place in both. isGoodBag checks that a bag addresses
 * someone, by number or by group.
 */
package com.elvalio.itelmobiledialer.service.dialerService;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class MessageBag implements Parcelable {
    private String number;
    private String groupId;
    private String messageData;
    private String filePath;
    private String caption;
    private boolean isGroup;
    private boolean isEncrypted;
    private int e2e;
    private String quoteFromUser;
    private String quoteMessageData;
    private String qcid;
    private String callId;
    private long timeStamp;
    private int editCount;
    /**
     * Both constructors assign this field, so its final value comes from the builder or the
     * parcel. A builder that never calls groupType passes null.
     */
    private String groupType = "1";
    /**
     * Set whenever the builder's e2e(int) is called, so an explicit e2e of 0 can be told apart
     * from one that was never given.
     */
    private boolean isE2ESettedByCode = false;
    /**
     * Like groupType, this is overwritten by both constructors. A builder that never calls
     * burnTimeInMillies yields 0.
     */
    private long burnTimeInMillies = -1;
    private long futureMessageTimeMillis;
    private boolean isSendingCurrentTimeStamp;

    /**
     * Reads the fields in the order writeToParcel writes them. Each boolean travels as one byte,
     * and any nonzero byte means true.
     */
    protected MessageBag(Parcel in) {
        number = in.readString();
        groupId = in.readString();
        messageData = in.readString();
        filePath = in.readString();
        caption = in.readString();
        isGroup = in.readByte() != 0;
        isEncrypted = in.readByte() != 0;
        e2e = in.readInt();
        quoteFromUser = in.readString();
        quoteMessageData = in.readString();
        qcid = in.readString();
        callId = in.readString();
        timeStamp = in.readLong();
        editCount = in.readInt();
        groupType = in.readString();
        isE2ESettedByCode = in.readByte() != 0;
        burnTimeInMillies = in.readLong();
        futureMessageTimeMillis = in.readLong();
        isSendingCurrentTimeStamp = in.readByte() != 0;
    }

    /**
     * Copies every builder field. A field the caller never set keeps Java's default: null, false
     * or 0.
     */
    private MessageBag(Builder builder) {
        number = builder.number;
        groupId = builder.groupId;
        messageData = builder.messageData;
        filePath = builder.filePath;
        caption = builder.caption;
        isGroup = builder.isGroup;
        isEncrypted = builder.isEncrypted;
        e2e = builder.e2e;
        quoteFromUser = builder.quoteFromUser;
        quoteMessageData = builder.quoteMessageData;
        qcid = builder.qcid;
        callId = builder.callId;
        timeStamp = builder.timeStamp;
        editCount = builder.editCount;
        groupType = builder.groupType;
        isE2ESettedByCode = builder.isE2ESettedByCode;
        burnTimeInMillies = builder.burnTimeInMillies;
        futureMessageTimeMillis = builder.futureMessageTimeMillis;
        isSendingCurrentTimeStamp = builder.isSendingCurrentTimeStamp;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(number);
        dest.writeString(groupId);
        dest.writeString(messageData);
        dest.writeString(filePath);
        dest.writeString(caption);
        dest.writeByte((byte) (isGroup ? 1 : 0));
        dest.writeByte((byte) (isEncrypted ? 1 : 0));
        dest.writeInt(e2e);
        dest.writeString(quoteFromUser);
        dest.writeString(quoteMessageData);
        dest.writeString(qcid);
        dest.writeString(callId);
        dest.writeLong(timeStamp);
        dest.writeInt(editCount);
        dest.writeString(groupType);
        dest.writeByte((byte) (isE2ESettedByCode ? 1 : 0));
        dest.writeLong(burnTimeInMillies);
        dest.writeLong(futureMessageTimeMillis);
        dest.writeByte((byte) (isSendingCurrentTimeStamp ? 1 : 0));
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild bags from a parcel, for
     * example when a bag is passed as an Intent extra.
     */
    public static final Creator<MessageBag> CREATOR = new Creator<MessageBag>() {
        @Override
        public MessageBag createFromParcel(Parcel in) {
            return new MessageBag(in);
        }

        @Override
        public MessageBag[] newArray(int size) {
            return new MessageBag[size];
        }
    };

    /**
     * True when number or groupId is non-null and non-empty. For example, number "" with groupId
     * "5" passes, and both null fails. isGroup is not consulted.
     */
    public boolean isGoodBag() {
        return !TextUtils.isEmpty(number)
                || !TextUtils.isEmpty(groupId);
    }

    /**
     * Lets callers tell whether getE2e holds a value that was given explicitly or only the default
     * 0.
     */
    public boolean gotE2EInBag() {
        return isE2ESettedByCode;
    }

    public String getNumber() {
        return number;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getMessageData() {
        return messageData;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getCaption() {
        return caption;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public boolean isEncrypted() {
        return isEncrypted;
    }

    public int getE2e() {
        return e2e;
    }

    public String getQuoteFromUser() {
        return quoteFromUser;
    }

    public String getQuoteMessageData() {
        return quoteMessageData;
    }

    public String getQcid() {
        return qcid;
    }

    public String getCallId() {
        return callId;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public int getEditCount() {
        return editCount;
    }

    public String getGroupType() {
        return groupType;
    }

    public long getBurnTimeInMillies() {
        return burnTimeInMillies;
    }

    public long getFutureMessageTimeMillis() {
        return futureMessageTimeMillis;
    }

    public boolean isSendingCurrentTimeStamp() {
        return isSendingCurrentTimeStamp;
    }

    /**
     * The builder's fields start at Java defaults, not at the initial values declared on
     * MessageBag's own fields.
     */
    public static final class Builder {
        private String number;
        private String groupId;
        private String messageData;
        private String filePath;
        private String caption;
        private boolean isGroup;
        private boolean isEncrypted;
        private int e2e;
        private String quoteFromUser;
        private String quoteMessageData;
        private String qcid;
        private String callId;
        private long timeStamp;
        private int editCount;
        private String groupType;
        private boolean isE2ESettedByCode;
        private long burnTimeInMillies;
        private long futureMessageTimeMillis;
        private boolean isSendingCurrentTimeStamp;

        private Builder() {
        }

        public Builder number(String val) {
            number = val;
            return this;
        }

        public Builder groupId(String val) {
            groupId = val;
            return this;
        }

        public Builder messageData(String val) {
            messageData = val;
            return this;
        }

        public Builder filePath(String val) {
            filePath = val;
            return this;
        }

        public Builder caption(String val) {
            caption = val;
            return this;
        }

        public Builder isGroup(boolean val) {
            isGroup = val;
            return this;
        }

        public Builder isEncrypted(boolean val) {
            isEncrypted = val;
            return this;
        }

        public Builder e2e(int val) {
            e2e = val;

            // Setting e2e also marks it as supplied. A later isE2ESettedByCode(false) clears the
            // mark again, so the order of calls matters.
            isE2ESettedByCode(true);

            return this;
        }

        public Builder quoteFromUser(String val) {
            quoteFromUser = val;
            return this;
        }

        public Builder quoteMessageData(String val) {
            quoteMessageData = val;
            return this;
        }

        public Builder qcid(String val) {
            qcid = val;
            return this;
        }

        public Builder callId(String val) {
            callId = val;
            return this;
        }

        public Builder timeStamp(long val) {
            timeStamp = val;
            return this;
        }

        public Builder editCount(int val) {
            editCount = val;
            return this;
        }

        public Builder groupType(String val) {
            groupType = val;
            return this;
        }

        public Builder isE2ESettedByCode(boolean val) {
            isE2ESettedByCode = val;

            return this;
        }

        public Builder burnTimeInMillies(long val) {
            burnTimeInMillies = val;
            return this;
        }

        public Builder futureMessageTimeMillis(long futureTimeInMillies) {
            this.futureMessageTimeMillis = futureTimeInMillies;
            return this;
        }

        public Builder isSendingCurrentTimeStamp(boolean isSendingCurrentTimeStamp) {
            this.isSendingCurrentTimeStamp = isSendingCurrentTimeStamp;
            return this;
        }

        /**
         * Each call makes a new bag from the builder's current values, so one builder can yield
         * several bags.
         */
        public MessageBag build() {
            return new MessageBag(this);
        }
    }
}
