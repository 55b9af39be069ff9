/*
 * Holds the widget's video and voice switches as Gson maps them from the is_video_enabled and
 * is_voice_enabled keys. Both stay strings, so callers test their text.
 */
package com.elvalio.revechatsdk.message;

import com.google.gson.annotations.SerializedName;

public class WidgetAttributeMessage {

    @SerializedName("is_video_enabled")
    private String is_video_enabled;

    @SerializedName("is_voice_enabled")
    private String is_voice_enabled;

    public String getIs_voice_enabled() {
        return is_voice_enabled;
    }

    public void setIs_voice_enabled(String is_voice_enabled) {
        this.is_voice_enabled = is_voice_enabled;
    }

    public String getIs_video_enabled() {
        return is_video_enabled;
    }

    public void setIs_video_enabled(String is_video_enabled) {
        this.is_video_enabled = is_video_enabled;
    }

    @Override
    public String toString() {
        // Quotes each value; for example, "true" and null print as
        // WidgetAttributeMessage{is_video_enabled='true', is_voice_enabled='null'}.
        return "WidgetAttributeMessage{" +
                "is_video_enabled='" + is_video_enabled + '\'' +
                ", is_voice_enabled='" + is_voice_enabled + '\'' +
                '}';
    }
}
