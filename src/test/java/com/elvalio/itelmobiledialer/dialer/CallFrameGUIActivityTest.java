package com.elvalio.itelmobiledialer.dialer;

import static com.elvalio.itelmobiledialer.util.Wait.waitWithClock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.elvalio.itelmobiledialer.appDatabase.entities.CallLog;
import com.elvalio.itelmobiledialer.appDatabase.repo.CallLogRepo;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.dialogues.DialogActivity;
import com.elvalio.itelmobiledialer.notification.AppNotificationManagement;
import com.elvalio.itelmobiledialer.permissions.PermissionUtil;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.util.IntentUtil;
import com.elvalio.itelmobiledialer.signalling.SipPeer;
import com.elvalio.material.R;
import com.elvalio.standin.SipSwitchServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/**
 * An incoming call from a second subscriber through the switch stand-in, DialerService and the call screen (and its
 * transfer); a call the switch refuses before its screen listens closes the screen; a paid call shows its rate.
 */
@RunWith(RobolectricTestRunner.class)
public class CallFrameGUIActivityTest {
    private SipSwitchServer server;
    private ServiceController<DialerService> service;
    private Application app;

    @After
    public void tearDown() {
        if (service != null) service.destroy();
        if (server != null) server.close();
    }

    private void aliceOnline() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(PermissionUtil.getStartupPermissions(app));
        server = new SipSwitchServer(0);
        server.addUser("alice", "secret");
        System.setProperty("elvalio.switch_address", "127.0.0.1:" + server.getPort());
        UserDataManager.setUserName("alice");
        UserDataManager.setUserPassword("secret");
        service = Robolectric.buildService(DialerService.class).create();
        waitWithClock("alice registered", () -> server.isRegistered("alice"));
    }

    private boolean isCallScreen(Intent intent) {
        return intent != null && intent.getComponent().getClassName().startsWith(CallFrameGUIActivity.class.getName());
    }

    private CallFrameGUIActivity callScreen(Intent intent) throws Exception {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(CallFrameGUIActivity.class), intent).setup().get();
    }

    @Test
    public void aCallRefusedBeforeItsScreenListensClosesTheScreen() throws Exception {
        aliceOnline();
        IntentUtil.sendStartCallIntent(app, "8801711000007"); // no subscriber: 404
        Intent[] screen = new Intent[1];
        boolean[] invalidNumber = {false};
        waitWithClock("the call refused", () -> {
            for (Intent i; (i = Shadows.shadowOf(app).getNextStartedActivity()) != null; ) {
                if (isCallScreen(i)) screen[0] = i;
                else invalidNumber[0] |= DialogActivity.DialogType.INVALID_NUMBER.equals(i.getSerializableExtra("KEY_DIALOG_TYPE"));
            }
            return invalidNumber[0] && screen[0] != null && DialerService.isFinishedCall(screen[0].getStringExtra("callid"));
        });
        assertTrue(callScreen(screen[0]).isFinishing());
    }

    @Test
    public void aConnectedPaidCallShowsTheRateTheSwitchAnswers() throws Exception {
        aliceOnline();
        server.setBalance("alice", "3");
        server.setRateSource(n -> n.startsWith("880") ? "0.02" : null);
        server.addUser("8801711000002", "pw");
        try (com.elvalio.standin.SipPeer bob = new com.elvalio.standin.SipPeer("8801711000002", "pw", server.getPort())) {
            assertTrue(bob.register());
            IntentUtil.sendStartPaidCallIntent(app, "8801711000002");
            Intent[] started = new Intent[1];
            waitWithClock("the call screen opened", () -> isCallScreen(started[0] = Shadows.shadowOf(app).getNextStartedActivity()));
            CallFrameGUIActivity screen = callScreen(started[0]);
            TextView rate = screen.findViewById(R.id.tvRate);
            waitWithClock("bob rings", bob::hasCall);
            bob.answer();
            waitWithClock("the rate shown", () -> "Rate 0.02/min, talk time 150 min".contentEquals(rate.getText()));
            screen.findViewById(R.id.bEndCall).performClick();
            waitWithClock("the call ended", () -> !bob.hasCall());
        }
    }

    @Test
    public void anAcceptedIncomingCallShowsConnectedWithItsTimerAndEndsInTheCallLog() throws Exception {
        aliceOnline();
        try (SipPeer bob = new SipPeer(server)) {
            bob.request("INVITE", "alice", "in1", 1);
            Intent[] started = new Intent[1];
            waitWithClock("the call screen opened", () -> isCallScreen(started[0] = Shadows.shadowOf(app).getNextStartedActivity()));
            CallFrameGUIActivity screen = callScreen(started[0]);
            TextView status = screen.findViewById(R.id.tvStatus);
            assertEquals(app.getString(R.string.callIncoming), status.getText().toString());

            screen.findViewById(R.id.bAccept).performClick();
            waitWithClock("connected shown", () -> app.getString(R.string.connected).equals(status.getText().toString()));
            assertEquals(View.GONE, screen.findViewById(R.id.bAccept).getVisibility());
            Thread.sleep(1100);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(((TextView) screen.findViewById(R.id.tvDuration)).getText().toString().matches("00:0[1-9]"));

            screen.findViewById(R.id.bTransfer).performClick(); // to a typed number: a REFER to bob
            AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
            ((TextView) ask.findViewById(R.id.etPhoneNumber)).setText("8801711000003");
            ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            assertTrue(bob.receive("REFER sip:bob@").contains("Refer-To: <sip:8801711000003@"));

            bob.request("BYE", "alice", "in1", 2);
            waitWithClock("the call screen closed", screen::isFinishing);
        }
        List<CallLog>[] logs = new List[1];
        waitWithClock("the call logged", () -> !(logs[0] = CallLogRepo.get().getAll()).isEmpty());
        assertEquals(1, logs[0].get(0).callLogType);
        assertTrue(logs[0].get(0).duration >= 1000);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(Shadows.shadowOf(nm).getNotification(AppNotificationManagement.getIncomingCallNotificationId()));
    }
}
