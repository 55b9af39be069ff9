/*
 * An immutable set of four values read by ReveSaaS.configure: user name, password, operator code
 * and default country. It is assembled through a chained Builder, and build copies the values
 * without checking them, so blank or missing fields are caught later by ReveSaaS.verifyConfig.
 */
package com.elvalio.itelmobiledialer.saas;

public class ReveAppConfig {
    private String userName;
    private String password;
    private String opCode;
    private String defaultCountry;

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getOpCode() {
        return opCode;
    }

    public String getDefaultCountry() {
        return defaultCountry;
    }

    /**
     * Reachable only through Builder.build; the values are copied once here, so later calls on the
     * same builder do not change this instance.
     */
    private ReveAppConfig(Builder builder) {
        userName = builder.userName;
        password = builder.password;
        opCode = builder.opCode;
        defaultCountry = builder.defaultCountry;
    }

    public static Builder newBuilder() {
        return new Builder();
    }


    public static final class Builder {
        private String userName;
        private String password;
        private String opCode;
        /**
         * Kept when withDefaultCountry is never called; passing null to withDefaultCountry stores
         * null rather than restoring this value.
         */
        private String defaultCountry = "bd";

        private Builder() {
        }

        public Builder withUserName(String val) {
            userName = val;
            return this;
        }

        public Builder withPassword(String val) {
            password = val;
            return this;
        }

        public Builder withOpCode(String val) {
            opCode = val;
            return this;
        }

        public Builder withDefaultCountry(String val) {
            defaultCountry = val;
            return this;
        }

        public ReveAppConfig build() {
            return new ReveAppConfig(this);
        }
    }
}
