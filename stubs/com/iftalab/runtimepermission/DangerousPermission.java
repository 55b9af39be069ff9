// Stand-in for the runtime-permission library's DangerousPermission: a group of Android
// dangerous permissions, checked with checkSelfPermission and requested through a headless
// fragment that receives the answer.
package com.iftalab.runtimepermission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public abstract class DangerousPermission {

    private final Context context;
    private final String[] permissions;

    DangerousPermission(Context context, String... permissions) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.permissions = permissions;
    }

    public boolean hasPermission() {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void requestPermission(Activity activity, AppPermissionListener listener) {
        if (hasPermission()) {
            listener.onPermissionGranted();
            return;
        }
        if (activity instanceof FragmentActivity) {
            RequestFragment fragment = new RequestFragment();
            fragment.permissions = permissions;
            fragment.listener = listener;
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                    .add(fragment, "permission_request_" + System.nanoTime()).commitAllowingStateLoss();
        } else {
            ActivityCompat.requestPermissions(activity, permissions, 0x7e);
            listener.onPermissionRejected();
        }
    }

    /**
     * Shows rationale first (when Android says to), then asks.
     */
    public void requestPermission(Activity activity, AppPermissionListener listener, String rationale) {
        boolean explain = rationale != null && !hasPermission();
        if (explain) {
            explain = false;
            for (String permission : permissions) {
                explain |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            }
        }
        if (!explain) {
            requestPermission(activity, listener);
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(rationale)
                .setPositiveButton(android.R.string.ok, (d, w) -> requestPermission(activity, listener))
                .setNegativeButton(android.R.string.cancel, (d, w) -> listener.onPermissionRejected())
                .show();
    }

    public static class RequestFragment extends Fragment {
        String[] permissions;
        AppPermissionListener listener;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null) {
                remove();
                return;
            }
            requestPermissions(permissions, 0x7e);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] asked, @NonNull int[] results) {
            boolean granted = results.length > 0;
            for (int result : results) granted &= result == PackageManager.PERMISSION_GRANTED;
            if (listener != null) {
                if (granted) listener.onPermissionGranted();
                else listener.onPermissionRejected();
            }
            remove();
        }

        private void remove() {
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }

    public static class CameraPermission extends DangerousPermission {
        private CameraPermission(Context context) {
            super(context, Manifest.permission.CAMERA);
        }

        public static CameraPermission getAccess(Context context) {
            return new CameraPermission(context);
        }
    }

    public static class ContactsPermission extends DangerousPermission {
        private ContactsPermission(Context context) {
            super(context, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        }

        public static ContactsPermission getAccess(Context context) {
            return new ContactsPermission(context);
        }
    }

    public static class PhonePermission extends DangerousPermission {
        private PhonePermission(Context context) {
            super(context, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE);
        }

        public static PhonePermission getAccess(Context context) {
            return new PhonePermission(context);
        }
    }

    public static class SMSPermission extends DangerousPermission {
        private SMSPermission(Context context) {
            super(context, Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS);
        }

        public static SMSPermission getAccess(Context context) {
            return new SMSPermission(context);
        }
    }

    public static class StoragePermission extends DangerousPermission {
        private StoragePermission(Context context) {
            super(context, Build.VERSION.SDK_INT >= 33
                    ? new String[]{Manifest.permission.READ_MEDIA_IMAGES}
                    : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }

        public static StoragePermission getAccess(Context context) {
            return new StoragePermission(context);
        }
    }
}
