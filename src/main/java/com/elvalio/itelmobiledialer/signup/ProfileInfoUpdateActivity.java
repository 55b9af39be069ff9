package com.elvalio.itelmobiledialer.signup;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener;
import com.elvalio.itelmobiledialer.appApi.ProfileApi;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.util.TaggedLogger;
import com.elvalio.material.R;

/**
 * First-run step after sign-up or login: asks for the user's name (sent with ProfileApi), then
 * opens PrepareDatabaseActivity, which leads on to the backup screen and the dialer preparation.
 * A login has already marked the profile as completed, so it goes straight on.
 */
public class ProfileInfoUpdateActivity extends AppCompatActivity {
    private static final TaggedLogger logger = new TaggedLogger("ProfileInfoUpdate");
    private EditText etName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (UserDataManager.isProfileInfoUpdateCompleted()) {
            gotoNext();
            return;
        }
        setContentView(R.layout.activity_profile_info_update);
        etName = findViewById(R.id.etName);
        etName.setText(UserDataManager.getFullName());
        findViewById(R.id.bNext).setOnClickListener(v -> saveProfileInfo());
        findViewById(R.id.bSkip).setOnClickListener(v -> gotoNext());
    }

    private void saveProfileInfo() {
        String fullName = etName.getText().toString().trim();
        if (fullName.length() == 0) {
            Toast.makeText(this, R.string.pleaseEnterName, Toast.LENGTH_SHORT).show();
            return;
        }
        // Stored here at once; the server copy follows when it answers.
        UserDataManager.setFullName(fullName);
        ProfileApi.updateUserProfileInfo(fullName, UserDataManager.getEmail(), null, null, UserDataManager.getNid(), new ApiResponseListener() {
            @Override
            public void onSuccess(String message) {
                logger.log("profile info updated " + message);
            }

            @Override
            public void onFailed(String error) {
                logger.log("profile info update failed " + error);
            }
        });
        gotoNext();
    }

    private void gotoNext() {
        UserDataManager.setCompletedProfileInfoUpdate();
        Intent i = new Intent(this, PrepareDatabaseActivity.class);
        i.putExtra(PrepareDatabaseActivity.KEY_IS_BACK_UP_RESTORED, false);
        startActivity(i);
        finish();
    }
}
