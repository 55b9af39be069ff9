/*
 * Static table for vendor-specific prompts that ask the user to exempt the app from background
 * restrictions. The static initializer fills mapDeviceMessages, keyed by upper-case brand name,
 * and lists the brands and device models that get prompts. shouldShowPushNotificationPopup accepts
 * a device only when its brand is listed and the matching settings screen resolves on that device.
 * ShowSingleDialog and ShowPopupPermissionDialog read these shared, mutable collections.
 */
package com.elvalio.itelmobiledialer.pushhelper;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class PushStaticData {
    /**
     * Used as map keys and compared with Build.BRAND after upper-casing, so the keys must stay in
     * upper case.
     */
    public static String PHONE_TYPE_SYMPHONY = "SYMPHONY";
    public static String PHONE_TYPE_HUAWEI = "HUAWEI";
    public static String PHONE_TYPE_XIAOMI = "XIAOMI";
    public static HashMap<String, DeviceMessages> mapDeviceMessages = new HashMap<>();
    public static ArrayList<String> selectedBrandList = new ArrayList<>();
    /**
     * Exact Build.MODEL strings that ShowPopupPermissionDialog matches.
     */
    public static ArrayList<String> popupRequestList = new ArrayList<>();

    static {
        DeviceMessages deviceMessages = new DeviceMessages();
        deviceMessages.setDeviceHeader(PHONE_TYPE_SYMPHONY);
        // String.format fills %s with the app name and turns %n into the platform line separator.
        deviceMessages.setMessagebody("%s requires to be enabled in 'Smart Clean up' to function properly." +
                "%n");
        deviceMessages.setAppTypeName("Smart Clean");
        deviceMessages.setPackageName("com.android.settings");
        deviceMessages.setActvityName("com.android.settings.fuelgauge.PowerUsageSummary");
        mapDeviceMessages.put(PHONE_TYPE_SYMPHONY, deviceMessages);

        deviceMessages = new DeviceMessages();
        deviceMessages.setDeviceHeader(PHONE_TYPE_HUAWEI);
        deviceMessages.setMessagebody("%s requires to be enabled in 'Protected App' to function properly." +
                "%n");
        deviceMessages.setAppTypeName("Protected App");
        deviceMessages.setPackageName("com.huawei.systemmanager");
        deviceMessages.setActvityName("com.huawei.systemmanager.optimize.process.ProtectActivity");
        mapDeviceMessages.put(PHONE_TYPE_HUAWEI, deviceMessages);
        deviceMessages = new DeviceMessages();
        deviceMessages.setDeviceHeader(PHONE_TYPE_XIAOMI);
        deviceMessages.setMessagebody("%s requires to be enabled in 'Auto Start' and 'No restrictions' on " +
                "'Battery Saver' to function properly.%n");
        deviceMessages.setAppTypeName("Auto Start");
        deviceMessages.setPackageName("com.miui.securitycenter");
        deviceMessages.setActvityName("com.miui.permcenter.autostart.AutoStartManagementActivity");
        mapDeviceMessages.put(PHONE_TYPE_XIAOMI, deviceMessages);
        // SYMPHONY has a map entry but is not added here, so shouldShowPushNotificationPopup
        // returns false on SYMPHONY devices.
        selectedBrandList.add(PHONE_TYPE_HUAWEI);
        selectedBrandList.add(PHONE_TYPE_XIAOMI);
        selectedBrandList.add(PHONE_TYPE_HUAWEI);
        // Matching is exact and case-sensitive, so "REDMI 3S" would not match.
        popupRequestList.add("Redmi 3S");
        popupRequestList.add("Redmi Note 3");
    }

    public static boolean shouldShowPushNotificationPopup(Context context) {

        // Locale.ROOT keeps upper-casing independent of the device language; for example, "huawei"
        // becomes "HUAWEI".
        String brand = Build.BRAND.toUpperCase(Locale.ROOT);
        Log.e("push: ", " brand" + brand);
        if (selectedBrandList.contains(brand)) {
            if (brand.equals("PHONE_TYPE_XIAOMI")) {

                // Targets this app's own details page in system settings, identified by a package:
                // URI.
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                intent.setData(uri);
                return isCallable(context, intent);

            } else {
                // Every brand in selectedBrandList has an entry in mapDeviceMessages, so the
                // lookup returns an object here.
                DeviceMessages deviceMessages = PushStaticData.mapDeviceMessages.get(brand);
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(deviceMessages.getPackageName(), deviceMessages.getActvityName()));

                // True only if the vendor activity exists on this device; for example, a Huawei
                // phone without com.huawei.systemmanager's ProtectActivity yields false.
                return isCallable(context, intent);
            }

        }

        return false;
    }

    /**
     * MATCH_DEFAULT_ONLY limits the query to activities that accept the default category, which an
     * implicit startActivity needs; an empty result gives false.
     */
    private static boolean isCallable(Context context, Intent intent) {
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }
}
