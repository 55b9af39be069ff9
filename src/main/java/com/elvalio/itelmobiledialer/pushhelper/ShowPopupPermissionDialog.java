/*
 * Asks users of listed device models to allow the app's pop-up window permission. showSinglePopup
 * checks Build.MODEL against PushStaticData.popupRequestList and shows a dialog that cannot be
 * cancelled. The dialog's only button opens this app's details page in system settings.
 */
package com.elvalio.itelmobiledialer.pushhelper;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.elvalio.itelmobiledialer.customview.dialog.DialogFactory;
import com.elvalio.material.R;

public class ShowPopupPermissionDialog {

    public void showSinglePopup(Context context) {

        String myDeviceModel = Build.MODEL;

        Log.e("push: ", "device name: " + myDeviceModel);


        // Exact, case-sensitive match; for example, "Redmi Note 3" matches but "Redmi Note 3 Pro"
        // does not.
        if (PushStaticData.popupRequestList.contains(myDeviceModel)) {
            showPopUp(context);
        }


    }

    private void showPopUp(final Context context) {

        // With cancelling disabled and only a positive button set, that button is the only way to
        // close the dialog.
        DialogFactory.getDialogBuilder(context)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(context.getString(R.string.app_name))
                .setMessage(String.format("To enable bubble notification please select Other permissions->Display " +
                        "pop-up window "))
                .setPositiveButton(context.getString(R.string.messenger_settings), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Builds an intent for the app details settings screen of this package.
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                        intent.setData(uri);
                        context.startActivity(intent);
                    }
                })
                .setCancelable(false)
                .show();


    }

    /**
     * Opens the vendor settings activity named in deviceMessages; if it is not installed, the
     * exception is printed instead of thrown.
     */
    private void moveToActivity(final Context context, DeviceMessages deviceMessages) {

        String myDeviceModel = Build.MODEL;

        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(deviceMessages.getPackageName(), deviceMessages.getActvityName()));
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }

    }
}
