package com.elvalio.itelmobiledialer.packageselection.PackageUtils;

import android.content.Intent;

import com.elvalio.itelmobiledialer.packageselection.Purchase.PurchasesFragment;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;

import java.math.BigDecimal;

/**
 * Starts the PayPal SDK's payment screen for an amount in USD. The SDK answers the activity of
 * the config with PurchasesFragment.REQUEST_CODE_PAYMENT, where handlePayPalResponse takes it on.
 */
public class PayPalSDKHelper {
    private final PayPalConfig config;

    public PayPalSDKHelper(PayPalConfig config) {
        this.config = config;
    }

    public void startPaymentProcedure(String amount) {
        PayPalConfiguration payPalConfiguration = new PayPalConfiguration()
                .environment(PayPalConfiguration.ENVIRONMENT_SANDBOX)
                .merchantName(config.merchantName);
        String item = config.packageName == null || config.packageName.isEmpty() ? config.productName : config.packageName;
        PayPalPayment payment = new PayPalPayment(new BigDecimal(amount), "USD", item,
                config.paymentType == 0 ? PayPalPayment.PAYMENT_INTENT_SALE : PayPalPayment.PAYMENT_INTENT_AUTHORIZE);
        Intent intent = new Intent(config.activity, PaymentActivity.class);
        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, payPalConfiguration);
        intent.putExtra(PaymentActivity.EXTRA_PAYMENT, payment);
        config.activity.startActivityForResult(intent, PurchasesFragment.REQUEST_CODE_PAYMENT);
    }
}
