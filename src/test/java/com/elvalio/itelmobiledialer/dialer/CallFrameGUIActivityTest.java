package com.elvalio.itelmobiledialer.dialer;

import static com.elvalio.itelmobiledialer.util.Wait.waitWithClock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.elvalio.itelmobiledialer.appDatabase.entities.CallLog;
import com.elvalio.itelmobiledialer.appDatabase.repo.CallLogRepo;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.dialer.dialpad.DialPadActivity;
import com.elvalio.itelmobiledialer.dialogues.DialogActivity;
import com.elvalio.itelmobiledialer.notification.AppNotificationManagement;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.data.CallState;
import com.elvalio.itelmobiledialer.signalling.model.CallLog.CallLogType;
import com.elvalio.itelmobiledialer.signalling.newMessaging.MessagingTest;
import com.elvalio.itelmobiledialer.util.IntentUtil;
import com.elvalio.material.R;
import com.elvalio.standin.SipPeer;
import com.elvalio.standin.SipSwitchServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/**
 * Calls between the app (alice) and a second subscriber (bob) through the switch stand-in, DialerService and the call
 * screen (and its transfer); a call the switch refuses before its screen listens closes the screen; a paid call shows its rate.
 */
@RunWith(RobolectricTestRunner.class)
public class CallFrameGUIActivityTest {
    private static final String BOB = "8801711000002";
    private final Application app = RuntimeEnvironment.getApplication();
    private SipSwitchServer server;
    private ServiceController<DialerService> service;
    private SipPeer bob;

    @Before
    public void setUp() throws Exception {
        MessagingTest.freshSingletons();
        server = new SipSwitchServer(0);
        server.addUser("alice", "secret");
        server.addUser(BOB, "pw");
        server.setAccessNumbers(List.of("18005550100;Austin;Texas;USA;1")); // provisioned; call-through stays off
        service = MessagingTest.startDialer(server, "alice", "secret");
        waitWithClock("alice registered", () -> server.isRegistered("alice"));
        bob = new SipPeer(BOB, "pw", server.getPort());
        assertTrue(bob.register());
    }

    @After
    public void tearDown() {
        if (bob != null) bob.close();
        if (service != null) service.destroy();
        if (server != null) server.close();
    }

    @Test
    public void anAcceptedIncomingCallShowsConnectedWithItsTimerAndEndsInTheCallLog() throws Exception {
        bob.call("alice");
        ActivityController<? extends CallFrameGUIActivity> opened = callScreenOpened();
        CallFrameGUIActivity screen = opened.get();
        TextView status = screen.findViewById(R.id.tvStatus);
        assertEquals(app.getString(R.string.callIncoming), status.getText().toString());

        screen.findViewById(R.id.bAccept).performClick();
        waitWithClock("connected shown", () -> app.getString(R.string.connected).equals(status.getText().toString()));
        assertEquals(View.GONE, screen.findViewById(R.id.bAccept).getVisibility());
        Thread.sleep(1100);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(((TextView) screen.findViewById(R.id.tvDuration)).getText().toString().matches("00:0[1-9]"));
        screen = opened.recreate().get(); // as on rotation: the time goes on from the connect
        assertTrue(((TextView) screen.findViewById(R.id.tvDuration)).getText().toString().matches("00:0[1-9]"));

        screen.findViewById(R.id.bTransfer).performClick(); // to a typed number: a REFER to bob, who then ends the call
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) ask.findViewById(R.id.etPhoneNumber)).setText("8801711000003");
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        String[] refer = new String[1];
        waitWithClock("bob got the REFER", () -> (refer[0] = bob.take("REFER", null)) != null);
        assertTrue(refer[0].contains("Refer-To: <sip:8801711000003@"));
        waitWithClock("the call screen closed", screen::isFinishing);
        CallLog log = logged();
        assertEquals(CallLogType.INCOMING, log.callLogType);
        assertTrue(log.duration >= 1000);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(Shadows.shadowOf(nm).getNotification(AppNotificationManagement.getIncomingCallNotificationId()));
    }

    @Test
    public void anIncomingCallEndedBeforeAnswerIsAMissedCall() throws Exception {
        bob.call("alice");
        CallFrameGUIActivity screen = callScreen();
        bob.hangUp();
        waitWithClock("the call screen closed", screen::isFinishing);
        assertEquals(CallLogType.MISSED, logged().callLogType);
    }

    @Test
    public void anOutgoingCallConnectsOnTheCalleesOkAndItsLogRowHoldsMillisecondsFromConnect() throws Exception {
        DialPadActivity pad = Robolectric.buildActivity(DialPadActivity.class).setup().get();
        ((EditText) pad.findViewById(R.id.etPhoneNumber)).setText(BOB);
        pad.findViewById(R.id.bAudioCall).performClick();
        CallFrameGUIActivity screen = callScreen();
        waitWithClock("bob rings", bob::hasCall);
        Thread.sleep(1000); // it rings a while: that time is not the call's
        long answered = System.currentTimeMillis();
        bob.answer();
        TextView status = screen.findViewById(R.id.tvStatus);
        waitWithClock("connected shown", () -> app.getString(R.string.connected).equals(status.getText().toString()));
        Thread.sleep(300);
        screen.findViewById(R.id.bEndCall).performClick();
        CallLog log = logged();
        long ended = System.currentTimeMillis();
        assertEquals(CallLogType.OUTGOING, log.callLogType);
        assertTrue(log.duration + " ms", log.duration >= 300 && log.duration <= ended - answered);
    }

    @Test
    public void aCallRefusedBeforeItsScreenListensClosesTheScreen() throws Exception {
        IntentUtil.sendStartCallIntent(app, "8801711000007"); // no subscriber: 404
        Intent[] screen = new Intent[1];
        boolean[] invalidNumber = {false};
        waitWithClock("the call refused", () -> {
            for (Intent i; (i = Shadows.shadowOf(app).getNextStartedActivity()) != null; ) {
                if (i.getComponent().getClassName().startsWith(CallFrameGUIActivity.class.getName())) screen[0] = i;
                else invalidNumber[0] |= DialogActivity.DialogType.INVALID_NUMBER.equals(i.getSerializableExtra("KEY_DIALOG_TYPE"));
            }
            return invalidNumber[0] && screen[0] != null && DialerService.isFinishedCall(screen[0].getStringExtra("callid"));
        });
        assertTrue(Robolectric.buildActivity(Class.forName(screen[0].getComponent().getClassName())
                .asSubclass(CallFrameGUIActivity.class), screen[0]).setup().get().isFinishing());
    }

    @Test
    public void aConnectedPaidCallShowsTheRateTheSwitchAnswers() throws Exception {
        server.setBalanceSource(user -> 3.0);
        server.setRateSource(n -> n.startsWith("880") ? "0.02" : null);
        IntentUtil.sendStartPaidCallIntent(app, BOB);
        CallFrameGUIActivity screen = callScreen();
        TextView rate = screen.findViewById(R.id.tvRate);
        waitWithClock("bob rings", bob::hasCall);
        bob.answer();
        waitWithClock("the rate shown", () -> "Rate 0.02/min, talk time 150 min".contentEquals(rate.getText()));
        screen.findViewById(R.id.bEndCall).performClick();
        waitWithClock("the call ended", () -> !bob.hasCall());
    }

    @Test
    public void aDialPadCallWithAccessNumbersProvisionedReachesThePeer() throws Exception {
        waitWithClock("provisioned", () -> !SIPProvider.getStunInfo().rawAccessNumber.isEmpty());
        DialPadActivity pad = Robolectric.buildActivity(DialPadActivity.class).setup().get();
        ((EditText) pad.findViewById(R.id.etPhoneNumber)).setText(BOB);
        pad.findViewById(R.id.bAudioCall).performClick();
        waitWithClock("bob rings", bob::hasCall);
        bob.hangUp();
        waitWithClock("the call ended", () -> SIPProvider.callState == CallState.READY);
    }

    @Test
    public void theChosenCallerIdReachesThePeer() throws Exception {
        UserDataManager.setUserPhoneNo("8809638000111"); // as the drawer's Caller ID stores the chosen DID
        IntentUtil.sendStartCallIntent(app, BOB);
        String[] invite = new String[1];
        waitWithClock("bob rings", () -> (invite[0] = bob.take("INVITE", null)) != null);
        assertTrue(invite[0].contains("\r\nFrom: <sip:8809638000111@"));
        bob.hangUp(); // to the number shown: the switch takes it to the caller
        waitWithClock("the call ended", () -> SIPProvider.callState == CallState.READY);
    }

    @Test
    public void anAddedCallHasItsOwnLineUntilItEnds() throws Exception {
        SipPeer carol = peer("8801711000003");
        IntentUtil.sendStartCallIntent(app, BOB);
        CallFrameGUIActivity screen = callScreen();
        waitWithClock("bob rings", bob::hasCall);
        bob.answer();
        waitWithClock("connected", () -> screen.findViewById(R.id.bAddCall).isShown());
        screen.findViewById(R.id.bAddCall).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) ask.findViewById(R.id.etPhoneNumber)).setText("8801711000003");
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitWithClock("carol rings", carol::hasCall);
        carol.answer();
        String connected = app.getString(R.string.connected);
        waitWithClock("a line each", () -> lines(screen).equals(BOB + "  " + connected + "\n8801711000003  " + connected));
        carol.hangUp();
        waitWithClock("carol's line gone", () -> lines(screen).equals(BOB + "  " + connected));
        carol.close();
        bob.hangUp();
        waitWithClock("the call screen closed", screen::isFinishing);
    }

    @Test
    public void aCallArrivingDuringAnotherClosesItsScreenWhenItEndsAndIsDeclinedAlone() throws Exception {
        SipPeer carol = peer("8801711000003"), dan = peer("8801711000004");
        IntentUtil.sendStartCallIntent(app, BOB);
        CallFrameGUIActivity first = callScreen();
        waitWithClock("bob rings", bob::hasCall);
        bob.answer();
        waitWithClock("connected", () -> first.findViewById(R.id.bAddCall).isShown());
        carol.call("alice");
        CallFrameGUIActivity second = callScreen();
        carol.hangUp();
        waitWithClock("carol's screen closed", second::isFinishing);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(Shadows.shadowOf(nm).getNotification(AppNotificationManagement.getIncomingCallNotificationId()));
        dan.call("alice");
        callScreen().findViewById(R.id.bEndCall).performClick();
        waitWithClock("dan declined", () -> dan.take("SIP/2.0 603 Decline", null) != null);
        assertFalse(first.isFinishing());
        assertTrue(bob.hasCall());
        assertNull(bob.take("BYE", null));
        assertEquals(CallState._200_OK, SIPProvider.callState);
        carol.close();
        dan.close();
    }

    private SipPeer peer(String number) throws Exception {
        server.addUser(number, "pw");
        SipPeer peer = new SipPeer(number, "pw", server.getPort());
        assertTrue(peer.register());
        return peer;
    }

    /** The call screen's per-call lines, one a line. */
    private static String lines(CallFrameGUIActivity screen) {
        android.view.ViewGroup list = screen.findViewById(R.id.llCallLines);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) b.append(i > 0 ? "\n" : "").append(((TextView) list.getChildAt(i)).getText());
        return b.toString();
    }

    /** The call screen the app started, created. */
    private CallFrameGUIActivity callScreen() throws Exception {
        return callScreenOpened().get();
    }

    private ActivityController<? extends CallFrameGUIActivity> callScreenOpened() throws Exception {
        Intent[] started = new Intent[1];
        waitWithClock("the call screen opened", () -> (started[0] = Shadows.shadowOf(app).getNextStartedActivity()) != null
                && started[0].getComponent().getClassName().startsWith(CallFrameGUIActivity.class.getName()));
        return Robolectric.buildActivity(Class.forName(started[0].getComponent().getClassName())
                .asSubclass(CallFrameGUIActivity.class), started[0]).setup();
    }

    private CallLog logged() throws Exception {
        List<CallLog>[] logs = new List[1];
        waitWithClock("the call logged", () -> !(logs[0] = CallLogRepo.get().getAll()).isEmpty());
        return logs[0].get(0);
    }
}
