/*
 * Holds a chat-transfer notice on top of the Message fields: the transfer value as a string and an
 * agent name.
 */
package com.elvalio.revechatsdk.message;

import com.google.gson.annotations.SerializedName;

public class ChatTransferStatusMessage extends Message {

    @SerializedName("chatTransfer")
    private String chatTransfer;

    /**
     * The JSON key is "name", but the field is agentName.
     */
    @SerializedName("name")
    private String agentName;


    public void setChatTransfer(String chatTransfer) {
        this.chatTransfer = chatTransfer;
    }

    public String getChatTransfer() {
        return chatTransfer;
    }

    public String getAgentName() {
        return agentName;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }
}
