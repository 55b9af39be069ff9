/*
 * Abstracts the activity operations a caller needs: starting intents with or without a request
 * code, and reaching the content resolver, package manager and both fragment managers.
 */
package com.dropbox.chooser.android;

import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;

interface ActivityLike {
    /**
     * Both start methods declare ActivityNotFoundException, so callers must expect that no
     * activity matches.
     */
    void startActivity(Intent intent) throws ActivityNotFoundException;
    void startActivityForResult(Intent intent, int requestCode) throws ActivityNotFoundException;

    ContentResolver getContentResolver();
    PackageManager getPackageManager();
    FragmentManager getFragmentManager();
    androidx.fragment.app.FragmentManager getSupportFragmentManager();
}
