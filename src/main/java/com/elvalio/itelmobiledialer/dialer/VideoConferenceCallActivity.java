package com.elvalio.itelmobiledialer.dialer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvalio.itelmobiledialer.appDatabase.repo.GroupRepo;
import com.elvalio.itelmobiledialer.apprtc.websocket.MessageTypes;
import com.elvalio.material.R;

/**
 * The group video call screen DialerService opens for a conference room (extras roomid,
 * isoutgoingcall, login_number and the websocket request that started it), titled with the group's
 * name. An incoming one has Accept, which joins the conference; End call leaves it and closes the
 * screen. It lists the participants the service reports and tells, while open, that a conference is
 * running; it closes when the service reports the room's conference terminated.
 */
public class VideoConferenceCallActivity extends AppCompatActivity {
    private static volatile boolean conferenceRunning = false;
    private TextView tvParticipants;
    private String roomID;

    public static boolean isConferenceRunning() {
        return conferenceRunning;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        conferenceRunning = true;
        roomID = String.valueOf(getIntent().getStringExtra("roomid"));
        boolean outgoing = getIntent().getBooleanExtra("isoutgoingcall", false);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView tvRoom = new TextView(this);
        tvRoom.setId(R.id.tvName);
        String name = GroupRepo.get().getGroupName(roomID); // the group's name where the app holds it, else its id
        tvRoom.setText(getString(outgoing ? R.string.conferenceCalling : R.string.conferenceIncoming, TextUtils.isEmpty(name) ? roomID : name));
        root.addView(tvRoom);
        tvParticipants = new TextView(this);
        tvParticipants.setId(R.id.tvStatus);
        root.addView(tvParticipants);
        Button bAccept = new Button(this);
        bAccept.setId(R.id.bAccept);
        bAccept.setText(R.string.callAccept);
        bAccept.setVisibility(outgoing ? View.GONE : View.VISIBLE);
        bAccept.setOnClickListener(v -> {
            toDialer("joinGroupCall");
            bAccept.setVisibility(View.GONE);
        });
        root.addView(bAccept);
        Button bLeave = new Button(this);
        bLeave.setId(R.id.bEndCall);
        bLeave.setText(R.string.end_call);
        bLeave.setOnClickListener(v -> {
            toDialer("leaveGroupCall");
            finish();
        });
        root.addView(bLeave);
        setContentView(root);
        LocalBroadcastManager.getInstance(this).registerReceiver(fromDialer, new IntentFilter(CallFrameGUIActivity.FROM_DIALER));
    }

    /** Asks DialerService to join or leave this room's conference at the room server (it stops the ringing). */
    private void toDialer(String key) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.elvalio.itelmobiledialer.dialerguiintent").putExtra(key, roomID));
    }

    private final BroadcastReceiver fromDialer = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String[] participants = intent.getStringArrayExtra(MessageTypes.WB_MESSAGE_TYPE_CONNECTEDUSERS);
            if (participants != null) tvParticipants.setText(TextUtils.join(", ", participants));
            if (intent.hasExtra("call_finish") || roomID.equals(intent.getStringExtra("conference_terminated"))) finish();
        }
    };

    @Override
    public void onBackPressed() {
        toDialer("leaveGroupCall");
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        conferenceRunning = false;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(fromDialer);
        super.onDestroy();
    }
}
