/*
 * Static helpers that check Android runtime permissions. Each get… method probes a fixed set of
 * permissions with ActivityCompat.checkSelfPermission and returns only the ones not yet granted,
 * ready to pass to a permission request. verifyPermissions then checks the int array that the
 * request hands back. The returned arrays keep the order in which the checks run, so the grant
 * results line up with that order. Each getter logs how many permissions are still missing.
 */
package com.elvalio.itelmobiledialer.permissions;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;

/**
 * Declared abstract so it cannot be instantiated directly; every member is static.
 */
public abstract class PermissionUtil {
    /**
     * Returns true only when every entry equals PERMISSION_GRANTED, and an empty array counts as
     * failure, so a request that reported no results is never treated as granted; example:
     * {GRANTED, DENIED} returns false at the second entry.
     */
    public static boolean verifyPermissions(int[] grantResults) {
        if(grantResults.length < 1) return false;
        for(int result : grantResults) {
            if(result !=PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    public static String[] getStartupPermissions (Context context) {
        ArrayList<String> permissionsForStartingService = new ArrayList<String>();

        Log.i("PermissionUtil", "Ungranted Startup permissions size: " + permissionsForStartingService.size());
        return permissionsForStartingService.toArray(new String[permissionsForStartingService.size()]);
    }

    public static String[] getPermissionsForLocation (Context context) {
        ArrayList<String> permissionsForStartingService = new ArrayList<String>();

        // Coarse is checked before fine, so when neither is granted the result is
        // [ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION]; an empty array means both are already
        // held.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissionsForStartingService.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissionsForStartingService.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        Log.i("PermissionUtil", "Ungranted Startup permissions size: " + permissionsForStartingService.size());
        return permissionsForStartingService.toArray(new String[permissionsForStartingService.size()]);
    }

    public static String[] getPermissionsForCamera(Context context) {
        ArrayList<String> permissionsForStartingService = new ArrayList<String>();

        // Read-storage is only checked from JELLY_BEAN onward; on older devices the array can
        // contain at most the write-storage and camera permissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionsForStartingService.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        }

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionsForStartingService.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // Example: on a JELLY_BEAN or newer device where only the camera is granted, the result is
        // [READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE].
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            permissionsForStartingService.add(Manifest.permission.CAMERA);
        }


        Log.i("PermissionUtil", "Ungranted Startup permissions size: " + permissionsForStartingService.size());
        return permissionsForStartingService.toArray(new String[permissionsForStartingService.size()]);
    }

    /**
     * Same storage checks as the camera set but without the camera permission, so gallery access
     * never asks for it.
     */
    public static String[] getPermissionsForGallery(Context context) {
        ArrayList<String> permissionsForStartingService = new ArrayList<String>();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionsForStartingService.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        }

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionsForStartingService.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }


        Log.i("PermissionUtil", "Ungranted Startup permissions size: " + permissionsForStartingService.size());
        return permissionsForStartingService.toArray(new String[permissionsForStartingService.size()]);
    }

    public static String[] getPermissionsForVideoCalling(Context context) {
        ArrayList<String> permissionsForStartingService = new ArrayList<String>();
        // Audio is checked first, then camera; if both are missing the array is [RECORD_AUDIO,
        // CAMERA].
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            permissionsForStartingService.add(Manifest.permission.RECORD_AUDIO);
        }
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            permissionsForStartingService.add(Manifest.permission.CAMERA);
        }
        Log.i("PermissionUtil", "Ungranted Startup permissions size: " + permissionsForStartingService.size());
        return permissionsForStartingService.toArray(new String[permissionsForStartingService.size()]);
    }
}
