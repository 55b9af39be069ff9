/*
 * Shows the user's total balance after a recharge and keeps it current. On view creation it fills
 * the balance text, wires the button to finish the host activity and sends a registration message
 * through IntentUtil. From onResume until onDestroy, a local receiver on the dialpad filter
 * refreshes the text whenever a broadcast carries the update_balance extra. newInstance caches one
 * instance in a static field, and onDestroy releases it.
 */
package com.elvalio.itelmobiledialer.recharge;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.util.IntentUtil;
import com.elvalio.material.R;

public class PaymentConfirmationFragment extends Fragment {


    /**
     * Captured in onCreateView so that the button's lambda can finish the host activity.
     */
    private Activity parentActivity;
    private FloatingActionButton fab;
    private TextView tvBalance;
    /**
     * Public static cache that outlives the view; onDestroy clears it.
     */
    public static Fragment fragment;

    /**
     * Returns the instance held in a static field until that instance is destroyed.
     */
    public static Fragment newInstance() {
        if (fragment == null) {
            fragment = new PaymentConfirmationFragment();
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.recharge_add_money, container, false);
        parentActivity = getActivity();
        tvBalance = (TextView) v.findViewById(R.id.totalbalance);
        // The balance is read once here; later changes arrive through balanceReceiver.
        tvBalance.setText(getString(R.string.total_balance_is) + " " + UserDataManager.getBalance());

        fab = (FloatingActionButton) v.findViewById(R.id.fab);
        fab.setOnClickListener(view -> parentActivity.finish());

        IntentUtil.sendRegistrationMessage(getActivity());

        return v;
    }

    /**
     * Refreshes the text only for broadcasts carrying the update_balance extra and ignores other
     * messages on the same filter. It relies on tvBalance having been set in onCreateView, which
     * runs before onResume registers this receiver.
     */
    BroadcastReceiver balanceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("com.elvalio.itelmobiledialer.message.update_balance")) {
                tvBalance.setText(getString(R.string.total_balance_is) +" "+UserDataManager.getBalance());
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter dialpadIntentFilter = new IntentFilter("com.elvalio.dialer.dialpad_intent_filter");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(balanceReceiver, dialpadIntentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(balanceReceiver);
        // Clears the cache only while it still points at this instance, so a different cached
        // instance is kept.
        if (fragment == this) {
            fragment = null;
        }
    }
}
