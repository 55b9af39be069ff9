/*
 * Keeps a background service coming back by chaining alarms. Each start schedules a one-shot
 * wake-up alarm 15 minutes ahead that starts this service again, and writes the scheduling time to
 * preferences. START_STICKY asks the system to recreate the service after it is killed. onCreate
 * also starts the Firebase messaging service. When the app's task is removed, a 30-second restart
 * alarm is scheduled instead.
 */
package com.elvalio.itelmobiledialer.pushhelper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.service.firebase.ReveFirebaseMessagingService;

public class PushStickyService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is used only through startService.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        setWakeUpAlarm();
        return START_STICKY;
    }

    private void setWakeUpAlarm() {
        long curTimeInMilis = System.currentTimeMillis();

        // Defaults to the current time, so the check below passes when no time has been stored
        // yet.
        long pastAlarmTime = PreferenceDataManager.quickGet("key_alarm_time", curTimeInMilis);

        // The stored value is the wall-clock time of the last scheduling, so a later call normally
        // passes; the else branch runs only when the stored time is ahead of now.
        if (curTimeInMilis >= pastAlarmTime) {
            // Request code 1001 and the same explicit intent identify one PendingIntent, so
            // setting an alarm with it replaces any pending one. ELAPSED_REALTIME_WAKEUP counts
            // from boot and wakes the device when the alarm fires.
            PendingIntent localPendingIntent = PendingIntent.getService(this.getApplicationContext(), 1001, new Intent(this.getApplicationContext(), PushStickyService.class), PendingIntent.FLAG_ONE_SHOT);
            ((AlarmManager) getSystemService(ALARM_SERVICE)).set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_FIFTEEN_MINUTES, localPendingIntent);
            PreferenceDataManager.quickPut("key_alarm_time", curTimeInMilis);
        } else {
            Log.e("alarm", " time not expired yet");
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs on each creation of this service, so every restart from an alarm or START_STICKY
        // also starts the messaging service.
        Intent i = new Intent(this, ReveFirebaseMessagingService.class);
        this.startService(i);
        Log.e("push", " on initialize  called");
    }

    @Override
    public void onDestroy() {
        Log.e("push", " on destroy command  called");
        // Schedules the next start before the service goes away, so the alarm chain continues
        // after it stops.
        setWakeUpAlarm();
        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Log.e("push", " ontaskremoved  called");
        PreferenceDataManager.quickPut("key_protected_apps_flag", 100);
        // Uses the same request code and intent as setWakeUpAlarm, so this 30000 ms alarm (30
        // seconds) replaces a pending 15-minute one. It skips the stored-time check.
        PendingIntent localPendingIntent = PendingIntent.getService(this.getApplicationContext(), 1001, new Intent(this.getApplicationContext(), PushStickyService.class), PendingIntent.FLAG_ONE_SHOT);
        ((AlarmManager) getSystemService(ALARM_SERVICE)).set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 30000, localPendingIntent);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Log.e("push", " on trim memory  called");
    }
}
