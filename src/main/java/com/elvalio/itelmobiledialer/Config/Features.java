package com.elvalio.itelmobiledialer.Config;

import com.elvalio.itelmobiledialer.util.Constants;

/**
 * The features this build offers. Settings are static and build() overwrites all of them (a
 * feature not named in the builder is off). It also carries the feature names of
 * Constants.Features (VOIP, SMS, TOPUP ...), the names the switch uses for the same features.
 */
public class Features implements Constants.Features {

    /**
     * Largest number of members a group chat may have, unless the builder sets another.
     */
    public static final int DEFAULT_MAX_GROUP_MEMBER_SIZE = 256;

    private static boolean callerId;
    private static boolean did;
    private static boolean accessNumber;
    private static boolean recharge;
    private static boolean topUp;
    private static boolean packages;
    private static boolean audioConference;
    private static boolean rates;
    private static boolean support;
    private static boolean burnMessage;
    private static boolean futureMessage;
    private static boolean e2e;
    private static boolean tenor;
    private static boolean stickeroid;
    private static boolean accounts;
    private static boolean brandSticker;
    private static boolean emoji;
    private static boolean sms;
    private static boolean fileCompression;
    private static boolean multiChatListView;
    private static boolean login;
    private static boolean referral;
    private static boolean status;
    private static boolean changableGroupType;
    private static boolean poll;
    private static boolean event;
    private static boolean chatReaction;
    private static boolean audioVideoSwitching;
    private static boolean rejectCallWithMessage;
    private static boolean balanceTransfer;
    private static boolean blockContact;
    private static boolean broadcastGroup;
    private static boolean advancedSearch;
    private static boolean signUp;
    private static int maxGroupMemberSize = DEFAULT_MAX_GROUP_MEMBER_SIZE;

    private Features(Builder builder) {
        callerId = builder.callerId;
        did = builder.did;
        accessNumber = builder.accessNumber;
        recharge = builder.recharge;
        topUp = builder.topUp;
        packages = builder.packages;
        audioConference = builder.audioConference;
        rates = builder.rates;
        support = builder.support;
        burnMessage = builder.burnMessage;
        futureMessage = builder.futureMessage;
        e2e = builder.e2e;
        tenor = builder.tenor;
        stickeroid = builder.stickeroid;
        accounts = builder.accounts;
        brandSticker = builder.brandSticker;
        emoji = builder.emoji;
        sms = builder.sms;
        fileCompression = builder.fileCompression;
        multiChatListView = builder.multiChatListView;
        login = builder.login;
        referral = builder.referral;
        status = builder.status;
        changableGroupType = builder.changableGroupType;
        poll = builder.poll;
        event = builder.event;
        chatReaction = builder.chatReaction;
        audioVideoSwitching = builder.audioVideoSwitching;
        rejectCallWithMessage = builder.rejectCallWithMessage;
        balanceTransfer = builder.balanceTransfer;
        blockContact = builder.blockContact;
        broadcastGroup = builder.broadcastGroup;
        advancedSearch = builder.advancedSearch;
        signUp = builder.signUp;
        maxGroupMemberSize = builder.maxGroupMemberSize;
    }

    public static boolean hasCallerId() {
        return callerId;
    }

    public static boolean hasDid() {
        return did;
    }

    public static boolean hasAccessNumber() {
        return accessNumber;
    }

    public static boolean hasRecharge() {
        return recharge;
    }

    public static boolean hasTopUp() {
        return topUp;
    }

    public static boolean hasPackages() {
        return packages;
    }

    public static boolean hasAudioConference() {
        return audioConference;
    }

    public static boolean hasRates() {
        return rates;
    }

    public static boolean hasSupport() {
        return support;
    }

    public static boolean hasBurnMessage() {
        return burnMessage;
    }

    public static boolean hasFutureMessage() {
        return futureMessage;
    }

    public static boolean hasE2E() {
        return e2e;
    }

    public static boolean hasTenor() {
        return tenor;
    }

    public static boolean hasStickeroid() {
        return stickeroid;
    }

    public static boolean hasAccounts() {
        return accounts;
    }

    public static boolean hasBrandSticker() {
        return brandSticker;
    }

    public static boolean hasEmoji() {
        return emoji;
    }

    public static boolean hasSMS() {
        return sms;
    }

    public static boolean hasFileCompression() {
        return fileCompression;
    }

    public static boolean hasMultiChatListView() {
        return multiChatListView;
    }

    public static boolean hasLogin() {
        return login;
    }

    public static boolean hasReferral() {
        return referral;
    }

    public static boolean hasStatus() {
        return status;
    }

    public static boolean hasChangableGroupType() {
        return changableGroupType;
    }

    public static boolean hasPoll() {
        return poll;
    }

    public static boolean hasEvent() {
        return event;
    }

    public static boolean hasChatReaction() {
        return chatReaction;
    }

    public static boolean hasAudioVideoSwitching() {
        return audioVideoSwitching;
    }

    public static boolean hasRejectCallWithMessage() {
        return rejectCallWithMessage;
    }

    public static boolean hasBalanceTransfer() {
        return balanceTransfer;
    }

    public static boolean hasBlockContact() {
        return blockContact;
    }

    public static boolean hasBroadCastGroup() {
        return broadcastGroup;
    }

    public static boolean hasAdvancedSearch() {
        return advancedSearch;
    }

    public static boolean hasSignUp() {
        return signUp;
    }

    public static int getMaxGroupMemberSize() {
        return maxGroupMemberSize;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private boolean callerId;
        private boolean did;
        private boolean accessNumber;
        private boolean recharge;
        private boolean topUp;
        private boolean packages;
        private boolean audioConference;
        private boolean rates;
        private boolean support;
        private boolean burnMessage;
        private boolean futureMessage;
        private boolean e2e;
        private boolean tenor;
        private boolean stickeroid;
        private boolean accounts;
        private boolean brandSticker;
        private boolean emoji;
        private boolean sms;
        private boolean fileCompression;
        private boolean multiChatListView;
        private boolean login;
        private boolean referral;
        private boolean status;
        private boolean changableGroupType;
        private boolean poll;
        private boolean event;
        private boolean chatReaction;
        private boolean audioVideoSwitching;
        private boolean rejectCallWithMessage;
        private boolean balanceTransfer;
        private boolean blockContact;
        private boolean broadcastGroup;
        private boolean advancedSearch;
        private boolean signUp;
        private int maxGroupMemberSize = DEFAULT_MAX_GROUP_MEMBER_SIZE;

        public Builder withCallerId(boolean val) {
            callerId = val;
            return this;
        }

        public Builder withDid(boolean val) {
            did = val;
            return this;
        }

        public Builder withAccessNumber(boolean val) {
            accessNumber = val;
            return this;
        }

        public Builder withRecharge(boolean val) {
            recharge = val;
            return this;
        }

        public Builder withTopUp(boolean val) {
            topUp = val;
            return this;
        }

        public Builder withPackages(boolean val) {
            packages = val;
            return this;
        }

        public Builder withAudioConference(boolean val) {
            audioConference = val;
            return this;
        }

        public Builder withRates(boolean val) {
            rates = val;
            return this;
        }

        public Builder withSupport(boolean val) {
            support = val;
            return this;
        }

        public Builder withBurnMessage(boolean val) {
            burnMessage = val;
            return this;
        }

        public Builder withFutureMessage(boolean val) {
            futureMessage = val;
            return this;
        }

        public Builder withE2E(boolean val) {
            e2e = val;
            return this;
        }

        public Builder withTenor(boolean val) {
            tenor = val;
            return this;
        }

        public Builder withStickeroid(boolean val) {
            stickeroid = val;
            return this;
        }

        public Builder withAccounts(boolean val) {
            accounts = val;
            return this;
        }

        public Builder withBrandSticker(boolean val) {
            brandSticker = val;
            return this;
        }

        public Builder withEmoji(boolean val) {
            emoji = val;
            return this;
        }

        public Builder withSMS(boolean val) {
            sms = val;
            return this;
        }

        public Builder withFileCompression(boolean val) {
            fileCompression = val;
            return this;
        }

        public Builder withMultiChatListView(boolean val) {
            multiChatListView = val;
            return this;
        }

        public Builder withLogin(boolean val) {
            login = val;
            return this;
        }

        public Builder withReferral(boolean val) {
            referral = val;
            return this;
        }

        public Builder withStatus(boolean val) {
            status = val;
            return this;
        }

        public Builder withChangableGroupType(boolean val) {
            changableGroupType = val;
            return this;
        }

        public Builder withPoll(boolean val) {
            poll = val;
            return this;
        }

        public Builder withEvent(boolean val) {
            event = val;
            return this;
        }

        public Builder withChatReaction(boolean val) {
            chatReaction = val;
            return this;
        }

        public Builder withAudioVideoSwitching(boolean val) {
            audioVideoSwitching = val;
            return this;
        }

        public Builder withRejectCallWithMessage(boolean val) {
            rejectCallWithMessage = val;
            return this;
        }

        public Builder withBalanceTransfer(boolean val) {
            balanceTransfer = val;
            return this;
        }

        public Builder withBlockContact(boolean val) {
            blockContact = val;
            return this;
        }

        public Builder withBroadcastGroup(boolean val) {
            broadcastGroup = val;
            return this;
        }

        public Builder withAdvancedSearch(boolean val) {
            advancedSearch = val;
            return this;
        }

        public Builder withSignUp(boolean val) {
            signUp = val;
            return this;
        }

        public Builder withMaxGroupMemberSize(int val) {
            maxGroupMemberSize = val;
            return this;
        }

        public Features build() {
            return new Features(this);
        }
    }
}
