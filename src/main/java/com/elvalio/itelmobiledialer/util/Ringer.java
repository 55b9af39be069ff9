/*
 * Plays the incoming-call ringtone and vibration, then restores audio state afterwards. Both ring
 * methods save the current audio mode and switch to MODE_NORMAL when Bluetooth A2DP is on, or to
 * MODE_RINGTONE otherwise. They then start sound and vibration and turn the speakerphone on;
 * stopRinging undoes these steps. The static RUNNING flag is shared by all instances, so a ring
 * call made while one is active does nothing until a stop resets the flag. The per-caller variant
 * keeps the ringtone alive by re-posting timedTask on the main looper every second.
 */
package com.elvalio.itelmobiledialer.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.entities.CustomNotificationParam;
import com.elvalio.itelmobiledialer.appDatabase.repo.CustomNotificationParamRepo;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.dialer.CallFrameGUIActivity;
import com.elvalio.itelmobiledialer.notification.Vibration;
import com.elvalio.itelmobiledialer.privacy.AccountPreference;

public class Ringer {
    private Context context;
    private Ringtone ringtone;
    private int audioMode;
    private AudioManager audioManager;
    private Vibrator vibrator;
    /**
     * Patterns alternate off and on durations in milliseconds, starting with off. With repeat
     * index 0, the default pattern waits 0, buzzes 200, pauses 500, buzzes 500 and pauses 200,
     * then loops until cancel.
     */
    private static final long[] patternDefault = new long[]{0, 200, 500, 500, 200};
    private static final long[] patternShort = new long[]{0, 200, 500, 200, 500};
    private static final long[] patternLong = new long[]{0, 500, 500, 500, 500};

    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Restarts the ringtone if it has finished, then schedules itself again one second later. Once
     * stopRinging nulls the ringtone the chain ends, and removeCallbacks drops any run still
     * pending.
     */
    private Runnable timedTask = new Runnable() {

        @Override
        public void run() {
            try {
                if (ringtone != null) {
                    if (!ringtone.isPlaying())
                        ringtone.play();

                    handler.postDelayed(timedTask, 1 * 1000);// reRing after every 1s
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public Ringer(Context context) {
        this.context = context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void ring() {
        if (RUNNING)
            return;
        RUNNING = true;

        audioMode = audioManager.getMode();
        if (audioManager.isBluetoothA2dpOn()) {
            android.util.Log.d("BluetoothTest", "isBluetoothA2dpOn: true : before ringing Setting audio mode to MODE_NORMAL ");
            audioManager.setMode(AudioManager.MODE_NORMAL);
        } else {
            audioManager.setMode(AudioManager.MODE_RINGTONE);
        }

        // Uses the ringtone saved under RINGTONE_URI, or the system default ringtone when none is
        // stored.
        Uri ringToneUri = Uri.parse(AccountPreference.get("RINGTONE_URI", getDefaultRingToneUri()));

        ringtone = RingtoneManager.getRingtone(context, ringToneUri);
        ringtone.play();

        // Vibrates only when the system ringer settings call for it; repeat index 0 keeps the
        // pattern looping until stopRinging cancels it.
        if (audioManager.shouldVibrate(AudioManager.VIBRATE_TYPE_RINGER)) {
            vibrator.vibrate(patternDefault, 0);
        }

        audioManager.setSpeakerphoneOn(true);

    }

    public void ring(final String callerNum) {
        if (RUNNING)
            return;
        RUNNING = true;

        // The body runs later through Executor.ex, so RUNNING is checked again here and before the
        // ringtone is created. A stopRinging that lands first therefore leaves nothing playing.
        Executor.ex(() -> {
            if (!RUNNING)
                return;
            audioMode = audioManager.getMode();
            if (audioManager.isBluetoothA2dpOn()) {
                audioManager.setMode(AudioManager.MODE_NORMAL);
            } else {
                audioManager.setMode(AudioManager.MODE_RINGTONE);
            }

            // The ringtone and vibration mode come from the caller's enabled custom notification
            // parameters, not from the global RINGTONE_URI preference.
            CustomNotificationParam param = CustomNotificationParamRepo.get().getEnabledNotificationParam(callerNum);

            Uri ringToneUri = Uri.parse(param.callRingTone);

            if (!RUNNING)
                return;
            ringtone = RingtoneManager.getRingtone(context, ringToneUri);

            // Playback starts through timedTask on the main-looper handler rather than through a
            // direct play() call.
            handler.post(timedTask);

            // vibration mode 0 means vibration is off
            if (param.callVibrationMode != Vibration.VIBRATION_OFF) {
                // From API 26 a VibrationEffect waveform is used; older releases get the same
                // pattern through the long[] overload.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    VibrationEffect vibrationEffect = VibrationEffect.createWaveform(getVibrationPattern(param.callVibrationMode), 0);
                    vibrator.vibrate(vibrationEffect);
                } else {
                    vibrator.vibrate(getVibrationPattern(param.callVibrationMode), 0);
                }
            }
            audioManager.setSpeakerphoneOn(true);
        });
    }

    // 1 = default, 2 = short, 3 = long
    public long[] getVibrationPattern(int vibrationMode) {
        // Any mode other than the short and long constants, default included, maps to
        // patternDefault.
        if (vibrationMode == Vibration.VIBRATION_SHORT) {
            return patternShort;
        } else if (vibrationMode == Vibration.VIBRATION_DEFAULT) {
            return patternDefault;
        } else if (vibrationMode == Vibration.VIBRATION_LONG) {
            return patternLong;
        }
        return patternDefault;
    }

    public void stopRinging(boolean answered) {
        audioManager.setStreamSolo(AudioManager.STREAM_RING, false);

        // An answered call switches to MODE_IN_COMMUNICATION; otherwise the mode saved when
        // ringing began is restored.
        if (answered) {
            if (Build.VERSION.SDK_INT >= 11) {
                //noinspection deprecation
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            }
        } else {
            audioManager.setMode(audioMode);
        }

        RUNNING = false;

        // The speakerphone is turned off only when CallFrameGUIActivity.SPEAKER_FLAG is false;
        // otherwise it stays on.
        if (CallFrameGUIActivity.SPEAKER_FLAG == false) {
            audioManager.setSpeakerphoneOn(false);
        }

        vibrator.cancel();

        if (ringtone != null) {
            ringtone.stop();
            ringtone = null;
        }

        if (handler != null)
            handler.removeCallbacks(timedTask);
    }

    /**
     * Stops sound and vibration and clears RUNNING, but unlike the other overload it leaves the
     * audio mode and speakerphone as they are.
     */
    public void stopRinging() {
        audioManager.setStreamSolo(AudioManager.STREAM_RING, false);
        RUNNING = false;

        vibrator.cancel();

        if (ringtone != null) {
            ringtone.stop();
            ringtone = null;
        }

        if (handler != null)
            handler.removeCallbacks(timedTask);
    }

    /**
     * Static, so every Ringer shares it; the ring methods set it and only the stopRinging methods
     * clear it.
     */
    public static boolean RUNNING = false;

    public static String getDefaultRingToneUri() {
        return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE).toString();
    }

    /**
     * Reads a boolean preference by key and returns false when it is unset.
     */
    boolean checkMuteStatus(String key) {
        return PreferenceDataManager.quickGet(key, false);
    }
}
