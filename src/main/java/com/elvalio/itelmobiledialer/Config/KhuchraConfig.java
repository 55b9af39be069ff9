/*
 * Holds app-wide display switches for package lists, calls, country selection, caller IDs and the
 * toolbar in static fields that any code reads through static getters. The fields keep their
 * initializer values until newBuilder() and then build() run. The private constructor then
 * overwrites every field from the builder, so the returned object carries no state of its own, and
 * a later build replaces all values again.
 */
package com.elvalio.itelmobiledialer.Config;

public class KhuchraConfig {

    /**
     * Until build runs, the getters return these initializer values; for example,
     * getMaxAllowedUserCreatedCallerId() gives 10 and isShowStaticIconInPackageList() gives true.
     */
    private static boolean showStaticIconInPackageList = true;
    private static boolean showImageFromServerInPackageList = false;
    private static boolean showLocalAccessCallOptionOnMakingAudioCall = false;
    private static boolean showFlagsOnCountrySelectionPage = true;
    private static int maxAllowedUserCreatedCallerId = 10;
    private static boolean showCallRateBeforePaidCall = true;
    private static boolean useCustomToolbar = false;
    private static boolean pushDashboardAsideWithNavigationOpened = false;


    public static boolean isShowStaticIconInPackageList() {
        return showStaticIconInPackageList;
    }

    public static boolean isShowImageFromServerInPackageList() {
        return showImageFromServerInPackageList;
    }

    public static boolean isShowLocalAccessCallOptionOnMakingAudioCall() {
        return showLocalAccessCallOptionOnMakingAudioCall;
    }

    public static boolean showFlagsOnCountrySelectionPage() {
        return showFlagsOnCountrySelectionPage;
    }

    public static int getMaxAllowedUserCreatedCallerId() {
        return maxAllowedUserCreatedCallerId;
    }

    public static boolean isShowCallRateBeforePaidCall() {
        return showCallRateBeforePaidCall;
    }

    public static boolean isUseCustomToolbar() {
        return useCustomToolbar;
    }

    public static boolean isPushDashboardAsideWithNavigationOpened() {
        return pushDashboardAsideWithNavigationOpened;
    }

    /**
     * Assigns all eight static fields, including ones the caller never set, so code that reads
     * them before a build sees different values from code that reads them after it.
     */
    private KhuchraConfig(Builder builder) {
        showStaticIconInPackageList = builder.showStaticIconInPackageList;
        showImageFromServerInPackageList = builder.showImageFromServerInPackageList;
        showLocalAccessCallOptionOnMakingAudioCall = builder.showLocalAccessCallOptionOnMakingAudioCall;
        showFlagsOnCountrySelectionPage = builder.showFlagsOnCountrySelectionPage;
        maxAllowedUserCreatedCallerId = builder.maxAllowedUserCreatedCallerId;
        showCallRateBeforePaidCall = builder.showCallRateBeforePaidCall;
        useCustomToolbar = builder.useCustomToolbar;
        pushDashboardAsideWithNavigationOpened = builder.pushDashboardAsideWithNavigationOpened;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Builder fields start at Java defaults rather than at the class initializers: an unset
     * boolean builds as false and an unset maxAllowedUserCreatedCallerId builds as 0. So building
     * with only withShowCallRateBeforePaidCall(true) turns showStaticIconInPackageList from true
     * to false and the caller ID limit from 10 to 0.
     */
    public static final class Builder {
        private boolean showStaticIconInPackageList;
        private boolean showImageFromServerInPackageList;
        private boolean showLocalAccessCallOptionOnMakingAudioCall;
        private boolean showFlagsOnCountrySelectionPage;
        private int maxAllowedUserCreatedCallerId;
        private boolean showCallRateBeforePaidCall;
        private boolean useCustomToolbar;
        private boolean pushDashboardAsideWithNavigationOpened;

        /**
         * Private, so newBuilder() is the only way to obtain a builder.
         */
        private Builder() {
        }

        public Builder withShowStaticIconInPackageList(boolean val) {
            showStaticIconInPackageList = val;
            return this;
        }

        public Builder withShowImageFromServerInPackageList(boolean val) {
            showImageFromServerInPackageList = val;
            return this;
        }

        public Builder withShowLocalAccessCallOptionOnMakingAudioCall(boolean val) {
            showLocalAccessCallOptionOnMakingAudioCall = val;
            return this;
        }

        public Builder withShowFlagsOnCountrySelectionPage(boolean val) {
            showFlagsOnCountrySelectionPage = val;
            return this;
        }

        /**
         * Stored without a range check, so a zero or negative value reaches
         * getMaxAllowedUserCreatedCallerId() unchanged.
         */
        public Builder withMaxAllowedUserCreatedCallerId(int val) {
            maxAllowedUserCreatedCallerId = val;
            return this;
        }

        public Builder withShowCallRateBeforePaidCall(boolean val) {
            showCallRateBeforePaidCall = val;
            return this;
        }

        public Builder withUseCustomToolbar(boolean val) {
            useCustomToolbar = val;
            return this;
        }

        public Builder withPushDashboardAsideWithNavigationOpened(boolean val) {
            pushDashboardAsideWithNavigationOpened = val;
            return this;
        }

        /**
         * Each call writes the builder's current values into the shared static fields, so calling
         * it again on the same or another builder makes the last call win.
         */
        public KhuchraConfig build() {
            return new KhuchraConfig(this);
        }
    }
}
