package com.elvalio.itelmobiledialer.account;

import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.entities.CustomNotificationParam;
import com.elvalio.itelmobiledialer.appDatabase.repo.CustomNotificationParamRepo;
import com.elvalio.itelmobiledialer.notification.AppNotificationManagement;
import com.elvalio.itelmobiledialer.util.Constants;
import com.elvalio.material.R;

/**
 * The app-wide notification choices: the default CustomNotificationParam row, which message
 * notifications (pop-up, tone, vibration) and the ringer (ring tone, call vibration) read.
 */
public class NotificationSettingsActivity extends AppCompatActivity {
    private static final int PICK_MESSAGE_TONE = 1, PICK_RING_TONE = 2;
    // Vibration's modes, 0 (off) to 3
    private static final String[] VIBRATION = {"Off", "Default", "Short", "Long"};
    private CustomNotificationParam param;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        param = CustomNotificationParamRepo.get().getDefaultNotificationParam();
        new SettingsRows(this, R.string.screens_notifications)
                .toggle("Pop-up notifications", param.popUpNotification, on -> save(() -> param.popUpNotification = on))
                .link("Message tone", () -> pickTone(PICK_MESSAGE_TONE, RingtoneManager.TYPE_NOTIFICATION, param.messageRingTone))
                .choice("Message vibration", VIBRATION, param.messageVibrationMode, mode -> save(() -> param.messageVibrationMode = mode))
                .link("Ring tone", () -> pickTone(PICK_RING_TONE, RingtoneManager.TYPE_RINGTONE, param.callRingTone))
                .choice("Call vibration", VIBRATION, param.callVibrationMode, mode -> save(() -> param.callVibrationMode = mode))
                .toggle("Start when the phone starts", Constants.AUTOSTART, Constants.AUTOSTART_B_DEF);
    }

    private void save(Runnable change) {
        change.run();
        // a channel's tone and vibration cannot change: the changed choices get a channel of their own
        param.notificationChannelID = CustomNotificationParam.DEFAULT_TARGET + "_" + System.currentTimeMillis();
        if (AppNotificationManagement.getInstance() != null) AppNotificationManagement.getInstance().createMessageChannel(param);
        CustomNotificationParam changed = param;
        Executor.ex(() -> CustomNotificationParamRepo.get().save(changed));
    }

    private void pickTone(int requestCode, int type, String current) {
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, type);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, requestCode == PICK_MESSAGE_TONE);
        if (current != null) intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(current));
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) return;
        Uri tone = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
        // a silent message tone is none; the ringer needs one
        if (requestCode == PICK_MESSAGE_TONE) save(() -> param.messageRingTone = tone == null ? null : tone.toString());
        else if (requestCode == PICK_RING_TONE && tone != null) save(() -> param.callRingTone = tone.toString());
    }
}
