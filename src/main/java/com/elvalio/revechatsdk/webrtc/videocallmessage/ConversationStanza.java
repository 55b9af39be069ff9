package com.elvalio.revechatsdk.webrtc.videocallmessage;

import com.google.gson.annotations.SerializedName;

/**
 * Body of a call signalling packet. The header names the step ("invite", "100 trying",
 * "180 ringing", "200 ok", "486 busy", "cancel", "bye", "candidate", "flow_started").
 */
public class ConversationStanza {

    @SerializedName("header")
    private String header;

    @SerializedName("conversationId")
    private String conversationId;

    @SerializedName("from")
    private String from;

    @SerializedName("to")
    private String to;

    @SerializedName("account")
    private String account;

    @SerializedName("callType")
    private String callType;

    @SerializedName("type")
    private String type;

    @SerializedName("content")
    private Content content;

    @SerializedName("candidate")
    private CandidateDTO candidate;

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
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

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getCallType() {
        return callType;
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public CandidateDTO getCandidate() {
        return candidate;
    }

    public void setCandidate(CandidateDTO candidate) {
        this.candidate = candidate;
    }

    @Override
    public String toString() {
        return "ConversationStanza{header='" + header + "', conversationId='" + conversationId
                + "', from='" + from + "', to='" + to + "', callType='" + callType + "', type='" + type + "'}";
    }
}
