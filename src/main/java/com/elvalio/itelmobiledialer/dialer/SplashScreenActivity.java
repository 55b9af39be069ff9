package com.elvalio.itelmobiledialer.dialer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvalio.itelmobiledialer.Config.DashboardType;
import com.elvalio.itelmobiledialer.Config.ViewConfig;
import com.elvalio.itelmobiledialer.customview.dialog.DialogFactory;
import com.elvalio.itelmobiledialer.dashboard.DashboardProvider;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.login.EntranceMethodSelectionActivity;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.material.R;

/**
 * The launcher screen. It starts the dialer service; after a short splash it opens the dashboard of the configured type when a
 * user name and password are stored, otherwise the entrance screen (log in or sign up). It obeys
 * the local broadcast "splash_intent": "exit" closes it, "get_operator" asks the user for the
 * operator code.
 */
public class SplashScreenActivity extends AppCompatActivity {

    public static final String SPLASH_INTENT = "splash_intent";
    private static final long SPLASH_MILLIS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable proceed = this::proceed;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("exit")) {
                handler.removeCallbacks(proceed);
                finish();
            } else if (intent.hasExtra("get_operator")) {
                handler.removeCallbacks(proceed);
                askForOperatorCode();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getSplashLayout(ViewConfig.getDashboardType()));
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(SPLASH_INTENT));
        DialerService.start(this);
        handler.postDelayed(proceed, SPLASH_MILLIS);
    }

    private static int getSplashLayout(DashboardType dashboardType) {
        if (dashboardType == null) return R.layout.activity_splash;
        switch (dashboardType) {
            case BEE:
                return R.layout.activity_splash_bee;
            case CAT:
                return R.layout.activity_splash_cat;
            case DOG:
                return R.layout.activity_splash_dog;
            case FOX:
                return R.layout.activity_splash_fox;
            case GIRAFFE:
                return R.layout.activity_splash_girafee;
            default:
                return R.layout.activity_splash;
        }
    }

    private void proceed() {
        if (isFinishing()) return;
        if (UserDataManager.isReadyForUse()) {
            Intent intent = new Intent(this, DashboardProvider.getDashboardClass());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            EntranceMethodSelectionActivity.start(this);
        }
        finish();
    }

    /**
     * The switch asked for the operator code: it is stored where the dialer service reads it, and
     * the service is told to start over with it.
     */
    private void askForOperatorCode() {
        EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setText(PreferenceDataManager.quickGet("op_code", ""));
        DialogFactory.getDialogBuilder(this)
                .setTitle(R.string.core_operator_code)
                .setView(input)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    String code = input.getText().toString().trim();
                    if (!TextUtils.isEmpty(code)) {
                        PreferenceDataManager.forcePut("op_code", code);
                        Intent restart = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
                        restart.putExtra("restart_sip_provider", "");
                        LocalBroadcastManager.getInstance(this).sendBroadcast(restart);
                    }
                    proceed();
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> finish())
                .show();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(proceed);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }
}
