/*
 * Records which navigation sections are enabled as seventeen static boolean flags read through
 * static has...() getters. A Builder collects the chosen values, and build() writes all of them
 * into those static fields, so the result is global. Every reader sees the flags from the most
 * recent build, and before any build every getter returns false. The object that build() returns
 * holds no state of its own.
 */
package com.elvalio.itelmobiledialer.Config;

public class NavigatorConfigurator {

    /**
     * Static, so every instance and every caller share one copy of each flag; Java's default
     * leaves each one false until build assigns it.
     */
    private static boolean account;
    private static boolean calls;
    private static boolean contacts;
    private static boolean chats;
    private static boolean settings;
    private static boolean callerId;
    private static boolean did;
    private static boolean recharge;
    private static boolean topup;
    private static boolean packages;
    private static boolean rates;
    private static boolean support;
    private static boolean about;
    private static boolean accessNumber;
    private static boolean referral;
    private static boolean balanceTransfer;
    private static boolean invite;

    /**
     * Each getter reads the shared static field directly, so its answer can change after any later
     * build() call.
     */
    public static boolean hasAccount() {
        return account;
    }

    public static boolean hasCalls() {
        return calls;
    }

    public static boolean hasContacts() {
        return contacts;
    }

    public static boolean hasChats() {
        return chats;
    }

    public static boolean hasSettings() {
        return settings;
    }

    public static boolean hasCallerId() {
        return callerId;
    }

    public static boolean hasDid() {
        return did;
    }

    public static boolean hasRecharge() {
        return recharge;
    }

    public static boolean hasTopup() {
        return topup;
    }

    public static boolean hasPackages() {
        return packages;
    }

    public static boolean hasRates() {
        return rates;
    }

    public static boolean hasSupport() {
        return support;
    }

    public static boolean hasAbout() {
        return about;
    }

    public static boolean hasAccessNumber() {
        return accessNumber;
    }

    public static boolean hasReferral() {
        return referral;
    }

    public static boolean hasBalanceTransfer() {
        return balanceTransfer;
    }

    public static boolean hasInvite() {
        return invite;
    }

    //Factory
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Every field starts false and build copies all seventeen, so a section not enabled through
     * its with...() call ends up false rather than keeping an earlier value.
     */
    public static final class Builder {
        private boolean account;
        private boolean calls;
        private boolean referral;
        private boolean contacts;
        private boolean chats;
        private boolean settings;
        private boolean callerId;
        private boolean did;
        private boolean recharge;
        private boolean topup;
        private boolean packages;
        private boolean rates;
        private boolean support;
        private boolean about;
        private boolean accessNumber;
        private boolean balanceTransfer;
        private boolean invite;

        /**
         * Private, so outside this class newBuilder() is the only way to get a builder.
         */
        private Builder() {
        }

        /**
         * Each with...() method sets one flag and returns the same builder so that calls can be
         * chained; setting a flag twice keeps the last value.
         */
        public Builder withReferral(boolean referral) {
            this.referral = referral;
            return this;
        }

        public Builder withAccount(boolean account) {
            this.account = account;
            return this;
        }

        public Builder withCalls(boolean calls) {
            this.calls = calls;
            return this;
        }

        public Builder withContacts(boolean contacts) {
            this.contacts = contacts;
            return this;
        }

        public Builder withChats(boolean chats) {
            this.chats = chats;
            return this;
        }

        public Builder withSettings(boolean settings) {
            this.settings = settings;
            return this;
        }

        public Builder withCallerId(boolean callerId) {
            this.callerId = callerId;
            return this;
        }

        public Builder withDid(boolean did) {
            this.did = did;
            return this;
        }

        public Builder withRecharge(boolean recharge) {
            this.recharge = recharge;
            return this;
        }

        public Builder withTopup(boolean topup) {
            this.topup = topup;
            return this;
        }

        public Builder withPackages(boolean packages) {
            this.packages = packages;
            return this;
        }

        public Builder withRates(boolean rates) {
            this.rates = rates;
            return this;
        }

        public Builder withSupport(boolean support) {
            this.support = support;
            return this;
        }

        public Builder withAbout(boolean about) {
            this.about = about;
            return this;
        }

        public Builder withAccessNumber(boolean accessNumber) {
            this.accessNumber = accessNumber;
            return this;
        }

        public Builder withBalanceTransfer(boolean balanceTransfer) {
            this.balanceTransfer = balanceTransfer;
            return this;
        }

        public Builder withInvite(boolean invite) {
            this.invite = invite;
            return this;
        }

        /**
         * For example, newBuilder().withCalls(true).withChats(true).build() leaves hasCalls() and
         * hasChats() true and the other fifteen getters false.
         */
        public NavigatorConfigurator build() {

            // The outer class declares no constructor, so its implicit public one is used here;
            // the instance serves only as the reference for the assignments below.
            NavigatorConfigurator navigatorConfigurator = new NavigatorConfigurator();
            // Although written through the instance, each assignment targets the static field, so
            // it changes the value that every has...() getter returns.
            navigatorConfigurator.account = account;
            navigatorConfigurator.calls = calls;
            navigatorConfigurator.contacts = contacts;
            navigatorConfigurator.chats = chats;
            navigatorConfigurator.settings = settings;
            navigatorConfigurator.callerId = callerId;
            navigatorConfigurator.did = did;
            navigatorConfigurator.recharge = recharge;
            navigatorConfigurator.topup = topup;
            navigatorConfigurator.packages = packages;
            navigatorConfigurator.rates = rates;
            navigatorConfigurator.support = support;
            navigatorConfigurator.about = about;
            navigatorConfigurator.accessNumber = accessNumber;
            navigatorConfigurator.referral = referral;
            navigatorConfigurator.balanceTransfer = balanceTransfer;
            navigatorConfigurator.invite = invite;


            // Calling build again, on this or any other builder, replaces all seventeen flags, so
            // the last build wins.
            return navigatorConfigurator;
        }
    }
}
