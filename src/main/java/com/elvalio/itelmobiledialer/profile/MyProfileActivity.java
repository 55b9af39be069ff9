package com.elvalio.itelmobiledialer.profile;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.elvalio.itelmobiledialer.account.SettingsActivity;
import com.elvalio.itelmobiledialer.account.editProfile.EditProfileActivity;
import com.elvalio.itelmobiledialer.dashboard.ChangeDashboardActivity;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.packageselection.PackageHomeActivity;
import com.elvalio.itelmobiledialer.recharge.RechargeOptionsActivity;
import com.elvalio.itelmobiledialer.util.Util;
import com.elvalio.material.R;

/**
 * The user's own page: name, number, status and balance, with the ways to change them (profile,
 * recharge, packages) and to the settings. Recharges started here report their outcome in a
 * dialog on this page.
 */
public class MyProfileActivity extends AppCompatActivity {
    private TextView tvName, tvNumber, tvPresenceNote, tvBalance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.nav_account);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        tvName = addText(root, R.id.tvName);
        tvNumber = addText(root, R.id.tvNumber);
        tvPresenceNote = addText(root, R.id.tvPresenceNote);
        tvBalance = addText(root, R.id.tvBalance);
        addEntry(root, R.id.bEditProfile, R.string.editProfile, () -> EditProfileActivity.startActivity(this));
        if (showsMoneyEntries()) {
            addEntry(root, R.id.bRechargeViaCard, R.string.nav_recharge, () -> open(RechargeOptionsActivity.class));
            addEntry(root, R.id.bPackages, R.string.nav_packages, () -> open(PackageHomeActivity.class));
        }
        addEntry(root, R.id.bDashboard, R.string.dashboard, () -> open(ChangeDashboardActivity.class));
        addEntry(root, R.id.bSettings, R.string.nav_settings, () -> open(SettingsActivity.class));
        setContentView(root);
    }

    /** Whether recharge and packages are offered on this page. */
    protected boolean showsMoneyEntries() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        tvName.setText(UserDataManager.getFullName());
        tvNumber.setText(Util.formatNumber(UserDataManager.getUserName()));
        tvPresenceNote.setText(UserDataManager.getPresenceNote());
        tvBalance.setText(getString(R.string.myProfileBalance, UserDataManager.getBalance(), Util.getCurrency()));
    }

    private void open(Class<?> screen) {
        startActivity(new Intent(this, screen));
    }

    private TextView addText(LinearLayout root, int id) {
        TextView tv = new TextView(this);
        tv.setId(id);
        root.addView(tv);
        return tv;
    }

    private void addEntry(LinearLayout root, int id, int text, Runnable action) {
        Button button = new Button(this);
        button.setId(id);
        button.setText(text);
        button.setOnClickListener(v -> action.run());
        root.addView(button);
    }
}
