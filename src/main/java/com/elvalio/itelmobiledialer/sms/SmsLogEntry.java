/*
 * An immutable-by-construction record of one SMS log row, built through a fluent Builder whose
 * setters each store one value and return the same builder so calls can be chained before build().
 * The private constructor copies every builder field into the public fields, so anything not set
 * on the builder ends up as the Java default (null, 0 or 0L), not as the field initializers below.
 */
package com.elvalio.itelmobiledialer.sms;

public class SmsLogEntry {
    public String name;
    public String number;
    public String content;
    /**
     * The initializer is overwritten by the constructor; with no status(...) call the value is
     * still 0, which equals SMSLogStatus.FAILED.
     */
    public short status = 0;
    public long id;
    public long time;
    public long futureTime;
    public String request_id;
    public String query_id;
    /**
     * The "" initializer never survives construction: the builder's groupId starts null, so an
     * entry built without groupId(...) holds null here.
     */
    public String groupId = "";

    private SmsLogEntry(Builder builder) {
        name = builder.name;
        number = builder.number;
        content = builder.content;
        status = builder.status;
        id = builder.id;
        time = builder.time;
        futureTime = builder.futureTime;
        request_id = builder.request_id;
        query_id = builder.query_id;
        groupId = builder.groupId;
    }

    /**
     * The only way to obtain a builder, since the Builder constructor is private.
     */
    public static Builder newBuilder() {
        return new Builder();
    }


    public static final class Builder {
        private String name;
        private String number;
        private String content;
        private short status;
        private long id;
        private long time;
        private long futureTime;
        private String request_id;
        private String query_id;
        private String groupId;

        private Builder() {
        }

        public Builder name(String val) {
            name = val;
            return this;
        }

        public Builder number(String val) {
            number = val;
            return this;
        }

        public Builder content(String val) {
            content = val;
            return this;
        }

        public Builder status(short val) {
            status = val;
            return this;
        }

        public Builder id(long val) {
            id = val;
            return this;
        }

        public Builder time(long val) {
            time = val;
            return this;
        }

        public Builder futureTime(long val) {
            futureTime = val;
            return this;
        }

        public Builder request_id(String val) {
            request_id = val;
            return this;
        }

        public Builder query_id(String val) {
            query_id = val;
            return this;
        }

        public Builder groupId(String val) {
            groupId = val;
            return this;
        }

        /**
         * Each call creates a new entry from the builder's current values, so one builder can
         * produce several entries, and later setter calls do not change entries already built.
         */
        public SmsLogEntry build() {
            return new SmsLogEntry(this);
        }
    }
}
