/*
 * Tracks whether any of the app's activities is in the foreground and tells the dialer through
 * local broadcasts on the dialer GUI action. init registers one shared instance for lifecycle
 * callbacks; resumes increment activityCreatedStopped and pauses decrement it. When the count
 * drops to zero and is still zero a second later, a PAUSE extra is broadcast and stopped is set.
 * The next resume clears stopped and broadcasts a RESUME extra.
 */
package com.elvalio.itelmobiledialer.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class Foreground implements Application.ActivityLifecycleCallbacks {
    String TAG = "Foreground";
    /**
     * Only the first call registers; later calls do nothing, so callbacks are never registered
     * twice.
     */
    public static void init(Application app){
        if (instance == null) {
            instance = new Foreground();
            app.registerActivityLifecycleCallbacks(instance);
        }
    }

    Context context;
    int activityCreatedStopped;
    boolean stopped;

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        // Holds the most recently created activity, used as the context for both broadcasts.
        context = activity;
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        android.util.Log.d(TAG, "onActivityResumed");
        activityCreatedStopped++;
        if(stopped){
            stopped = false;
            //do when recovering from background
            Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
            intent.putExtra("RESUME_REGISTER_UNREGISTER_DIALER", "RESUME_REGISTER_UNREGISTER_DIALER");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        android.util.Log.d(TAG, "onActivityPaused");
        activityCreatedStopped--;
        if(activityCreatedStopped == 0){
            final Handler handler = new Handler();
            // The delay lets an activity switch pass: when A pauses, the count hits 0, B resumes
            // within the second and the count is 1 again, so the check finds it non-zero and sends
            // nothing.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(activityCreatedStopped == 0){
                        android.util.Log.d(TAG, "App in Background");
                        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
                        intent.putExtra("PAUSE_REGISTER_UNREGISTER_DIALER", "PAUSE_REGISTER_UNREGISTER_DIALER");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        stopped = true;
                    }
                }
            }, 1000);
        }
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }
    private static Foreground instance;
}
