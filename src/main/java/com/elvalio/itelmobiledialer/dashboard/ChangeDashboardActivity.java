/*
 * Lets the user choose a dashboard type and an account view type from two radio groups, then
 * stores the choice after a confirmation dialog and restarts the app at the splash screen.
 * onCreate attaches the rule that the minimal account view can be picked only with the ANT
 * dashboard, and only after that checks the buttons for the current configuration, so the rule
 * runs on the initial dashboard check too. The helper methods convert between radio button ids and
 * the DashboardType and AccountViewType enums in both directions, and unknown input falls back to
 * ANT or MINI. onApply and onResetDefault share the same save, DialerConfigurator.prepare and
 * restart sequence.
 */
package com.elvalio.itelmobiledialer.dashboard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.elvalio.itelmobiledialer.Config.AccountViewType;
import com.elvalio.itelmobiledialer.Config.DashboardType;
import com.elvalio.itelmobiledialer.Config.DialerConfigurator;
import com.elvalio.itelmobiledialer.Config.ViewConfig;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.dialer.SplashScreenActivity;
import com.elvalio.itelmobiledialer.util.BaseActivity;
import com.elvalio.material.R;

public class ChangeDashboardActivity extends BaseActivity {

    /**
     * Both groups are found in initView and must be set before the listener is attached or the
     * current settings are checked.
     */
    RadioGroup dashboardGroup, accountGroup;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_dashboard);
        initView();
        handleToolbar();
        handleDashboardAndAccountViewAllowance();
        setCurrentSettings();
    }

    private void initView() {
        dashboardGroup = findViewById(R.id.rg_dashboard);
        accountGroup = findViewById(R.id.rg_account_view);
    }

    private void setCurrentSettings() {
        // This check fires the listener set in handleDashboardAndAccountViewAllowance, which sets
        // whether the minimal account button is enabled for the current dashboard.
        dashboardGroup.check(getRadioButtonByDashboardType(ViewConfig.getDashboardType()));
        accountGroup.check(getRadioButtonByAccountViewType(ViewConfig.getAccountViewType()));
    }

    private void handleDashboardAndAccountViewAllowance() {
        dashboardGroup.setOnCheckedChangeListener((group, checkedId) ->
        {
            // Only the ANT dashboard allows the minimal account view.
            boolean isMiniAccountViewAllowed = (checkedId == R.id.rb_dashboard_ant);

            if (isMiniAccountViewAllowed) {
                findViewById(R.id.rb_account_minimal).setEnabled(true);
                findViewById(R.id.rb_account_minimal).setAlpha(1.0f);
            } else {
                // Any other dashboard disables the minimal button, dims it to 40% alpha and moves
                // the account choice to maximal.
                findViewById(R.id.rb_account_minimal).setEnabled(false);
                findViewById(R.id.rb_account_minimal).setAlpha(0.4f);
                accountGroup.check(R.id.rb_account_maximal);
            }
        });
    }

    private void handleToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.dashboard));
        }
    }

    /**
     * Asks for confirmation first. Confirming clears both stored types and restarts, and
     * cancelling only closes the dialog.
     */
    public void onResetDefault(View view) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(getString(R.string.change_default_dashboard_warning));
        alertDialog.setNegativeButton(R.string.neverMind, (dialog, which) -> dialog.dismiss());
        alertDialog.setPositiveButton(R.string.change, (dialog, which) -> {
            PreferenceDataManager.resetDashboardType();
            PreferenceDataManager.resetAccountViewType();
            // The configuration is rebuilt only after both preferences are reset.
            DialerConfigurator.prepare();
            Intent intent = new Intent(this, SplashScreenActivity.class);
            // NEW_TASK together with CLEAR_TASK clears the current task, so the splash screen
            // starts a fresh task and no old dashboard stays on the back stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        });
        alertDialog.show();
    }


    /**
     * Any unknown id maps to ANT, and that includes -1, which is what getCheckedRadioButtonId
     * returns when nothing is checked.
     */
    private DashboardType getDashboardTypeByRadioButtonId(int bntId) {
        if (bntId == R.id.rb_dashboard_ant)
            return DashboardType.ANT;
        else if (bntId == R.id.rb_dashboard_bee)
            return DashboardType.BEE;
        else if (bntId == R.id.rb_dashboard_cat)
            return DashboardType.CAT;
        else if (bntId == R.id.rb_dashboard_dog)
            return DashboardType.DOG;
        else if (bntId == R.id.rb_dashboard_elephant)
            return DashboardType.ELEPHANT;
        else if (bntId == R.id.rb_dashboard_fox)
            return DashboardType.FOX;
        else if (bntId == R.id.rb_dashboard_giraffe)
            return DashboardType.GIRAFFE;
        else
            return DashboardType.ANT;
    }

    /**
     * HORSE has no radio button, so it falls to the default and checks the ANT button.
     */
    private int getRadioButtonByDashboardType(DashboardType dashboardType) {
        switch (dashboardType) {
            case ANT:
                return R.id.rb_dashboard_ant;
            case BEE:
                return R.id.rb_dashboard_bee;
            case CAT:
                return R.id.rb_dashboard_cat;
            case DOG:
                return R.id.rb_dashboard_dog;
            case ELEPHANT:
                return R.id.rb_dashboard_elephant;
            case FOX:
                return R.id.rb_dashboard_fox;
            case GIRAFFE:
                return R.id.rb_dashboard_giraffe;
            default:
                return R.id.rb_dashboard_ant;
        }
    }


    /**
     * Any unknown id, -1 included, maps to MINI.
     */
    private AccountViewType getAccountTypeByRadioButtonId(int bntId) {
        if (bntId == R.id.rb_account_minimal)
            return AccountViewType.MINI;
        else if (bntId == R.id.rb_account_maximal)
            return AccountViewType.MAXI;
        else
            return AccountViewType.MINI;
    }

    private int getRadioButtonByAccountViewType(AccountViewType accountViewType) {
        switch (accountViewType) {
            case MINI:
                return R.id.rb_account_minimal;
            case MAXI:
                return R.id.rb_account_maximal;
            default:
                return R.id.rb_account_minimal;
        }
    }

    public void onApply(View view) {
        // These ids are read when the user taps apply, after any change the listener made to the
        // account choice.
        int selectedDash = dashboardGroup.getCheckedRadioButtonId();
        int selectedAccount = accountGroup.getCheckedRadioButtonId();

        DashboardType selectedDashboardType = getDashboardTypeByRadioButtonId(selectedDash);
        AccountViewType accountViewType = getAccountTypeByRadioButtonId(selectedAccount);

        // If both selections equal the current configuration, the screen closes without a dialog
        // or a restart.
        if (ViewConfig.getDashboardType() == selectedDashboardType && ViewConfig.getAccountViewType() == accountViewType) {
            //Nothing to apply
            finish();
            return;
        }

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(getString(R.string.change_dashboard_warning));
        alertDialog.setNegativeButton(R.string.neverMind, (dialog, which) -> dialog.dismiss());
        // Confirming saves the two selected types and then rebuilds the configuration and
        // restarts, the same way onResetDefault does.
        alertDialog.setPositiveButton(R.string.change, (dialog, which) -> {
            PreferenceDataManager.setDashboardType(selectedDashboardType);
            PreferenceDataManager.setAccountViewType(accountViewType);
            DialerConfigurator.prepare();
            Intent intent = new Intent(this, SplashScreenActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        });
        alertDialog.show();
    }
}
