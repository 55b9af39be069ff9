package com.elvalio.itelmobiledialer.chat.group.sync;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of /api/v2/groupInfo.jsp: the group and, for encrypted groups, its key material.
 */
public class GroupDetailsResponse {
    @SerializedName("status")
    private String status;
    @SerializedName("groupId")
    private String groupId;
    @SerializedName("groupName")
    private String groupName;
    @SerializedName("members")
    private List<String> members;
    @SerializedName("publicKey")
    private String publicKey;
    @SerializedName("seed")
    private String seed;
    @SerializedName("privateKey")
    private String privateKey;

    public String getStatus() {
        return status;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public List<String> getMembers() {
        return members;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public String getSeed() {
        return seed;
    }

    public String getPrivateKey() {
        return privateKey;
    }
}
