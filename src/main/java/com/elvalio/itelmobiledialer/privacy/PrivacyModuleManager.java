/*
 * Holds one process-wide privacy module configuration: whether the module is on, why it is off,
 * and the data hook the controller reads user details from. Each build or configure call creates a
 * manager that replaces the stored instance. getAccess creates a disabled one if none has been
 * configured.
 */
package com.elvalio.itelmobiledialer.privacy;

public class PrivacyModuleManager {

    private static PrivacyModuleManager privacyModuleManager = null;
    private boolean isModuleEnabled;
    private String disableCause = "Disable by default";
    private PrivacyHelperDataHook privacyHelperDataHook;

    private PrivacyModuleManager(Builder builder) {
        // Asking for an enabled module without a hook turns it off, by changing the builder's own
        // flag, and records the configuration cause.
        if (builder.isEnabledModule) {
            if (builder.privacyHelperDataHook == null) {
                builder.isEnabledModule = false;
                disableCause = "PrivacyModule is disable by wrong configuration. You must provide a non null PrivacyHelperDataHook";
            }
        } else {
            disableCause = "PrivacyModule is disable by requirement";
        }

        this.privacyHelperDataHook = builder.privacyHelperDataHook;
        this.isModuleEnabled = builder.isEnabledModule;

        // The newest manager replaces the earlier one, so reconfiguring takes effect for later
        // getAccess calls.
        privacyModuleManager = this;
    }

    public static PrivacyModuleManager getAccess() {
        if (privacyModuleManager == null) {
            // This default is disabled, so its cause is the "by requirement" text.
            configurator().withIsEnabledModule(false).withPrivacyHelperDataHook(null).configure();
        }

        return privacyModuleManager;
    }

    String getDisableCause() {
        return disableCause;
    }

    boolean isModuleEnabled() {
        return isModuleEnabled;
    }

    PrivacyHelperDataHook getPrivacyHelperDataHook() {
        return privacyHelperDataHook;
    }

    public static Builder configurator() {
        return new Builder();
    }

    public static final class Builder {
        private PrivacyHelperDataHook privacyHelperDataHook = null;
        private boolean isEnabledModule = false;

        private Builder() {
        }

        public Builder withPrivacyHelperDataHook(PrivacyHelperDataHook val) {
            privacyHelperDataHook = val;
            return this;
        }

        public Builder withIsEnabledModule(boolean val) {
            isEnabledModule = val;
            return this;
        }

        public PrivacyModuleManager build() {
            return new PrivacyModuleManager(this);
        }

        /**
         * Same as build; both store the new manager as the shared instance.
         */
        public PrivacyModuleManager configure() {
            return new PrivacyModuleManager(this);
        }
    }
}
