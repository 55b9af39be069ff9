/*
 * Holds application-wide dialer settings that a Builder collects and then copies into a
 * DialerConfiguration. The configuration has no setters, so its values are fixed once it is built.
 * Callers start with newBuilder() and chain with-prefixed or plain-named setters. They then call
 * build() for a fresh object, or buildSingleToneConfiguration() to create or reuse the one
 * instance kept in the static field. Builder fields carry defaults, strings and hooks left unset
 * stay null, and the getters return the copied values.
 */
package com.elvalio.itelmobiledialer.signalling.configuration;

import com.elvalio.itelmobiledialer.signalling.signalListeners.DatabaseHook;
import com.elvalio.itelmobiledialer.signalling.signalListeners.DynamicDataHook;

public class DialerConfiguration {
    /**
     * Shared instance, written only by buildSingleToneConfiguration; volatile so that a thread
     * reading it outside the lock sees a fully constructed object under double-checked locking.
     */
    private static volatile DialerConfiguration configuration = null;
    private String appName;
    private String mediaDownloadPath;
    private int versionCode;
    private DynamicDataHook dynamicDataHook;
    private DatabaseHook databaseHook;
    private DialerType dialerType;
    private AppUsersType usersType;
    private boolean isDebugMode;
    private boolean isAutoSignUpEncryptionEnable;
    /**
     * This initializer and the one for sendAudioCodecInMediaPacket are overwritten in the
     * constructor, so the effective defaults are the Builder's.
     */
    private boolean isEmailSubscriptionEnabled = false;
    private int defaultCodecCode;
    private boolean sendMultipleCodecsForCall;
    private boolean isIMHistorySyncEnabled;
    private boolean isIMHistoryFetchEnabled;

    public int getDefaultCodecCode() {
        return defaultCodecCode;
    }

    public boolean isAutoSignUpEncryptionEnable() {
        return isAutoSignUpEncryptionEnable;
    }

    private String operatorCode;
    private boolean sendAudioCodecInMediaPacket = false;

    public String getGcmRegistrationId() {
        return gcmRegistrationId;
    }

    private String gcmRegistrationId;

    public DatabaseHook getDatabaseHook() {
        return databaseHook;
    }

    public DynamicDataHook getDynamicDataHook() {
        return dynamicDataHook;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getAppName() {
        return appName;
    }

    public DialerType getDialerType() {
        return dialerType;
    }

    public AppUsersType getUsersType() {
        return usersType;
    }

    public boolean isDebugMode() {
        return isDebugMode;
    }

    public boolean getIsIMHistorySyncEnabled() {
        return isIMHistorySyncEnabled;
    }

    public String getMediaDownloadPath() {
        return mediaDownloadPath;
    }

    public boolean getIsIMHistoryFetchEnabled() {
        return isIMHistoryFetchEnabled;
    }

    /**
     * Returns sendAudioCodecInMediaPacket, which is false unless
     * withSendAudioCodecInMediaPacket(true) was called.
     */
    public boolean getSendAudioCodecinMedia() { return sendAudioCodecInMediaPacket; }

    public boolean getIsEmailSubscriptionEnabled() { return isEmailSubscriptionEnabled; }

    /**
     * Copies each Builder field one by one, so later changes to the Builder do not alter this
     * object, though the hook objects are shared by reference. A new setting needs a field here, a
     * Builder field and an assignment here, or it silently keeps its default.
     */
    private DialerConfiguration(Builder builder) {
        appName = builder.appName;
        versionCode = builder.versionCode;
        dynamicDataHook = builder.dynamicDataHook;
        databaseHook = builder.databaseHook;
        dialerType = builder.dialerType;
        usersType = builder.usersType;
        isDebugMode = builder.isDebugMode;
        isAutoSignUpEncryptionEnable = builder.isAutoSignUpEncryptionEnable;
        defaultCodecCode = builder.defaultCodecCode;
        sendMultipleCodecsForCall = builder.sendMultipleCodecsForCall;
        operatorCode = builder.operatorCode;
        gcmRegistrationId = builder.gcmRegistrationId;
        isIMHistorySyncEnabled = builder.isIMHistorySyncEnabled;
        isIMHistoryFetchEnabled = builder.isIMHistoryFetchEnabled;
        mediaDownloadPath = builder.mediaDownloadPath;
        sendAudioCodecInMediaPacket = builder.sendAudioCodecInMediaPacket;
        isEmailSubscriptionEnabled = builder.isEmailSubscriptionEnabled;
    }

    /**
     * The only way to get a Builder, since its constructor is private.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    public String getOperatorCode() {
        return operatorCode;
    }

    public boolean getSendMultipleCodecsForCall() {
        return sendMultipleCodecsForCall;
    }

    /**
     * Each setter returns this so calls chain; the Builder holds no lock, and its fields are read
     * once when an instance is built.
     */
    public static final class Builder {
        private String appName;
        private int versionCode;
        private DynamicDataHook dynamicDataHook;
        private DatabaseHook databaseHook;
        /**
         * These initializers are the values used for any setting the caller never sets.
         */
        private DialerType dialerType = DialerType.EXPRESS_PLATINUM;
        private AppUsersType usersType = AppUsersType.USE_PHONE_CONTACT;
        private boolean isDebugMode = false;
        private boolean isAutoSignUpEncryptionEnable = true;
        /**
         * Default codec code, used when withDefaultCodecCode is not called.
         */
        private int defaultCodecCode = 18;
        private boolean sendMultipleCodecsForCall = true;
        private String operatorCode;
        private String gcmRegistrationId;
        private boolean isIMHistorySyncEnabled = false;
        private boolean isIMHistoryFetchEnabled = false;
        private boolean sendAudioCodecInMediaPacket = false;
        private String mediaDownloadPath;
        private boolean isEmailSubscriptionEnabled = false;

        private Builder() {
        }

        public Builder withAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder withMediaDownloadPath(String filePath) {
            this.mediaDownloadPath = filePath;
            return this;
        }

        public Builder withVersionCode(int versionCode) {
            this.versionCode = versionCode;
            return this;
        }

        public Builder withDynamicDataHook(DynamicDataHook dynamicDataHook) {
            this.dynamicDataHook = dynamicDataHook;
            return this;
        }

        public Builder withGcmRegistrationId(String gcmRegistrationId) {
            this.gcmRegistrationId = gcmRegistrationId;
            return this;
        }

        /**
         * Makes a new instance on every call and performs no checks, so the same Builder can be
         * reused and null fields pass through unchanged; it never touches the shared instance.
         */
        public DialerConfiguration build() throws ConfigurationException {
            return new DialerConfiguration(this);
        }

        // Only the first call creates the shared instance; later calls return it unchanged
        public DialerConfiguration buildSingleToneConfiguration() throws ConfigurationException {
            // The outer test skips the lock once the instance exists, and the inner test stops two
            // threads that both saw null from each creating one. Once an instance exists, this
            // Builder's settings are ignored, so a different configuration has to come from
            // build().
            if (configuration == null) {
                synchronized (DialerConfiguration.class) {
                    if (configuration == null) {
                        configuration = new DialerConfiguration(this);
                    }
                }
            }
            return configuration;
        }

        public Builder withDatabaseHook(DatabaseHook databaseHook) {
            this.databaseHook = databaseHook;
            return this;
        }

        public Builder withDialerType(DialerType dialerType) {
            this.dialerType = dialerType;
            return this;
        }

        public Builder withAppUsersType(AppUsersType usersType) {
            this.usersType = usersType;
            return this;
        }

        public Builder withIsDebugMode(boolean isDebugMode) {
            this.isDebugMode = isDebugMode;
            return this;
        }

        public Builder withSendAudioCodecInMediaPacket(boolean sendAudioCodecInMediaPacket) {
            this.sendAudioCodecInMediaPacket = sendAudioCodecInMediaPacket;
            return this;
        }

        public Builder withIsAutoSignUpEncryptionEnable(boolean isAutoSignUpEncryptionEnable) {
            this.isAutoSignUpEncryptionEnable = isAutoSignUpEncryptionEnable;
            return this;
        }

        public Builder withDefaultCodecCode(int defaultCodecCode) {
            this.defaultCodecCode = defaultCodecCode;
            return this;
        }

        public Builder withSendMultipleCodecsForCall(boolean sendMultipleCodecsForCall) {
            this.sendMultipleCodecsForCall = sendMultipleCodecsForCall;
            return this;
        }

        public Builder withOperatorCode(String operatorCode) {
            this.operatorCode = operatorCode;
            return this;
        }

        // Enabling history sync also enables history fetch
        public Builder withIsIMHistorySyncEnabled(boolean isIMHistorySyncEnabled) {
            // Order matters: withIsIMHistorySyncEnabled(true) then
            // withIsIMHistoryFetchEnabled(false) leaves sync true and fetch false, while the
            // reverse order ends with both true; passing false here leaves fetch as it was.
            this.isIMHistorySyncEnabled = isIMHistorySyncEnabled;
            if (isIMHistorySyncEnabled) {
                this.isIMHistoryFetchEnabled = true;
            }
            return this;
        }

        /**
         * Sets fetch alone and never changes the sync flag.
         */
        public Builder withIsIMHistoryFetchEnabled(boolean isIMHistoryFetchEnabled) {
            this.isIMHistoryFetchEnabled = isIMHistoryFetchEnabled;
            return this;
        }

        /**
         * Plain-named setters write the same fields as their with-prefixed twins, so when both are
         * called the later call wins; isEmailSubscriptionEnabled can be set only through this
         * style.
         */
        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder versionCode(int versionCode) {
            this.versionCode = versionCode;
            return this;
        }

        public Builder dynamicDataHook(DynamicDataHook dynamicDataHook) {
            this.dynamicDataHook = dynamicDataHook;
            return this;
        }

        public Builder databaseHook(DatabaseHook databaseHook) {
            this.databaseHook = databaseHook;
            return this;
        }

        public Builder dialerType(DialerType dialerType) {
            this.dialerType = dialerType;
            return this;
        }

        public Builder isDebugMode(boolean isDebugMode) {
            this.isDebugMode = isDebugMode;
            return this;
        }

        public Builder gcmRegistrationId(String gcmRegistrationId) {
            this.gcmRegistrationId = gcmRegistrationId;
            return this;
        }

        public Builder isEmailSubscriptionEnabled(boolean isEmailSubscriptionEnabled) {
            this.isEmailSubscriptionEnabled = isEmailSubscriptionEnabled;
            return this;
        }

    }

    @Override
    public String toString() {
        // Prints only the name, version code, both hooks and the registration id; hooks appear
        // through their own toString, and null values print as null.
        return "DialerConfiguration{" +
                "appName='" + appName + '\'' +
                ", versionCode=" + versionCode +
                ", dynamicDataHook=" + dynamicDataHook +
                ", databaseHook=" + databaseHook +
                ", gcmRegistrationId='" + gcmRegistrationId + '\'' +
                '}';
    }
}
