/*
 * Holds sign-up, card recharge and dialer types plus three encryption flags as static fields read
 * through static getters. They are filled in when a builder's build() runs the private
 * constructor. Before that, the three type getters return null and the three flags return false.
 */
package com.elvalio.itelmobiledialer.Config;

public class NatureTypeConfig {

    private static SignUpType signUpType;
    private static RechargeByCardType rechargeByCardType;
    private static DialerType dialerType;
    private static boolean mandatoryE2E = false;
    private static boolean useEncryptedDatabase = false;
    private static boolean useEncryptedSharePref = false;

    public static RechargeByCardType getRechargeByCardType() {
        return rechargeByCardType;
    }

    public static SignUpType getSignUpType() {
        return signUpType;
    }

    public static DialerType getDialerType() {
        return dialerType;
    }

    public static boolean isMandatoryE2E() {
        return mandatoryE2E;
    }

    public static boolean isUseEncryptedDatabase() {
        return useEncryptedDatabase;
    }

    public static boolean isUseEncryptedSharedPref() {
        return useEncryptedSharePref;
    }

    /**
     * Overwrites all six static fields, so a second build replaces every value, whether the caller
     * set it or not.
     */
    private NatureTypeConfig(Builder builder) {
        signUpType = builder.signUpType;
        rechargeByCardType = builder.rechargeByCardType;
        dialerType = builder.dialerType;
        mandatoryE2E = builder.mandatoryE2E;
        useEncryptedDatabase = builder.useEncryptedDatabase;
        useEncryptedSharePref = builder.useEncryptedSharePref;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Builder defaults are FIREBASE___NUMBER for sign-up, PayPal for recharge, null for the dialer
     * type and false for every flag, so an unset dialer type builds as null. The builder declares
     * no constructor, so its implicit public one allows new NatureTypeConfig.Builder() as well as
     * newBuilder().
     */
    public static final class Builder {
        private SignUpType signUpType = SignUpType.FIREBASE___NUMBER;
        private RechargeByCardType rechargeByCardType = RechargeByCardType.PayPal;
        private DialerType dialerType;
        private boolean mandatoryE2E = false;
        private boolean useEncryptedDatabase = false;
        private boolean useEncryptedSharePref = false;


        /**
         * Accepts null, which then replaces the FIREBASE___NUMBER default and is what
         * getSignUpType() returns after build.
         */
        public Builder withSignUpType(SignUpType val) {
            signUpType = val;
            return this;
        }

        public Builder withRechargeByCardType(RechargeByCardType val) {
            rechargeByCardType = val;
            return this;
        }

        public Builder withDialerType(DialerType val) {
            dialerType = val;
            return this;
        }

        public Builder withMandatoryE2E(boolean val) {
            mandatoryE2E = val;
            return this;
        }

        public Builder withUseEncryptedDatabase(boolean val) {
            useEncryptedDatabase = val;
            return this;
        }

        public Builder withUseEncryptedSharedPref(boolean val) {
            useEncryptedSharePref = val;
            return this;
        }

        public NatureTypeConfig build() {
            return new NatureTypeConfig(this);
        }
    }
}
