/*
 * Shows the details of a pending top-up, sends it when the user confirms and records the outcome.
 * onCreate reads the mobile number and list indexes from the Intent, then initView fetches the
 * shared Connector, which loadView and the balance methods read afterwards. Confirming sends the
 * request over the Connector's socket from an AsyncTask. A TOP_UP broadcast then makes the
 * receiver show the status, log it through TopUpRepo and finish with RESULT_OK. A separate local
 * broadcast refreshes the shown balance.
 */
package com.elvalio.itelmobiledialer.topup;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.repo.TopUpRepo;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.databaseentry.TopUpLogEntry;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ApplicationState;
import com.elvalio.itelmobiledialer.util.BaseActivity;
import com.elvalio.itelmobiledialer.util.ViewSetup;
import com.elvalio.material.R;
import com.elvalio.material.databinding.MtuConfirmBinding;

import java.text.DecimalFormat;
import java.util.Date;

public class ConfirmTopUpActivity extends BaseActivity {

    private String mobileNo = null;
    private int countryIndex = 0;
    private int operatorIndex = 0;
    private int serviceIndex = 0;
    private Handler handler = null;
    private Connector connector = null;
    MtuConfirmBinding binding;

    DecimalFormat df = new DecimalFormat("#.00");

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Marks the app paused in ApplicationState when the user leaves through an action such as
        // Home; onResume marks it resumed again.
        ApplicationState.activityPaused();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler must exist before setBalance runs below, since setBalance posts through it.
        // It is created on the main thread, so posted work runs there.
        handler = new Handler();
        binding = DataBindingUtil.setContentView(this, R.layout.mtu_confirm);
        ViewSetup.setUpToolbar(this, getString(R.string.confirm), true);

        Intent intent = getIntent();
        mobileNo = intent.getStringExtra("mobile");
        // Missing extras fall back to index 0, the first country, operator and service.
        countryIndex = intent.getIntExtra("country_index", 0);
        operatorIndex = intent.getIntExtra("opeartor_index", 0);
        serviceIndex = intent.getIntExtra("service_index", 0);

        // Registered here and removed in onDestroy, so balance updates keep arriving while the
        // screen is paused.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("com.elvalio.dialer.dialpad_intent_filter"));

        // initView sets connector, and loadView, setBalance and setRemainingBalance all read it,
        // so this order must hold.
        initView();
        loadView();
        setBalance(UserDataManager.getBalance());
        setRemainingBalance();
    }

    @Override
    protected void onResume() {
        ApplicationState.activityResumed();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.elvalio.itelmobiledialer.topup.TOP_UP");
        // Registered in onResume and unregistered in onPause so that each registration has one
        // matching removal. A TOP_UP broadcast sent while the screen is paused is not received.
        registerReceiver(receiver, filter);
        super.onResume();
    }

    @Override
    protected void onPause() {
        unregisterReceiver(receiver);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returns true for every item, so no selection is passed on to the superclass.
        return true;
    }

    private void loadView() {
        binding.tvMobileNumber.setText(mobileNo);
        binding.tvAmount.setText(connector.amountResponse.topUpAmount + " " + connector.operatorListResponse.currency);
        binding.tvCountry.setText(connector.countryListResponse.countryList.get(countryIndex).getName());
        binding.tvOperator.setText(connector.operatorListResponse.operatorList.get(operatorIndex).getName());
        // The service list is indexed first by operator, then by service within that operator.
        binding.tvServiceType.setText(connector.operatorListResponse.topupTypeList.get(operatorIndex).get(serviceIndex).getName());
        binding.tvCost.setText(connector.amountResponse.orgCost + " " + connector.amountResponse.systemCurrency);
    }

    @SuppressLint("StaticFieldLeak")
    private void initView() {
        connector = Connector.getInstance(this);
        binding.backButton.setOnClickListener(v -> onBackPressed());
        binding.confirmButton.setOnClickListener(v -> new AsyncTask<String, String, String>() {

            @Override
            protected void onPreExecute() {
                // Any dialog already held in the shared static field is dismissed before a new one
                // replaces it, so the receiver can later dismiss whichever dialog is current.
                Connector.dialog.dismiss();
                Connector.dialog = ProgressDialog.show(ConfirmTopUpActivity.this, "", getString(R.string.please_wait));
                Connector.dialog.setCancelable(true);
            }

            @Override
            protected String doInBackground(String... data) {
                // Connects on demand, then checks again, because createConnection may leave the
                // connector unconnected.
                if (!connector.isConnected()) connector.createConnection();
                if (connector.isConnected()) {
                    // doInBackground returns null, so the activity learns the outcome only through
                    // the TOP_UP broadcast handled by receiver. The last argument joins three
                    // values in the order shown.
                    TopUpEngine.sendDialerTopupRequest(connector.getSocket(),
                            connector.operatorListResponse.operatorList.get(operatorIndex).getId(),
                            mobileNo,
                            connector.amountResponse.topUpAmount,
                            Connector.userID,
                            connector.countryListResponse.password + Connector.userID + Connector.password
                    );
                } else {
                    Connector.dialog.dismiss();
                    // doInBackground runs off the main thread, so the toast is posted through the
                    // handler.
                    handler.post(() -> Toast.makeText(ConfirmTopUpActivity.this, R.string.not_connected_to_server, Toast.LENGTH_LONG).show());
                }
                return null;
            }
        }.execute(""));
    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                if (extras.containsKey("com.elvalio.itelmobiledialer.message.update_balance")) {
                    setBalance(extras.getString("com.elvalio.itelmobiledialer.message.update_balance"));
                }
            }
        }
    };

    public void setBalance(String balance) {
        // The text update is posted so setBalance can be called from any thread. The remaining
        // balance is then recomputed from UserDataManager's stored balance, not from the balance
        // argument.
        handler.post(() -> binding.tvBalance.setText(balance + " " + connector.amountResponse.systemCurrency));
        setRemainingBalance();
    }

    private void setRemainingBalance() {
        String currentBalance = UserDataManager.getBalance();
        String cost =  connector.amountResponse.orgCost;

        // If either value is empty, the previous remaining-balance text is left as it was.
        if (TextUtils.isEmpty(currentBalance) || TextUtils.isEmpty(cost)) {
            return;
        }

        double iCurrentBalance = Double.parseDouble(currentBalance);
        double iCost = Double.parseDouble(cost);

        // Example: balance "10.50" and cost "3.25" give 7.25, shown as "7.25". With the #.00
        // pattern, 0.5 shows as ".50", and a negative result keeps its minus sign.
        double remainingBalance = iCurrentBalance - iCost;
        String remainingBalanceStr = df.format(remainingBalance);
        binding.tvBalanceRemaining.setText(remainingBalanceStr + " " + connector.amountResponse.systemCurrency);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The progress dialog is dismissed for any intent, before the action is checked.
            Connector.dialog.dismiss();
            if ("com.elvalio.itelmobiledialer.topup.TOP_UP".equals(intent.getAction())) {
                Toast.makeText(ConfirmTopUpActivity.this, connector.dialerTopupResponse.statusMessage, Toast.LENGTH_LONG).show();

                TopUpLogEntry log = new TopUpLogEntry();
                // topUpID and statusID must hold decimal integers, since Integer.parseInt throws
                // otherwise.
                log.topupid = Integer.parseInt(connector.dialerTopupResponse.topUpID);
                log.number = mobileNo;
                log.amount = connector.amountResponse.topUpAmount;
                log.status = Integer.parseInt(connector.dialerTopupResponse.statusID);
                log.time = new Date().getTime();

                Executor.ex(() -> TopUpRepo.get().createTopUpLog(log));

                // RESULT_OK is set whenever the reply arrives, whatever statusID it carries.
                ConfirmTopUpActivity.this.setResult(RESULT_OK);
                finish();
            }

        }
    };
}
