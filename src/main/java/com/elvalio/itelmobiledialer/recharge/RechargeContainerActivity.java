/*
 * Hosts either the recharge-by-code screen or the recharge-by-credit-card screen, chosen by the
 * boolean "code" extra, which also picks the toolbar title. The chosen fragment is added once
 * under the tag "--" and looked up by that tag after recreation. For the credit-card flow, results
 * with request code 1 are forwarded to the fragment's handlePayPalResponse.
 */
package com.elvalio.itelmobiledialer.recharge;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.elvalio.itelmobiledialer.util.ViewSetup;
import com.elvalio.material.R;

public class RechargeContainerActivity extends AppCompatActivity {
    Toolbar toolbar;
    Fragment fragment;

    /**
     * False, which is also the value when the extra is absent, means the credit-card flow.
     */
    boolean isForCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge_container_layout);
        isForCode = getIntent().getBooleanExtra("code", false);
        String title = isForCode ? getString(R.string.recharge_via_code) : getString(R.string.recharge_via_credit_card);
        ViewSetup.setUpToolbar(this, title, true);
        initViews();
        handleViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (!isForCode /*credit card*/ && requestCode == 1) {
            // After a recreation the field may still hold the confirmation screen a back press left.
            fragment = getSupportFragmentManager().findFragmentByTag("--");
            ((RechargeViaCreditCardFragment) fragment).handlePayPalResponse(requestCode, resultCode, data);
        }
    }

    private void initViews() {
        // After recreation the fragment manager has already restored the tagged fragment, so
        // returning here avoids stacking a second copy over it.
        fragment = getSupportFragmentManager().findFragmentByTag("--");
        if (fragment != null) {
            return;
        }
        if (isForCode) {
            fragment = RechargeViaCodeFragment.newInstance();
        } else {
            fragment = RechargeViaCreditCardFragment.newInstance();
        }
        getSupportFragmentManager().beginTransaction().add(R.id.frame, fragment, "--").commit();
    }

    private void handleViews() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the activity and then still passes the item on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
