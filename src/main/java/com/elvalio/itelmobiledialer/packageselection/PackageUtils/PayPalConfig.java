package com.elvalio.itelmobiledialer.packageselection.PackageUtils;

import android.app.Activity;

public class PayPalConfig {
    Activity activity;
    int paymentType;
    String packageName;
    String packageID;
    String amount;
    String productName;
    String merchantName;

    private PayPalConfig(Builder builder) {
        activity = builder.activity;
        paymentType = builder.paymentType;
        packageName = builder.packageName;
        packageID = builder.packageID;
        amount = builder.amount;
        productName = builder.productName;
        merchantName = builder.merchantName;
    }

    /**
     * Creates builder to build {@link PayPalConfig}.
     * @return created builder
     */
    public static Builder newBuilder() {
        return new Builder();
    }


    /**
     * Builder to build {@link PayPalConfig}.
     */
    public static final class Builder {
        private Activity activity;
        private int paymentType;
        private String packageName;
        private String packageID;
        private String amount;
        private String productName;
        private String merchantName;

        private Builder() {
        }

        /**
         * Builder method for activity parameter.
         * @param val activity field
         * @return builder
         */
        public Builder withActivity(Activity val) {
            activity = val;
            return this;
        }

        /**
         * Builder method for paymentType parameter.
         * @param val paymentType field
         * @return builder
         */
        public Builder withPaymentType(int val) {
            paymentType = val;
            return this;
        }

        /**
         * Builder method for packageName parameter.
         * @param val packageName field
         * @return builder
         */
        public Builder withPackageName(String val) {
            packageName = val;
            return this;
        }

        /**
         * Builder method for packageID parameter.
         * @param val packageID field
         * @return builder
         */
        public Builder withPackageID(String val) {
            packageID = val;
            return this;
        }

        /**
         * Builder method for amount parameter.
         * @param val amount field
         * @return builder
         */
        public Builder withAmount(String val) {
            amount = val;
            return this;
        }

        /**
         * Builder method for productName parameter.
         * @param val productName field
         * @return builder
         */
        public Builder withProductName(String val) {
            productName = val;
            return this;
        }

        /**
         * Builder method for merchantName parameter.
         * @param val merchantName field
         * @return builder
         */
        public Builder withMerchantName(String val) {
            merchantName = val;
            return this;
        }

        /**
         * Builder build method to build {@link PayPalConfig}.
         *
         * @return built object
         */
        public PayPalConfig build() {
            return new PayPalConfig(this);
        }
    }
}
