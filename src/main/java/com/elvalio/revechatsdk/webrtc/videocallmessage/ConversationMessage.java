package com.elvalio.revechatsdk.webrtc.videocallmessage;

import com.elvalio.revechatsdk.webrtc.constants.MessageType;
import com.google.gson.annotations.SerializedName;

/**
 * Call signalling packet, type 256 (MessageType.CONVERSATION); the call data is in the stanza.
 */
public class ConversationMessage {

    @SerializedName("type")
    private int type = MessageType.CONVERSATION;

    @SerializedName("from")
    private String from;

    @SerializedName("to")
    private String to;

    @SerializedName("stanza")
    private ConversationStanza stanza;

    public int getType() {
        return type;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public ConversationStanza getStanza() {
        return stanza;
    }

    public void setStanza(ConversationStanza stanza) {
        this.stanza = stanza;
    }

    @Override
    public String toString() {
        return "ConversationMessage{type=" + type + ", from='" + from + "', to='" + to + "', stanza=" + stanza + '}';
    }
}
