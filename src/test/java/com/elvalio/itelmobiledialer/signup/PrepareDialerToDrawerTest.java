package com.elvalio.itelmobiledialer.signup;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.elvalio.itelmobiledialer.account.SettingsActivity;
import com.elvalio.itelmobiledialer.dashboard.DashboardProvider;
import com.elvalio.itelmobiledialer.dashboard.HorseDashboardActivity;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.material.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;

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

    /** The activities of that class started since the last call (others are passed over). */
    private static List<Intent> started(String name) {
        List<Intent> found = new ArrayList<>();
        for (Intent i; (i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
            if (i.getComponent() != null && i.getComponent().getClassName().equals(name)) found.add(i);
        return found;
    }
}
