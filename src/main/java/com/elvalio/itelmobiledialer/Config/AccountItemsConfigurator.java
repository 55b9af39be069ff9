/*
 * Keeps twelve on/off switches for account menu items in static fields that the has methods read.
 * Only building writes these values: newBuilder returns a Builder, its setters record flags, and
 * build runs the private constructor, which copies each Builder flag into the matching static
 * field. The instance that build returns carries no state of its own, so the effect is
 * process-wide, and a later build replaces all twelve values. Before any build, every has method
 * returns false, the Java default for static booleans.
 */
package com.elvalio.itelmobiledialer.Config;

public class AccountItemsConfigurator {

    private static boolean settings;
    private static boolean callerId;
    private static boolean did;
    private static boolean recharge;
    private static boolean topUp;
    private static boolean packages;
    private static boolean rates;
    private static boolean support;
    private static boolean about;
    private static boolean changeDashBoard;
    private static boolean balance;
    private static boolean callForward;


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
        return topUp;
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

    public static boolean hasChangeDashBoard() {
        return changeDashBoard;
    }

    public static boolean hasBalance() {
        return balance;
    }

    public static boolean hasCallForward() {
        return callForward;
    }


    /**
     * Copies every flag, including ones never set on the Builder, so a setter that was not called
     * means false rather than keeping the earlier value; builder.topup lands in topUp.
     */
    private AccountItemsConfigurator(Builder builder) {
        settings = builder.settings;
        callerId = builder.callerId;
        did = builder.did;
        recharge = builder.recharge;
        topUp = builder.topup;
        packages = builder.packages;
        rates = builder.rates;
        support = builder.support;
        about = builder.about;
        changeDashBoard = builder.changeDashBoard;
        balance = builder.balance;
        callForward = builder.callForward;
    }

    public static Builder newBuilder() {
        return new Builder();
    }


    /**
     * Collects flags in its own fields, which stay false until a setter runs. Each setter returns
     * this, so calls can be chained in any order, and calling the same setter twice keeps the last
     * value.
     */
    public static final class Builder {
        private boolean settings;
        private boolean callerId;
        private boolean did;
        private boolean recharge;
        private boolean topup;
        private boolean packages;
        private boolean rates;
        private boolean support;
        private boolean about;
        private boolean changeDashBoard;
        private boolean balance;
        private boolean callForward;

        private Builder() {
        }

        /**
         * Returns a new instance, but the useful result is that the constructor overwrites the
         * static fields; callers may discard the returned object, as DialerConfigurator.prepare
         * does.
         */
        public AccountItemsConfigurator build() {
            return new AccountItemsConfigurator(this);
        }

        public Builder settings(boolean val) {
            settings = val;
            return this;
        }

        public Builder callerId(boolean val) {
            callerId = val;
            return this;
        }

        public Builder did(boolean val) {
            did = val;
            return this;
        }

        public Builder recharge(boolean val) {
            recharge = val;
            return this;
        }

        public Builder topup(boolean val) {
            topup = val;
            return this;
        }

        public Builder packages(boolean val) {
            packages = val;
            return this;
        }

        public Builder rates(boolean val) {
            rates = val;
            return this;
        }

        public Builder support(boolean val) {
            support = val;
            return this;
        }

        public Builder about(boolean val) {
            about = val;
            return this;
        }

        public Builder changeDashBoard(boolean val) {
            changeDashBoard = val;
            return this;
        }

        public Builder balance(boolean val) {
            balance = val;
            return this;
        }

        public Builder callForward(boolean val) {
            callForward = val;
            return this;
        }
    }
}
