/*
 * Opens the splash screen as a launcher entry when the stored "autostart" preference is true, and
 * otherwise does nothing.
 */
package com.elvalio.itelmobiledialer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.dialer.SplashScreenActivity;

/*
 * Starts the launcher activity if auto start is allowed by the user
 */
public class AutoStart extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Boolean value = false;
        // If the stored value has a different type, the ClassCastException is swallowed, so the
        // flag stays false and nothing is launched.
        try {
            value = PreferenceDataManager.quickGet("autostart", false);
        } catch (ClassCastException e) {
        }
        if (value) {
            Intent i = new Intent(context, SplashScreenActivity.class);
            i.setAction(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            // A receiver's context is not an activity, so starting an activity from it needs a new
            // task.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //Create new task
            context.startActivity(i);
        }
    }
}
