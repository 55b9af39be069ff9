package com.elvalio.itelmobiledialer.dialer;

import static com.elvalio.itelmobiledialer.util.Wait.waitWithClock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.signalling.newMessaging.MessagingTest;
import com.elvalio.material.R;
import com.elvalio.standin.RoomServerStandIn;
import com.elvalio.standin.SipSwitchServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.List;

/**
 * Once registered, DialerService logs in at the provisioned video server (the room server stand-in);
 * a conference another group member starts opens VideoConferenceCallActivity, and its end closes it; its Accept
 * joins the conference at the room server, the list follows who is in, and End call or Back leaves.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoConferenceCallActivityTest {
    private SipSwitchServer server;
    private ServiceController<DialerService> service;

    @After
    public void tearDown() {
        if (service != null) service.destroy();
        if (server != null) server.close();
    }

    @Test
    public void acceptJoinsTheConferenceEndCallLeavesItAndAConferencesEndClosesTheScreen() throws Exception {
        server = new SipSwitchServer(0);
        server.addUser("alice", "secret");
        RoomServerStandIn room = new RoomServerStandIn();
        room.setGroup("g1", "Team", List.of("alice", "bob"));
        System.setProperty("elvalio.video_server", room.url());
        service = MessagingTest.startDialer(server, "alice", "secret");
        waitWithClock("alice logged in at the room server", () -> room.isLoggedIn("alice"));

        room.start("bob", "g1");
        ActivityController<VideoConferenceCallActivity> screen = conferenceScreen();
        screen.get().findViewById(R.id.bAccept).performClick();
        waitWithClock("alice joined", () -> room.isInConference("alice", "g1"));
        TextView list = screen.get().findViewById(R.id.tvStatus);
        waitWithClock("both listed", () -> "bob, alice".contentEquals(list.getText()) || "alice, bob".contentEquals(list.getText()));
        room.leave("bob", "g1");
        waitWithClock("bob's leave listed", () -> "alice".contentEquals(list.getText()));
        screen.get().findViewById(R.id.bEndCall).performClick();
        waitWithClock("alice left", () -> !room.isInConference("alice", "g1"));
        assertTrue(screen.get().isFinishing());
        screen.destroy();

        room.start("bob", "g1"); // not accepted: its end closes the screen
        ActivityController<VideoConferenceCallActivity> again = conferenceScreen();
        room.leave("bob", "g1");
        waitWithClock("the screen closed", again.get()::isFinishing);

        again.destroy();
        room.start("bob", "g1"); // accepted, then left with Back
        ActivityController<VideoConferenceCallActivity> third = conferenceScreen();
        third.get().findViewById(R.id.bAccept).performClick();
        waitWithClock("alice joined again", () -> room.isInConference("alice", "g1"));
        third.get().onBackPressed();
        waitWithClock("alice left with Back", () -> !room.isInConference("alice", "g1"));
    }

    /** The conference screen the app started, created. */
    private ActivityController<VideoConferenceCallActivity> conferenceScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] ringing = new Intent[1];
        waitWithClock("the conference screen started", () -> (ringing[0] = Shadows.shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(VideoConferenceCallActivity.class.getName(), ringing[0].getComponent().getClassName());
        return Robolectric.buildActivity(VideoConferenceCallActivity.class, ringing[0]).setup();
    }
}
