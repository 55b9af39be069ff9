package com.elvalio.itelmobiledialer.util;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens. It keeps count of the app's screens, so the service can tell whether the app is open (isAppRunning) and on screen (isAppVisible),
 * e.g. to decide between a pop-up and a notification.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private static int createdCount = 0;
    private static int startedCount = 0;

    public static boolean isAppRunning() {
        return createdCount > 0;
    }

    public static boolean isAppVisible() {
        return startedCount > 0;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createdCount++;
    }

    @Override
    protected void onStart() {
        super.onStart();
        startedCount++;
    }

    @Override
    protected void onStop() {
        startedCount = Math.max(0, startedCount - 1);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        createdCount = Math.max(0, createdCount - 1);
        super.onDestroy();
    }
}
