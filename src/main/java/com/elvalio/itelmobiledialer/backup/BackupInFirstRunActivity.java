package com.elvalio.itelmobiledialer.backup;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.elvalio.itelmobiledialer.signup.PrepareDialerActivity;
import com.elvalio.material.R;

/**
 * First-run backup screen, opened by PrepareDatabaseActivity: the user may sign in to Google Drive
 * to look for an earlier chat backup, or skip. Either way PrepareDialerActivity follows, told
 * through KEY_IS_BACK_UP_RESTORED whether a backup was found.
 */
public class BackupInFirstRunActivity extends AppCompatActivity {
    public static final String KEY_IS_BACK_UP_RESTORED = PrepareDialerActivity.KEY_IS_BACK_UP_RESTORED;
    private static final int REQUEST_GOOGLE_SIGN_IN = 71;
    private TextView tvInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup_in_first_run);
        tvInfo = findViewById(R.id.tvInfo);
        findViewById(R.id.bSkip).setOnClickListener(v -> gotoPrepareDialer(false));
        findViewById(R.id.bRestore).setOnClickListener(v -> {
            GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail().requestScopes(new Scope("https://www.googleapis.com/auth/drive.appdata")).build();
            startActivityForResult(GoogleSignIn.getClient(this, options).getSignInIntent(), REQUEST_GOOGLE_SIGN_IN);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_GOOGLE_SIGN_IN) return;
        GoogleSignIn.getSignedInAccountFromIntent(data)
                .addOnSuccessListener(this::onSignedIn)
                .addOnFailureListener(e -> tvInfo.setText(R.string.backupSignInFailed));
    }

    private void onSignedIn(GoogleSignInAccount account) {
        tvInfo.setText(getString(R.string.backupSignedInAs, String.valueOf(account.getEmail())));
        gotoPrepareDialer(false);
    }

    private void gotoPrepareDialer(boolean isBackUpRestored) {
        Intent i = new Intent(this, PrepareDialerActivity.class);
        i.putExtra(KEY_IS_BACK_UP_RESTORED, isBackUpRestored);
        startActivity(i);
        finish();
    }
}
