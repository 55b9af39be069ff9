package com.elvalio.itelmobiledialer.account;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import com.elvalio.itelmobiledialer.privacy.AccountPreference;

import com.elvalio.material.R;

public class AccountPrivacyActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new SettingsRows(this, R.string.screens_accountPrivacy)
                .privacy("Profile picture", AccountPreference.Keys.PROFILE_PICTURE_PRIVACY)
                .privacy("Status", AccountPreference.Keys.STATUS_PRIVACY);
    }
}
