package com.elvalio.itelmobiledialer.dialer;

import static com.elvalio.itelmobiledialer.util.Wait.waitWithClock;

import android.widget.TextView;

import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.signalling.newMessaging.MessagingTest;
import com.elvalio.material.R;
import com.elvalio.standin.SipSwitchServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;


/** The forwarding query, set and disable go through DialerService as INFOs to the switch stand-in; its answers are shown. */
@RunWith(RobolectricTestRunner.class)
public class CallForwardingActivityTest {
    private SipSwitchServer server;
    private ServiceController<DialerService> service;

    @After
    public void tearDown() {
        if (service != null) service.destroy();
        if (server != null) server.close();
    }

    @Test
    public void theSwitchsForwardingNumberIsShownSetAndTurnedOff() throws Exception {
        server = new SipSwitchServer(0);
        server.addUser("alice", "secret");
        server.setForward("alice", "8801888000333");
        service = MessagingTest.startDialer(server, "alice", "secret");
        waitWithClock("alice registered", () -> server.isRegistered("alice"));

        CallForwardingActivity screen = Robolectric.buildActivity(CallForwardingActivity.class).setup().get();
        TextView shown = screen.findViewById(R.id.tvStatus);
        waitWithClock("the answer shown", () -> shown.getText().toString().endsWith("8801888000333"));

        ((TextView) screen.findViewById(R.id.etPhoneNumber)).setText("8801888000444");
        screen.findViewById(R.id.bSave).performClick();
        waitWithClock("the new number shown", () -> shown.getText().toString().endsWith("8801888000444"));
        screen.findViewById(R.id.bDisable).performClick();
        waitWithClock("forwarding off shown", () -> shown.getText().toString().equals(screen.getString(R.string.callForwardingOff)));
    }
}
