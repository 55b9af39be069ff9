package com.elvalio.itelmobiledialer.account;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.elvalio.itelmobiledialer.util.Constants;
import com.elvalio.material.R;

public class NotificationSettingsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new SettingsRows(this, R.string.settings)
                .toggle("Show notifications", "SHOW_NOTIFICATION", true)
                .toggle("Pop-up notifications", "POPUP_NOTIFICATION", true)
                .toggle("Start when the phone starts", Constants.AUTOSTART, Constants.AUTOSTART_B_DEF);
    }
}
