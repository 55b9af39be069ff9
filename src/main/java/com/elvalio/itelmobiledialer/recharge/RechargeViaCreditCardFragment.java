/*
 * Takes a top-up amount and starts one of three payment routes chosen by NatureTypeConfig: a
 * card-entry activity, the PayPal SDK, or a billing web page in a web view. The amount field is
 * checked on each keystroke and again on click, where an invalid value shakes the field. PayPal
 * reports back through onActivityResult. A confirmed payment's id is then sent with the amount to
 * the billing server's recharge API, and the listener built in onCreate shows the confirmation
 * screen on success. The amount is read from the field at that moment, so it must still be there
 * when the PayPal result arrives.
 */
package com.elvalio.itelmobiledialer.recharge;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.elvalio.itelmobiledialer.Config.Config;
import com.elvalio.itelmobiledialer.Config.NatureTypeConfig;
import com.elvalio.itelmobiledialer.Config.RechargeByCardType;
import com.elvalio.itelmobiledialer.Config.RechargeWindowConfiguration;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.packageselection.PackageUtils.PayPalConfig;
import com.elvalio.itelmobiledialer.packageselection.PackageUtils.PayPalSDKHelper;
import com.elvalio.itelmobiledialer.recharge.authorizeNet.CreditCardActivity;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.util.IntentUtil;
import com.elvalio.itelmobiledialer.util.WebViewActivity;
import com.elvalio.material.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeViaCreditCardFragment extends Fragment {
    TextView tvBalance;
    EditText etBalance;
    Button addButton;

    public static Fragment fragment = null;
    Activity parentActivity;
    private String mServeruri = DialerService.BILLING_URL + "/api/rechargeByAPI.jsp?";
    RechargeViaCodeListener rechargeViaCodeListener;

    /**
     * Keeps one shared instance: the first call creates it, and later calls return the same object
     * with a new, empty arguments bundle.
     */
    public static Fragment newInstance() {
        if (fragment == null) {
            fragment = new RechargeViaCreditCardFragment();
        }

        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once per creation and handed to the PayPal RechargeHelper. On success it replaces
        // whatever is in the frame container with the confirmation screen and puts that change on
        // the back stack, so Back returns here.
        rechargeViaCodeListener = new RechargeViaCodeListener() {
            @Override
            public void OnSuccessFulRecharge(RechargeViaCodeResult rechargeViaCodeResult) {
                Fragment nFragment = PaymentConfirmationFragment.newInstance();
                // A reply after the screen was left changes nothing; one after it was stopped still
                // shows the confirmation.
                if (getActivity() == null) return;
                getActivity().getSupportFragmentManager().beginTransaction().
                        replace(R.id.frame, nFragment, "--").addToBackStack(null).commitAllowingStateLoss();
            }

            @Override
            public void OnFailedRecharge(RechargeViaCodeResult rechargeViaCodeResult) {
            }
        };

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(RechargeWindowConfiguration.getRechargeWindowLayout(), container, false);

        parentActivity = getActivity();
        tvBalance = view.findViewById(R.id.balanceText);
        // The format string receives the stored balance and a literal dollar sign as its two
        // arguments.
        tvBalance.setText(String.format(getResources().getString(R.string.price), UserDataManager.getBalance(), "$"));
        etBalance = view.findViewById(R.id.enterAmountText);
        etBalance.setHint(R.string.enterRechargeAmount);
        etBalance.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Recolours the field as the user types: the normal background for a positive
                // number, and the invalid background for anything else, including an empty field.
                if (isValidAmount(s.toString())) {
                    etBalance.setBackgroundResource(R.drawable.input_area_background_design);
                } else {
                    etBalance.setBackgroundResource(R.drawable.invalid_input_area_background_design);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        addButton = view.findViewById(R.id.addRechargeButton);
        addButton.setOnClickListener(clicked -> {
            // Validation is repeated here because the watcher only changes the colour and does not
            // block the click. Only the three listed card types act; with any other configured
            // type a valid click does nothing.
            if (isValidAmount(etBalance.getText().toString())) {
                if (NatureTypeConfig.getRechargeByCardType() == RechargeByCardType.iTelSwitchBalanceApi) {
                    CreditCardActivity.start(getActivity(), etBalance.getText().toString());
                } else if (NatureTypeConfig.getRechargeByCardType() == RechargeByCardType.PayPal) {
                    // The PayPal config carries payment type 0 and empty package name and id along
                    // with the typed amount; the outcome arrives later through onActivityResult
                    // and handlePayPalResponse.
                    PayPalSDKHelper helper = new PayPalSDKHelper(PayPalConfig.newBuilder()
                            .withActivity(getActivity())
                            .withPaymentType(0)
                            .withPackageName("")
                            .withPackageID("")
                            .withAmount(etBalance.getText().toString())
                            .withMerchantName(getString(R.string.payPalMerchantName))
                            .withProductName(getString(R.string.payPalProductName))
                            .build());
                    helper.startPaymentProcedure(etBalance.getText().toString());

                } else if (NatureTypeConfig.getRechargeByCardType() == RechargeByCardType.RechargeFromWebPage) {
                    // The page gets the stored user name and password with the typed amount, plus
                    // fixed customer name, e-mail and phone values that do not depend on the user.
                    String urlForRecharge = Config.getBillingUrl() + "/webpayment/sslCommerzSubmit.jsp";
                    HashMap<String, String> parameters = new HashMap<>();
                    parameters.put("fromapi", "1");
                    parameters.put("username", UserDataManager.getUserName());
                    parameters.put("password", UserDataManager.getUserPassword());
                    parameters.put("cus_name", "1009");
                    parameters.put("cus_email", "customer@mail.example");
                    parameters.put("cus_phone", "01700000000");
                    parameters.put("amount", etBalance.getText().toString());

                    WebViewActivity.start(getContext(), urlForRecharge, parameters, getString(R.string.recharge_via_credit_card), false);
                }
            } else {
                setError(etBalance);
            }
        });
        return view;
    }

    /**
     * Marks the field invalid, moves focus to it and shakes it so the rejected input stands out.
     */
    private void setError(EditText input) {
        input.setBackgroundResource(R.drawable.invalid_input_area_background_design);
        input.requestFocus();
        shake(input);
    }

    private void shake(View view) {
        // Swings the view sideways with shrinking offsets for 250 ms and ends at 0, so it settles
        // back in its original place.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "translationX", 0, 25, -25, 25, -25, 15, -15, 6, -6, 0).setDuration(250);
        objectAnimator.start();
    }

    /**
     * True only for text that parses as a float above zero: "12.5" and "1e3" (1000) pass, while
     * "0", "-3", "" and "abc" fail; parse errors are caught and only logged.
     */
    private boolean isValidAmount(String amount) {
        try {
            float amnt = Float.parseFloat(amount);
            return amnt > 0;
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded to the PayPal handler regardless of requestCode, so a result
        // from any activity started from this fragment reaches it.
        super.onActivityResult(requestCode, resultCode, data);
        handlePayPalResponse(requestCode, resultCode, data);
    }

    public void handlePayPalResponse(int requestCode, int resultCode, Intent data) {

        // A recharge is started only for RESULT_OK with a confirmation extra. Cancellation shows a
        // toast, code 2 is logged, code 10 sends a registration message, and any other code is
        // ignored.
        if (resultCode == Activity.RESULT_OK) {
            PaymentConfirmation confirm =
                    data.getParcelableExtra("com.paypal.android.sdk.paymentConfirmation");

            if (confirm != null) {
                try {
                    Log.i("PurchaseFragment",
                            confirm.toJSONObject().toString(4));
                    Log.i("PurchaseFragment",
                            confirm.getPayment().toJSONObject().toString(4));

                    // The id inside the response object is sent with the amount, currency USD and
                    // method paypalExpress; if response or id is missing, the JSONException skips
                    // the recharge.
                    JSONObject confirmJsonObject = confirm.toJSONObject();
                    Log.d("PurchaseFragment", confirmJsonObject.getJSONObject("response").getString("id"));

                    // This RechargeHelper comes from the packageselection package, not the
                    // same-named class in this package, and replies to the listener built in
                    // onCreate.
                    com.elvalio.itelmobiledialer.packageselection.PackageUtils.RechargeHelper rechargeHelper
                            = new com.elvalio.itelmobiledialer.packageselection.PackageUtils.RechargeHelper(getActivity(), rechargeViaCodeListener);
                    rechargeHelper.rechargeAccountWithPaypal(mServeruri, UserDataManager.getUserName(),
                            UserDataManager.getUserPassword(), etBalance.getText().toString(), confirmJsonObject.getJSONObject("response").getString("id"), "USD", "", "paypalExpress");

                    // Cleared only after the request is started, because the amount was read from
                    // this field just above.
                    etBalance.setText("");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            Log.i("PurchaseFragment", "The user canceled.");
            Toast.makeText(getActivity(), "Payment procedure canceled", Toast.LENGTH_SHORT)
                    .show();
        } else if (resultCode == 2) {
            // PayPal rejected the submitted payment extras
            Log.i("PurchaseFragment",
                    "An invalid Payment or PayPalConfiguration was submitted. Please see the docs.");
        } else if (resultCode == 10) {
            IntentUtil.sendRegistrationMessage(getActivity());
        }
    }


}
