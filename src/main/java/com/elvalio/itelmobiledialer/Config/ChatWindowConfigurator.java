/*
 * Holds one static switch, whether the location picker opens full screen. Builder.build sets it by
 * running the private constructor, and hasFullScreenLocationPicker reads it; it is false until a
 * build, and each build replaces it.
 */
package com.elvalio.itelmobiledialer.Config;

public class ChatWindowConfigurator {

    private static boolean fullScreenLocationPicker;


    public static boolean hasFullScreenLocationPicker() {
        return fullScreenLocationPicker;
    }


    private ChatWindowConfigurator(Builder builder) {
        fullScreenLocationPicker = builder.fullScreenLocationPicker;
    }

    public static Builder newBuilder() {
        return new Builder();
    }


    public static final class Builder {
        private boolean fullScreenLocationPicker;

        private Builder() {
        }

        public ChatWindowConfigurator build() {
            return new ChatWindowConfigurator(this);
        }

        public Builder withFullScreenLocationPicker(boolean val) {
            fullScreenLocationPicker = val;
            return this;
        }
    }
}
