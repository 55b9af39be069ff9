package com.elvalio.itelmobiledialer.chat.group.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Request body of /api/v2/groupInfo.jsp.
 */
public class GroupDetailsFetchRequest {
    @Expose
    @SerializedName("groupID")
    private String groupID;
    @Expose
    private String userName;
    @Expose
    private String type;
    @Expose
    private String nonce;
    @Expose
    private String password;

    private GroupDetailsFetchRequest(Builder b) {
        groupID = b.groupID;
        userName = b.userName;
        type = b.type;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getGroupID() {
        return groupID;
    }

    public String getUserName() {
        return userName;
    }

    public String getType() {
        return type;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public static final class Builder {
        private String groupID, userName, type;

        public Builder withGroupID(String v) {
            groupID = v;
            return this;
        }

        public Builder withUserName(String v) {
            userName = v;
            return this;
        }

        public Builder withType(String v) {
            type = v;
            return this;
        }

        public GroupDetailsFetchRequest build() {
            return new GroupDetailsFetchRequest(this);
        }
    }
}
