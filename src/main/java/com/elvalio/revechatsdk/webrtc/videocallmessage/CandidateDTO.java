package com.elvalio.revechatsdk.webrtc.videocallmessage;

import com.google.gson.annotations.SerializedName;

/**
 * One ICE candidate as sent over the chat socket.
 */
public class CandidateDTO {

    @SerializedName("candidate")
    private String candidate;

    @SerializedName("sdpMid")
    private String sdpMid;

    @SerializedName("sdpMLineIndex")
    private int sdpMLineIndex;

    public String getCandidate() {
        return candidate;
    }

    public void setCandidate(String candidate) {
        this.candidate = candidate;
    }

    public String getSdpMid() {
        return sdpMid;
    }

    public void setSdpMid(String sdpMid) {
        this.sdpMid = sdpMid;
    }

    public int getSdpMLineIndex() {
        return sdpMLineIndex;
    }

    public void setSdpMLineIndex(int sdpMLineIndex) {
        this.sdpMLineIndex = sdpMLineIndex;
    }
}
