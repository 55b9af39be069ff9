/*
 * Stores nine static switches for chat list long-press options and reports how many are on. A
 * Builder collects the flags, and build hands it to the private constructor, which overwrites
 * every static field. The last build therefore wins process-wide, and flags that were not set
 * become false. getCount and the has methods read those fields directly.
 */
package com.elvalio.itelmobiledialer.Config;

public class ChatListLongPressOptionsConfigurator {

    private static boolean call;
    private static boolean videoCall;
    private static boolean addShortCut;
    private static boolean delete;
    private static boolean block;
    private static boolean mute;
    private static boolean secretChat;
    private static boolean callInfo;
    private static boolean addContact;

    /**
     * Adds one for each true flag, giving a result from 0 to 9; before any build it returns 0.
     * With the values from DialerConfigurator.prepare, where only addShortCut, mute and delete are
     * true, it returns 3.
     */
    public static int getCount() {
        int cnt = 0;
        if (call) cnt += 1;
        if (videoCall) cnt += 1;
        if (addShortCut) cnt += 1;
        if (delete) cnt += 1;
        if (block) cnt += 1;
        if (mute) cnt += 1;
        if (secretChat) cnt += 1;
        if (callInfo) cnt += 1;
        if (addContact) cnt += 1;
        return cnt;
    }


    public static boolean hasCall() {
        return call;
    }

    public static boolean hasVideoCall() {
        return videoCall;
    }

    public static boolean hasAddShortCut() {
        return addShortCut;
    }

    public static boolean hasDelete() {
        return delete;
    }

    public static boolean hasBlock() {
        return block;
    }

    public static boolean hasMute() {
        return mute;
    }

    public static boolean hasSecretChat() {
        return secretChat;
    }

    public static boolean hasCallInfo() {
        return callInfo;
    }

    public static boolean hasAddContact() {
        return addContact;
    }

    /**
     * Reads each Builder field by name, so the Builder declaring its fields in a different order
     * does not matter.
     */
    private ChatListLongPressOptionsConfigurator(Builder builder) {
        call = builder.call;
        videoCall = builder.videoCall;
        addShortCut = builder.addShortCut;
        delete = builder.delete;
        block = builder.block;
        mute = builder.mute;
        secretChat = builder.secretChat;
        callInfo = builder.callInfo;
        addContact = builder.addContact;
    }

    public static Builder newBuilder() {
        return new Builder();
    }


    /**
     * Flags default to false; each with setter stores one flag and returns this for chaining.
     */
    public static final class Builder {
        private boolean call;
        private boolean addShortCut;
        private boolean delete;
        private boolean block;
        private boolean mute;
        private boolean secretChat;
        private boolean callInfo;
        private boolean addContact;
        private boolean videoCall;

        private Builder() {
        }

        /**
         * Applies the collected flags globally through the constructor; the returned object itself
         * holds none of them.
         */
        public ChatListLongPressOptionsConfigurator build() {
            return new ChatListLongPressOptionsConfigurator(this);
        }

        public Builder withCall(boolean val) {
            call = val;
            return this;
        }

        public Builder withAddShortCut(boolean val) {
            addShortCut = val;
            return this;
        }

        public Builder withDelete(boolean val) {
            delete = val;
            return this;
        }

        public Builder withBlock(boolean val) {
            block = val;
            return this;
        }

        public Builder withMute(boolean val) {
            mute = val;
            return this;
        }

        public Builder withSecretChat(boolean val) {
            secretChat = val;
            return this;
        }

        public Builder withCallInfo(boolean val) {
            callInfo = val;
            return this;
        }

        public Builder withAddContact(boolean val) {
            addContact = val;
            return this;
        }

        public Builder withVideoCall(boolean val) {
            videoCall = val;
            return this;
        }
    }
}
