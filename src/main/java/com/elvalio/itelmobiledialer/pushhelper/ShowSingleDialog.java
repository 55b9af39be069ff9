/*
 * Shows the brand-specific background-restriction prompt from PushStaticData on devices that pass
 * shouldShowPushNotificationPopup. The dialog's title, message and button label come from the
 * brand's DeviceMessages entry. Pressing the button stores key_is_first_run_protected as false and
 * opens the vendor settings activity.
 */
package com.elvalio.itelmobiledialer.pushhelper;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.elvalio.itelmobiledialer.customview.dialog.DialogFactory;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.material.R;

public class ShowSingleDialog {

    public void showSinglePopup(Context context) {

        String myDeviceModel = Build.MODEL;

        // The upper-cased brand is the key used to find the DeviceMessages entry in showPopUp.
        String brand = Build.BRAND.toUpperCase();

        Log.e("push: ", "device name: " + myDeviceModel + " brand" + brand);


        if (PushStaticData.shouldShowPushNotificationPopup(context)) {
            showPopUp(context, brand);
        }


    }

    private void showPopUp(final Context context, String mobile_type) {

        // The lookup key must match a key in mapDeviceMessages, such as "HUAWEI" or "XIAOMI".
        final DeviceMessages deviceMessages = PushStaticData.mapDeviceMessages
                .get(mobile_type);

        Log.e("push", " mobile type: " + mobile_type);

        DialogFactory.getDialogBuilder(context)
                .setTitle(deviceMessages.getDeviceHeader())
                .setMessage(String.format(deviceMessages.getMessagebody(), context.getString(R.string.app_name)))
                .setPositiveButton(deviceMessages.getAppTypeName(),
                        (dialog, which) -> {
                            // Written before the launch attempt, so the flag is saved even when
                            // the vendor activity is missing.
                            PreferenceDataManager.quickPut("key_is_first_run_protected", false);
                            moveToActivity(context, deviceMessages);
                        })
                .setCancelable(false)
                .show();
    }

    private void moveToActivity(final Context context, DeviceMessages deviceMessages) {

        String myDeviceModel = Build.MODEL;

        // ActivityNotFoundException is caught, so a missing vendor screen only prints a stack
        // trace and the app keeps running.
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(deviceMessages.getPackageName(), deviceMessages.getActvityName()));
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }

    }
}
