package com.elvalio.itelmobiledialer.dialer;

import static com.elvalio.itelmobiledialer.util.Wait.waitWithClock;

import android.app.Application;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.permissions.PermissionUtil;
import com.elvalio.itelmobiledialer.service.DialerService;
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
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(PermissionUtil.getStartupPermissions(app));
        server = new SipSwitchServer(0);
        server.addUser("alice", "secret");
        server.setForward("alice", "8801888000333");
        System.setProperty("elvalio.switch_address", "127.0.0.1:" + server.getPort());
        UserDataManager.setUserName("alice");
        UserDataManager.setUserPassword("secret");
        service = Robolectric.buildService(DialerService.class).create();
        waitWithClock("alice registered", () -> server.isRegistered("alice"));

        CallForwardingActivity screen = Robolectric.buildActivity(CallForwardingActivity.class).setup().get();
        TextView shown = screen.findViewById(R.id.tvStatus);
        waitWithClock("the answer shown", () -> shown.getText().toString().endsWith("8801888000333"));

        ((TextView) screen.findViewById(R.id.etPhoneNumber)).setText("8801888000444");
        screen.findViewById(R.id.bSave).performClick();
        waitWithClock("the new number shown", () -> shown.getText().toString().endsWith("8801888000444"));
        screen.findViewById(R.id.bDisable).performClick();
        waitWithClock("forwarding off shown", () -> shown.getText().toString().equals(app.getString(R.string.callForwardingOff)));
    }
}
