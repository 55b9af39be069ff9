package com.elvalio.itelmobiledialer.dialer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvalio.itelmobiledialer.util.Constants;
import com.elvalio.itelmobiledialer.util.IntentUtil;
import com.elvalio.material.R;

/**
 * Call forwarding: asks the switch, through DialerService (IntentUtil.sendCallForwardingQueryRequest),
 * where the user's calls are forwarded and shows its answer; sets a number to forward to and turns
 * forwarding off (DialerService's call_forwarding_add_or_change_request / _disable_request).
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
        EditText number = new EditText(this);
        number.setId(R.id.etPhoneNumber);
        number.setHint(R.string.forward_to);
        number.setInputType(InputType.TYPE_CLASS_PHONE);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(tvForwarding);
        root.addView(number);
        addButton(root, R.id.bSave, R.string.callForwardingSet, v -> {
            if (TextUtils.isEmpty(number.getText())) number.setError(getString(R.string.please_enter_number_first));
            else toDialer("call_forwarding_add_or_change_request", number.getText().toString().trim());
        });
        addButton(root, R.id.bDisable, R.string.callForwardingDisable, v -> toDialer("call_forwarding_disable_request", ""));
        setContentView(root);
        LocalBroadcastManager.getInstance(this).registerReceiver(answer, new IntentFilter(Constants.CALL_FORWARDING_QUERY_ACTION));
        LocalBroadcastManager.getInstance(this).registerReceiver(answer, new IntentFilter(Constants.CALL_FORWARDING_ADD_OR_CHANGE_ACTION));
        LocalBroadcastManager.getInstance(this).registerReceiver(answer, new IntentFilter(Constants.CALL_FORWARDING_DISABLE_ACTION));
        IntentUtil.sendCallForwardingQueryRequest(this, "");
    }

    private void addButton(LinearLayout root, int id, int text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setId(id);
        button.setText(text);
        button.setOnClickListener(listener);
        root.addView(button);
    }

    private void toDialer(String key, String value) {
        tvForwarding.setText(R.string.please_wait);
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.elvalio.itelmobiledialer.dialerguiintent").putExtra(key, value));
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
