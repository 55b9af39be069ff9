/*
 * Immutable chat-group record that can only be created through the nested fluent Builder, because
 * the constructor is private. fromMessage copies the call id, group id, group name and the
 * message's user (as admin) from a Message; numbers, membership, type, encryption, timestamp and
 * admin flag then keep their defaults of null, false or 0. Builder setters store values in the
 * Builder's own fields, and build() copies them into a new Group, so a Builder can be reused and
 * later setter calls do not change groups already built.
 */
package com.elvalio.itelmobiledialer.signalling.model;

import com.elvalio.itelmobiledialer.signalling.message.Message;

public class Group {

    private String callId;
    private String groupId;
    private String admin;
    private String groupName;
    private String numbers;
    private boolean isMember;
    private String groupType;
    private boolean isEncryptedChat;
    private long timestamp;
    private boolean isAdmin;

    public boolean isAdmin() {
        return isAdmin;
    }

    public static Group fromMessage(Message m) {
        // A group made here therefore reports isAdmin() false even though admin holds the
        // message's user.
        return newBuilder().callId(m.getCallID()).groupId(m.getGroupId()).admin(m.getUser()).groupName(m.getGroupName()).build();
    }

    public String getCallId() {
        return callId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getAdmin() {
        return admin;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getNumbers() {
        return numbers;
    }

    public boolean isMember() {
        return isMember;
    }

    public String getGroupType() {
        return groupType;
    }

    public boolean isEncryptedChat() {
        return isEncryptedChat;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Copies each Builder field one by one; a field added to both classes must also be copied here
     * or it stays at its default.
     */
    private Group(Builder builder) {
        callId = builder.callId;
        groupId = builder.groupId;
        admin = builder.admin;
        groupName = builder.groupName;
        numbers = builder.numbers;
        isMember = builder.isMember;
        groupType = builder.groupType;
        isEncryptedChat = builder.isEncryptedChat;
        timestamp = builder.timestamp;
        isAdmin = builder.isAdmin;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Each setter returns this same Builder so calls chain, and the last value set for a field
     * wins.
     */
    public static final class Builder {
        private String callId;
        private String groupId;
        private String admin;
        private String groupName;
        private String numbers;
        private boolean isMember;
        private String groupType;
        private boolean isEncryptedChat;
        private long timestamp;
        private boolean isAdmin;

        private Builder() {
        }

        public Builder callId(String callId) {
            this.callId = callId;
            return this;
        }

        public Builder groupId(String groupId) {
            this.groupId = groupId;
            return this;
        }

        public Builder admin(String admin) {
            this.admin = admin;
            return this;
        }

        public Builder groupName(String groupName) {
            this.groupName = groupName;
            return this;
        }

        public Builder numbers(String numbers) {
            this.numbers = numbers;
            return this;
        }

        public Builder isMember(boolean isMember) {
            this.isMember = isMember;
            return this;
        }

        public Builder groupType(String groupType) {
            this.groupType = groupType;
            return this;
        }

        public Builder isEncryptedChat(boolean isEncryptedChat) {
            this.isEncryptedChat = isEncryptedChat;
            return this;
        }

        public Builder timestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public Builder isAdmin(boolean isAdmin) {
            this.isAdmin = isAdmin;
            return this;
        }

        /**
         * Each call returns a new Group; nothing is checked, so unset fields may be null.
         */
        public Group build() {
            return new Group(this);
        }
    }
}
