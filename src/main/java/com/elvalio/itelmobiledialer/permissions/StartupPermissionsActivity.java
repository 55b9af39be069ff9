package com.elvalio.itelmobiledialer.permissions;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

/**
 * Asks for the permissions the app needs from the start (PermissionUtil.getStartupPermissions)
 * that are not granted yet, then closes.
 */
public class StartupPermissionsActivity extends AppCompatActivity {

    private static final int REQUEST_CODE = 0x51;

    protected String[] getMissingPermissions() {
        return PermissionUtil.getStartupPermissions(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] missing = getMissingPermissions();
        if (missing == null || missing.length == 0) {
            finish();
        } else if (savedInstanceState == null) {
            ActivityCompat.requestPermissions(this, missing, REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE) finish();
    }
}
