/*
 * Marks the preferences ready for database creation, then queries every call log on the background
 * executor and discards the result. When that query returns, the GUI thread opens the first-run
 * backup screen and this screen closes.
 */
package com.elvalio.itelmobiledialer.signup;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.Gui;
import com.elvalio.itelmobiledialer.appDatabase.repo.CallLogRepo;
import com.elvalio.itelmobiledialer.backup.BackupInFirstRunActivity;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.material.R;

public class PrepareDatabaseActivity extends AppCompatActivity {

    public final static String KEY_IS_BACK_UP_RESTORED = "KEY_IS_BACK_UP_RESTORED";

    boolean isBackUpRestored;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_prepare_database);
        isBackUpRestored = getIntent().getBooleanExtra(KEY_IS_BACK_UP_RESTORED, false);
        // The preference manager is registered with the application context before the ready flag
        // is set, so the setter runs after registration.
        PreferenceDataManager.register(this.getApplicationContext());
        PreferenceDataManager.setIsReadyToCreateDB();
        // The call log query and the screen change run in sequence, so the backup screen opens
        // only after the query has returned.
        Executor.ex(() -> {
            CallLogRepo.get().getAll();
            Gui.get().run(this::gotoBackupInFirstRunActivity);
        });
    }

    private void gotoBackupInFirstRunActivity() {
        Intent i = new Intent(this, BackupInFirstRunActivity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, if the backup screen is already in the task, the
        // activities above it are removed instead of a second copy being stacked.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra(KEY_IS_BACK_UP_RESTORED, false);
        startActivity(i);
        // Finishing here means the back button on the backup screen does not return to this
        // screen.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
