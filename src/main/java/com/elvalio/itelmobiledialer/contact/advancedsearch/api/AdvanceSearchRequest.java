/*
 * Request body for the organogram contact endpoint, built through a fluent Builder. newBuilder()
 * returns an empty Builder, each with* call sets one field and returns the same Builder, and
 * build() copies all six fields into a new request through its setters. Any field never set stays
 * null. The shown API calls set type, user name, level and isProfileUpdate, and never set nonce or
 * password. isProfileUpdate is sent as the string "1" or "0" rather than as a boolean.
 */
package com.elvalio.itelmobiledialer.contact.advancedsearch.api;

import com.google.gson.annotations.Expose;

import java.util.List;

public class AdvanceSearchRequest {

    @Expose
    private String isProfileUpdate;
    @Expose
    private List<Level> level;
    @Expose
    private String nonce;
    @Expose
    private String password;
    @Expose
    private String type;
    @Expose
    private String userName;

    /**
     * Copies through the public setters, so the built request can still be changed afterwards.
     */
    private AdvanceSearchRequest(Builder builder) {
        setIsProfileUpdate(builder.isProfileUpdate);
        setLevel(builder.level);
        setNonce(builder.nonce);
        setPassword(builder.password);
        setType(builder.type);
        setUserName(builder.userName);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getIsProfileUpdate() {
        return isProfileUpdate;
    }

    public void setIsProfileUpdate(String isProfileUpdate) {
        this.isProfileUpdate = isProfileUpdate;
    }

    public List<Level> getLevel() {
        return level;
    }

    public void setLevel(List<Level> level) {
        this.level = level;
    }

    public String getNonce() {
        return nonce;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }


    public static final class Builder {
        private String isProfileUpdate;
        private List<Level> level;
        private String nonce;
        private String password;
        private String type;
        private String userName;

        /**
         * The constructor is private, so a Builder can only come from newBuilder().
         */
        private Builder() {
        }

        public Builder withIsProfileUpdate(String val) {
            isProfileUpdate = val;
            return this;
        }

        public Builder withLevel(List<Level> val) {
            level = val;
            return this;
        }

        public Builder withNonce(String val) {
            nonce = val;
            return this;
        }

        public Builder withPassword(String val) {
            password = val;
            return this;
        }

        public Builder withType(String val) {
            type = val;
            return this;
        }

        public Builder withUserName(String val) {
            userName = val;
            return this;
        }

        /**
         * Each build() makes a new request from the Builder's current values, so one Builder can
         * build several requests.
         */
        public AdvanceSearchRequest build() {
            return new AdvanceSearchRequest(this);
        }
    }
}
