package com.elvalio.itelmobiledialer.dialer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvalio.itelmobiledialer.util.Constants;
import com.elvalio.itelmobiledialer.util.IntentUtil;
import com.elvalio.material.R;

/**
 * Call forwarding: asks the switch, through DialerService (IntentUtil.senCallForwardingQueryRequest),
 * where the user's calls are forwarded and shows its answer.
 */
public class CallForwardingActivity extends AppCompatActivity {
    private TextView tvForwarding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.callForwarding);
        tvForwarding = new TextView(this);
        tvForwarding.setId(R.id.tvStatus);
        tvForwarding.setText(R.string.please_wait);
        setContentView(tvForwarding);
        LocalBroadcastManager.getInstance(this).registerReceiver(answer, new IntentFilter(Constants.CALL_FORWARDING_QUERY_ACTION));
        IntentUtil.senCallForwardingQueryRequest(this, "");
    }

    private final BroadcastReceiver answer = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String number = intent.getStringExtra(Constants.CALL_FORWARDING_NUMBER);
            tvForwarding.setText(TextUtils.isEmpty(number) ? getString(R.string.callForwardingOff)
                    : getString(R.string.forward_to) + " " + number);
        }
    };

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(answer);
        super.onDestroy();
    }
}
