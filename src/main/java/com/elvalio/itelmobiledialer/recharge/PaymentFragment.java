package com.elvalio.itelmobiledialer.recharge;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.packageselection.PackageUtils.RechargeHelper;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.util.AppContext;
import com.elvalio.itelmobiledialer.util.TaggedLogger;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import org.json.JSONObject;

/**
 * Takes the answers of the payment screens started from the dashboard (10001 PayPal, 10002 PayPal
 * express): a confirmed payment is sent on to the billing API as a recharge.
 */
public class PaymentFragment extends Fragment {
    public static final int REQUEST_PAYPAL = 10001, REQUEST_PAYPAL_EXPRESS = 10002;
    private static final TaggedLogger logger = new TaggedLogger("PaymentFragment");
    private static PaymentFragment instance;

    public static synchronized PaymentFragment getInstance() {
        if (instance == null) instance = new PaymentFragment();
        return instance;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            logger.log("payment not completed, result " + resultCode);
            Toast.makeText(AppContext.getAccess().getContext(), "Payment procedure canceled", Toast.LENGTH_SHORT).show();
            return;
        }
        PaymentConfirmation confirm = data.getParcelableExtra(PaymentActivity_EXTRA_RESULT_CONFIRMATION);
        if (confirm == null) return;
        try {
            JSONObject payment = confirm.getPayment().toJSONObject();
            String paymentId = confirm.toJSONObject().getJSONObject("response").getString("id");
            new RechargeHelper(AppContext.getAccess().getContext(), rechargeListener).rechargeAccountWithPaypal(
                    DialerService.BILLING_URL + "/api/rechargeByAPI.jsp?", UserDataManager.getUserName(),
                    UserDataManager.getUserPassword(), payment.getString("amount"), paymentId,
                    payment.optString("currency_code", "USD"), "", requestCode == REQUEST_PAYPAL ? "paypal" : "paypalExpress");
        } catch (Exception e) {
            logger.error(e);
        }
    }

    private final RechargeViaCodeListener rechargeListener = new RechargeViaCodeListener() {
        @Override
        public void OnSuccessFulRecharge(RechargeViaCodeResult rechargeViaCodeResult) {
            logger.log("recharge by PayPal accepted");
        }

        @Override
        public void OnFailedRecharge(RechargeViaCodeResult rechargeViaCodeResult) {
            logger.log("recharge by PayPal refused");
        }
    };

    private static final String PaymentActivity_EXTRA_RESULT_CONFIRMATION = "com.paypal.android.sdk.paymentConfirmation";
}
