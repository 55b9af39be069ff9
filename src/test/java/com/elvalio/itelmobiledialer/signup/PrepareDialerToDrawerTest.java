package com.elvalio.itelmobiledialer.signup;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.elvalio.itelmobiledialer.account.SettingsActivity;
import com.elvalio.itelmobiledialer.dashboard.DashboardProvider;
import com.elvalio.itelmobiledialer.dashboard.HorseDashboardActivity;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.StunInfo;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;
import com.elvalio.material.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** After the first run's contact loads the dashboard opens once, and its drawer opens a screen. */
@RunWith(RobolectricTestRunner.class)
public class PrepareDialerToDrawerTest {

    @Test
    public void theDashboardOpensOnceAndItsDrawerOpensSettings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent service = new Intent(app, DialerService.class);
        DialerService dialer = Robolectric.buildService(DialerService.class, service).create().get();
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(service.getComponent(), dialer.onBind(service));
        PrepareDialerActivity prepare = Robolectric.buildActivity(PrepareDialerActivity.class).setup().get();
        // ContactManagerService's first load and its reload each announce the contacts
        prepare.sendBroadcast(new Intent("com.elvalio.itelmobiledialer.contactloadedtolocaldb"));
        prepare.sendBroadcast(new Intent("com.elvalio.itelmobiledialer.contactloadedtolocaldb"));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(10500);
        List<Intent> dashboards = started(DashboardProvider.getDashboardClass().getName());
        assertEquals("a second dashboard would replace the first and stop the dialer", 1, dashboards.size());

        HorseDashboardActivity screen = Robolectric.buildActivity(HorseDashboardActivity.class, dashboards.get(0)).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        screen.onNavigationItemSelected(new RoboMenuItem(R.id.nav_settings));
        assertEquals(1, started(SettingsActivity.class.getName()).size());
    }

    @Test
    public void theMandatoryUpdateOpensTheUpdateUrlOfTheSwitch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent service = new Intent(app, DialerService.class);
        DialerService dialer = Robolectric.buildService(DialerService.class, service).create().get();
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(service.getComponent(), dialer.onBind(service));
        StunInfo stun = SIPProvider.getStunInfo();
        stun.mandatoryAutoUpdate = true;
        stun.dialerVersion = new ByteArray("2.0.0");
        stun.autoUpdateUrl = new ByteArray("https://updates.example/dialer.apk");
        try {
            Robolectric.buildActivity(HorseDashboardActivity.class).setup();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            ShadowDialog.getLatestDialog().findViewById(R.id.update_button).performClick();
            Intent update = Shadows.shadowOf(app).getNextStartedActivity();
            while (update != null && !Intent.ACTION_VIEW.equals(update.getAction())) update = Shadows.shadowOf(app).getNextStartedActivity();
            assertEquals("https://updates.example/dialer.apk", update.getDataString());
        } finally {
            stun.mandatoryAutoUpdate = false;
            stun.dialerVersion = new ByteArray(20);
            stun.autoUpdateUrl = new ByteArray(200);
        }
    }

    /** The activities of that class started since the last call (others are passed over). */
    private static List<Intent> started(String name) {
        List<Intent> found = new ArrayList<>();
        for (Intent i; (i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
            if (i.getComponent() != null && i.getComponent().getClassName().equals(name)) found.add(i);
        return found;
    }
}
