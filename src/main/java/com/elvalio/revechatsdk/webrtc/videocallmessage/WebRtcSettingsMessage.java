/*
 * Gson-mapped flags telling whether voice and video are enabled; @SerializedName binds the
 * hyphenated JSON keys to the fields, and both stay false when a key is absent.
 */
package com.elvalio.revechatsdk.webrtc.videocallmessage;

import com.google.gson.annotations.SerializedName;

public class WebRtcSettingsMessage {

    @SerializedName("is-voice-enabled")
    private boolean isVoiceEnabled;

    @SerializedName("is-video-enabled")
    private boolean isVideoEnabled;

    public boolean isVoiceEnabled() {
        return isVoiceEnabled;
    }

    public void setVoiceEnabled(boolean voiceEnabled) {
        isVoiceEnabled = voiceEnabled;
    }

    public boolean isVideoEnabled() {
        return isVideoEnabled;
    }

    public void setVideoEnabled(boolean videoEnabled) {
        isVideoEnabled = videoEnabled;
    }
}
