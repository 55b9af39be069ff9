package com.elvalio.itelmobiledialer.backup;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.elvalio.itelmobiledialer.signup.PrepareDialerActivity;
import com.elvalio.itelmobiledialer.util.BaseActivity;

/**
 * The first-run step that would restore a chat backup. A backup lives on the user's Google Drive,
 * which is reached only once a Google account is linked in the chat backup settings; at first run
 * none is, so there is nothing to restore and the dialer is prepared straight away.
 */
public class BackupInFirstRunActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, PrepareDialerActivity.class);
        intent.putExtra(PrepareDialerActivity.KEY_IS_BACK_UP_RESTORED, false);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
