/*
 * Holds eight static on/off switches for call log long-press options, read through the has
 * methods. A Builder gathers the values, and build passes it to the private constructor, which
 * writes every static field. Each build therefore replaces the whole set process-wide, and any
 * option never set on the Builder becomes false. Until the first build, all has methods return
 * false.
 */
package com.elvalio.itelmobiledialer.Config;

public class CallLogListLongPressOptionsConfigurator {

    private static boolean call;
    private static boolean videoCall;
    private static boolean freeCall;
    private static boolean paidCall;
    private static boolean block;
    private static boolean addContact;
    private static boolean chat;
    private static boolean delete;


    public static boolean hasCall() {
        return call;
    }

    public static boolean hasVideoCall() {
        return videoCall;
    }

    public static boolean hasFreeCall() {
        return freeCall;
    }

    public static boolean hasPaidCall() {
        return paidCall;
    }

    public static boolean hasBlock() {
        return block;
    }

    public static boolean hasAddContact() {
        return addContact;
    }

    public static boolean hasChat() {
        return chat;
    }

    public static boolean hasDelete() {
        return delete;
    }


    /**
     * Writes all eight fields in one pass; the created object holds nothing and can be dropped.
     */
    private CallLogListLongPressOptionsConfigurator(Builder builder) {
        call = builder.call;
        videoCall = builder.videoCall;
        freeCall = builder.freeCall;
        paidCall = builder.paidCall;
        block = builder.block;
        addContact = builder.addContact;
        chat = builder.chat;
        delete = builder.delete;
    }

    public static Builder newBuilder() {
        return new Builder();
    }


    /**
     * Flags start false. Because prepare never calls withChat, hasChat returns false after it runs
     * while hasDelete returns true.
     */
    public static final class Builder {
        private boolean call;
        private boolean videoCall;
        private boolean freeCall;
        private boolean paidCall;
        private boolean block;
        private boolean addContact;
        private boolean chat;
        private boolean delete;

        private Builder() {
        }

        /**
         * Must be called for any with setting to take effect; the setters alone change only the
         * Builder's own fields.
         */
        public CallLogListLongPressOptionsConfigurator build() {
            return new CallLogListLongPressOptionsConfigurator(this);
        }

        public Builder withCall(boolean val) {
            call = val;
            return this;
        }

        public Builder withVideoCall(boolean val) {
            videoCall = val;
            return this;
        }

        public Builder withFreeCall(boolean val) {
            freeCall = val;
            return this;
        }

        public Builder withPaidCall(boolean val) {
            paidCall = val;
            return this;
        }

        public Builder withBlock(boolean val) {
            block = val;
            return this;
        }

        public Builder withAddContact(boolean val) {
            addContact = val;
            return this;
        }

        public Builder withChat(boolean val) {
            chat = val;
            return this;
        }

        public Builder withDelete(boolean val) {
            delete = val;
            return this;
        }
    }
}
