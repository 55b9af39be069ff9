/*
 * Lets the user redeem a recharge code. The balance shown comes from UserDataManager. The typed
 * code is sent with the stored user name and password to the billing server's add-fund endpoint
 * through RechargeHelper. The fragment itself receives the reply as the RechargeViaCodeListener,
 * and on success it clears the input and swaps in the payment confirmation screen.
 */
package com.elvalio.itelmobiledialer.recharge;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elvalio.itelmobiledialer.Config.RechargeWindowConfiguration;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.material.R;

public class RechargeViaCodeFragment extends Fragment implements RechargeViaCodeListener {
    TextView tvBalance;
    EditText enterAmountText;
    Button addButton;

    private String mServeruri = DialerService.BILLING_URL + "/api/addFundAPI.jsp?";

    public static Fragment fragment = null;

    Activity parentActivity;

    /**
     * Keeps one instance in the static field: the first call creates it, and each later call
     * returns that same object after giving it a new, empty arguments bundle.
     */
    public static Fragment newInstance() {
        if (fragment == null) {
            fragment = new RechargeViaCodeFragment();
        }

        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Uses the same configurable recharge layout as the card screen, so the amount field is
        // reused here by changing its hint to ask for a code.
        View view = inflater.inflate(RechargeWindowConfiguration.getRechargeWindowLayout(), container, false);
        parentActivity = getActivity();

        tvBalance = view.findViewById(R.id.balanceText);
        tvBalance.setText(String.format(getResources().getString(R.string.price), UserDataManager.getBalance(), "$"));
        enterAmountText = view.findViewById(R.id.enterAmountText);
        enterAmountText.setHint(getString(R.string.recharge_enter_recharge_code));
        addButton = view.findViewById(R.id.addRechargeButton);
        addButton.setOnClickListener(clicked -> {
            // An empty field sends nothing; any other text, even spaces, is sent as the code.
            if (enterAmountText.getText().length() == 0) {
                return;
            }

            RechargeHelper rechargeHelper = new RechargeHelper(getActivity(), this);
            rechargeHelper.rechargeAccountByCard(mServeruri, UserDataManager.getUserName(), UserDataManager.getUserPassword(), enterAmountText.getText().toString(), "");
        });
        return view;
    }

    @Override
    public void OnSuccessFulRecharge(RechargeViaCodeResult rechargeViaCodeResult) {
        Fragment nFragment = PaymentConfirmationFragment.newInstance();
        // The field is cleared before the activity check, so it is emptied even when the reply
        // arrives after the fragment has been detached.
        enterAmountText.setText("");

        // A reply after the screen was left changes nothing; one after it was stopped still
        // shows the confirmation.
        if (getActivity() == null) return;
        getActivity().getSupportFragmentManager().beginTransaction().
                replace(R.id.frame, nFragment, "--").addToBackStack(null).commitAllowingStateLoss();
    }

    @Override
    public void OnFailedRecharge(RechargeViaCodeResult rechargeViaCodeResult) {
    }
}
