package com.elvalio.itelmobiledialer.account;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.elvalio.material.R;

public class DataUsageSettingsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Util.isFileAutoDownloadEnabled reads "use_mobile_data"
        new SettingsRows(this, R.string.settings)
                .toggle("Download files on mobile data", "use_mobile_data", true);
    }
}
