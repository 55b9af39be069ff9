/*
 * Decides which controls the chat window bottom bar offers and which of two layouts it uses. Nine
 * static flags are filled when a Builder's build runs the private constructor, which overwrites
 * them all. The last build therefore applies process-wide, and flags that were not set become
 * false; the has methods just read them. The layout choice does not depend on these flags but on
 * the ChatWindowBottomType held by ViewConfig.
 */
package com.elvalio.itelmobiledialer.Config;

import androidx.annotation.LayoutRes;

import com.elvalio.material.R;

public class ChatWindowBottomConfiguration {

    private static boolean emoji;
    private static boolean camera;
    private static boolean gallery;
    private static boolean attachment;
    private static boolean voiceRecord;
    private static boolean contact;
    private static boolean location;
    private static boolean video;
    private static boolean locationRequest;

     public static boolean hasEmoji() {
        return emoji;
    }

    public static boolean hasCamera() {
        return camera;
    }

    public static boolean hasGallery() {
        return gallery;
    }

    public static boolean hasAttachment() {
        return attachment;
    }

    public static boolean hasVoiceRecord() {
        return voiceRecord;
    }

    public static boolean hasContact() {
        return contact;
    }

    public static boolean hasLocation() {
        return location;
    }

    public static boolean hasLocationRequest() {
        return locationRequest;
    }

    public static boolean hasVideo() {
        return video;
    }

    /**
     * Compares with ==, so only Mini selects the mini layout, while Maxi and a null value both
     * give the details layout. prepare sets Maxi, so the details view is used after it runs.
     */
    @LayoutRes
    public static int getChatWindowBottomLayout(){
        return ViewConfig.getChatWindowBottomType() == ChatWindowBottomType.Mini
                ? R.layout.chat_window_bottom_mini_view
                : R.layout.chat_window_bottom_details_view;
    }


    /**
     * Copies every flag, so building again with fewer setters turns the skipped ones off.
     */
    private ChatWindowBottomConfiguration(Builder builder) {
        emoji = builder.emoji;
        camera = builder.camera;
        gallery = builder.gallery;
        attachment = builder.attachment;
        voiceRecord = builder.voiceRecord;
        contact = builder.contact;
        location = builder.location;
        locationRequest = builder.locationRequest;
        video = builder.video;
    }

    public static Builder newBuilder() {
        return new Builder();
    }


    /**
     * Fields start false. Setters chain by returning this, and build is the step that publishes
     * the values.
     */
    public static final class Builder {
        private boolean emoji;
        private boolean camera;
        private boolean gallery;
        private boolean attachment;
        private boolean voiceRecord;
        private boolean contact;
        private boolean location;
        private boolean video;
        private boolean locationRequest;

        private Builder() {
        }

        public Builder withEmoji(boolean val) {
            emoji = val;
            return this;
        }

        public Builder withCamera(boolean val) {
            camera = val;
            return this;
        }

        public Builder withGallery(boolean val) {
            gallery = val;
            return this;
        }

        public Builder withAttachment(boolean val) {
            attachment = val;
            return this;
        }

        public Builder withVoiceRecord(boolean val) {
            voiceRecord = val;
            return this;
        }

        public Builder withContact(boolean val) {
            contact = val;
            return this;
        }

        public Builder withLocation(boolean val) {
            location = val;
            return this;
        }

        public Builder withLocationRequest(boolean val) {
            locationRequest = val;
            return this;
        }

        public Builder withVideo(boolean val) {
            video = val;
            return this;
        }

        /**
         * Construction is the point where the static flags change; the returned instance carries
         * nothing.
         */
        public ChatWindowBottomConfiguration build() {
            return new ChatWindowBottomConfiguration(this);
        }
    }
}
