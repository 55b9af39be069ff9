package com.elvalio.itelmobiledialer.recharge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.elvalio.material.R;

/**
 * The Recharge entry of the drawer and More tab: recharge by code, by card, or see the history.
 */
public class RechargeOptionsActivity extends AppCompatActivity {
    public static void start(Context context) {
        context.startActivity(new Intent(context, RechargeOptionsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.recharge_via_card);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        addOption(root, R.id.bRechargeViaCode, R.string.recharge_via_code, () -> openContainer(true));
        addOption(root, R.id.bRechargeViaCard, R.string.recharge_via_credit_card, () -> openContainer(false));
        addOption(root, R.id.bRechargeReport, R.string.recharge_report,
                () -> startActivity(new Intent(this, RechargeReportActivity.class)));
        setContentView(root);
    }

    private void addOption(LinearLayout root, int id, int text, Runnable action) {
        Button button = new Button(this);
        button.setId(id);
        button.setText(text);
        button.setOnClickListener(v -> action.run());
        root.addView(button);
    }

    private void openContainer(boolean forCode) {
        Intent intent = new Intent(this, RechargeContainerActivity.class);
        intent.putExtra("code", forCode);
        startActivity(intent);
    }
}
